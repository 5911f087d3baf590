package fendeto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** Job 12: the countdown ends the game; the result screen uploads the score or returns. */
public class GameOverTest {

    @Test
    public void topOptionUploadsTheScoreAndSavesTheHighScore() throws Exception {
        fendetoMID midlet = Host.start();
        GameScreen game = Host.startGame();
        game.score = 12;
        game.bonus = 1;
        Host.waitFor("the game to end", 4000, () -> game.gameOver);
        Host.press(game, Host.FIRE);
        assertEquals("51:12", Host.numbers(game, game.digitImage));
        Host.press(game, Host.FIRE);

        Host.waitForLine("SMS to sms://100884444: JD12");
        assertFalse(Host.printed.toString(), Host.printed.indexOf("Send caught") >= 0);
        Host.waitFor("the menu", 4000, () -> Host.current() == midlet.menuCanvas);
        assertTrue(midlet.menuCanvas.inHelp);
        RecordStore store = RecordStore.openRecordStore("score", false);
        assertEquals("[2, 1, 0, 0, 0, 0]", Arrays.toString(store.getRecord(1)));
        store.closeRecordStore();
    }
}
