/*
 * Ends three games by running the countdown out, and then works the result screen. The top option
 * uploads the score by SMS and shows the menu's image view. The bottom option goes to the title.
 * The saved high score is checked as the six bytes of record 1 in the "score" store, and as the
 * digits the title draws. The record is kept between games, so the third game's lower score must
 * leave the 30 stored by the second.
 */
package fendeto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** The countdown ends the game; the result screen uploads the score or returns. */
public class GameOverTest {

    @Test
    public void resultScreenUploadsOrReturnsAndAHigherScoreIsKept() throws Exception {
        fendetoMID midlet = Host.start();
        MenuScreen menu = midlet.menuCanvas;

        GameScreen game = endGame(12);
        // On the result screen the score is drawn from x 51.
        assertEquals("51:12", Host.numbers(game));
        // The top option uploads the score, then the menu shows its score image.
        Host.press(game, Host.FIRE);
        Host.waitForLine("SMS to sms://100884444: JD12");
        // The outbox line alone is not enough; no "Send caught" text may be printed either.
        assertFalse(Host.printed.toString(), Host.printed.indexOf("Send caught") >= 0);
        Host.waitFor("the menu", 4000, () -> Host.current() == menu);
        assertTrue(menu.inHelp);
        // The digits are stored least significant first, so 2, 1 is 12.
        assertEquals("[2, 1, 0, 0, 0, 0]", Arrays.toString(record()));
        // FIRE leaves the image view for the title, where the kept score is drawn.
        Host.press(menu, Host.FIRE);
        assertEquals("48:12", Host.numbers(menu));

        // The bottom option goes straight to the title, which shows the new high score.
        endGame(30);
        Host.press(game, Host.DOWN);
        Host.press(game, Host.FIRE);
        Host.waitFor("the menu", 4000, () -> Host.current() == menu);
        assertFalse(menu.inHelp || menu.started);
        assertEquals("48:30", Host.numbers(menu));
        // 0, 3 least significant first is 30, which replaces the 12.
        assertEquals("[0, 3, 0, 0, 0, 0]", Arrays.toString(record()));

        // A lower score leaves the record as it is; started again, the game reads it back.
        endGame(5);
        Host.press(game, Host.DOWN);
        Host.press(game, Host.FIRE);
        Host.waitFor("the menu", 4000, () -> Host.current() == menu);
        // The record is read again from the store, so 30 here proves the score 5 was not written.
        midlet.loadScore(0);
        assertEquals("48:30", Host.numbers(menu));
    }

    /** Starts a game from the title, lets the countdown run out and opens the result screen. */
    private static GameScreen endGame(long score) throws Exception {
        GameScreen game = Host.startGame();
        game.score = score;
        // A countdown of 1 runs out within the wait below.
        game.bonus = 1;
        Host.waitFor("the over message", 4000, () -> game.gameOver && game.messageImage != null);
        Host.press(game, Host.FIRE);
        // FIRE on the over message must have opened the result screen.
        assertTrue(game.overLoaded);
        return game;
    }

    private static byte[] record() throws Exception {
        // The false argument opens the store without creating it, so this throws if the game never
        // saved.
        RecordStore store = RecordStore.openRecordStore("score", false);
        byte[] record = store.getRecord(1);
        store.closeRecordStore();
        return record;
    }
}
