/*
 * Plays one landing and one fall. A runner placed at lastX lands and scores 1, and the next runner
 * appears. A runner placed at x 30 falls off, and the game raises its level, refills the countdown
 * to at least 149 and sends a new runner, keeping the score.
 */
package fendeto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** A runner that lands near the last landing scores; one that falls off costs a life. */
public class PlayTest {

    @Test
    public void landingScoresAndSendsTheNextRunnerAndFallingOffCostsALife() throws Exception {
        Host.start();
        GameScreen game = Host.startGame();
        Host.clearWay(game);
        Hopper first = game.balls[0];
        // Jumping from lastX brings the runner down near the last landing.
        first.x = game.lastX;
        Host.press(game, Host.FIRE);
        Host.waitFor("the landing", 5000, () -> game.score == 1);
        assertEquals(2, game.ballCount);
        assertFalse(first.walking);
        // The landing leaves jumpHeight at 52.
        assertEquals(52, game.jumpHeight);

        Hopper second = game.balls[1];
        second.x = 30;
        Host.press(game, Host.FIRE);
        // The fallen runner's slot is given a new Hopper, so a change of object marks the fall.
        Host.waitFor("the next runner", 5000, () -> game.balls[1] != second);
        assertEquals(2, game.level);
        assertTrue("countdown " + game.bonus, game.bonus >= 149);
        assertEquals(2, game.ballCount);
        assertTrue(game.balls[1].walking);
        assertEquals(1, game.score);
    }
}
