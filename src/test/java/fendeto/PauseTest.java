/*
 * Pauses a running game with the right soft key and checks that neither the countdown nor the
 * runner moves while it is paused. Pressing the key again clears the message and lets both move
 * on.
 */
package fendeto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The right soft key stops the countdown and the runners, and starts them again. */
public class PauseTest {

    @Test
    public void rightSoftKeyPausesAndResumes() throws Exception {
        Host.start();
        GameScreen game = Host.startGame();
        Hopper runner = game.balls[0];
        Host.press(game, Host.RIGHT_SOFT);
        assertTrue(game.paused);
        assertNotNull(game.messageImage);
        // The wait lets any step in flight finish before the values are read.
        Thread.sleep(300);
        int bonus = game.bonus;
        int x = runner.x;
        Thread.sleep(1500);
        assertEquals(bonus, game.bonus);
        assertEquals(x, runner.x);

        Host.press(game, Host.RIGHT_SOFT);
        assertNull(game.messageImage);
        Host.waitFor("the runner", 2000, () -> runner.x != x);
        // The countdown goes down, so after resuming it must fall below the value held while
        // paused.
        Host.waitFor("the countdown", 3000, () -> game.bonus < bonus);
    }
}
