package fendeto;

import static org.junit.Assert.assertFalse;

import org.junit.Test;

/** Job 10: the left soft key leaves the game for the title screen. */
public class BackToMenuTest {

    @Test
    public void leftSoftKeyShowsTheTitle() throws Exception {
        fendetoMID midlet = Host.start();
        GameScreen game = Host.startGame();
        Host.press(game, Host.LEFT_SOFT);
        Host.waitFor("the menu", 3000, () -> Host.current() == midlet.menuCanvas);
        assertFalse(midlet.menuCanvas.started);
    }
}
