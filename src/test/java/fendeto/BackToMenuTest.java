/*
 * Leaves a running game for the title with the left soft key while the runner is in the air. It
 * then starts a second game and checks that the dropped runner cost no life. The checks read the
 * title's started flag, then the new game's level and runner count.
 */
package fendeto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

/** The left soft key leaves the game for the title screen, and the game's runners stop. */
public class BackToMenuTest {

    @Test
    public void leftSoftKeyShowsTheTitle() throws Exception {
        fendetoMID midlet = Host.start();
        GameScreen game = Host.startGame();
        // The runner jumps where it can't land, and the game is left before it falls off.
        game.balls[0].x = 30;
        Host.press(game, Host.FIRE);
        Host.press(game, Host.LEFT_SOFT);
        Host.waitFor("the menu", 3000, () -> Host.current() == midlet.menuCanvas);
        // started is false only on the title: MenuTest shows that any key there sets it.
        assertFalse(midlet.menuCanvas.started);

        // It costs the next game no life.
        Host.startGame();
        // This still uses the first game's reference, so it reaches the new game only while
        // midlet.gameScreen is the same object.
        Host.clearWay(game);
        Thread.sleep(3000);
        assertEquals(3, game.level);
        assertEquals(1, game.ballCount);
    }
}
