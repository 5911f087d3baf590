/*
 * Starts a game from the title and checks what a new game holds: three platforms, at least twelve
 * pickups and one walking runner. It also reads the score and countdown that the game screen
 * draws.
 */
package fendeto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Menu item 0 builds a game and starts its countdown. */
public class GameStartTest {

    @Test
    public void itemZeroBuildsThePlatformsTheRunnerAndTheCountdown() throws Exception {
        Host.start();
        GameScreen game = Host.startGame();
        assertEquals(3, game.platformCount);
        for (int i = 0; i < 3; i++) {
            assertNotNull(game.platforms[i]);
        }
        assertTrue(game.pillarCount >= 12);
        assertEquals(1, game.ballCount);
        assertTrue(game.balls[0].walking);
        // The score stands left-aligned at x 3, the countdown ends at x 103.
        assertEquals("3:0 87:140", Host.numbers(game));
    }
}
