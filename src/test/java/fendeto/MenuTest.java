/*
 * Tests the title, the menu and the items that show an image. All tests share one MIDlet started
 * once for the class. Before each test the MIDlet is sent back to the title, so that every key
 * sequence starts from the same place. The checks cover the wrapping selection, the images kept
 * after the menu is hidden and shown, item 1's outgoing SMS and item 2's help image.
 */
package fendeto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The title, the menu and the menu items that show an image. */
public class MenuTest {
    private static MenuScreen menu;

    @BeforeClass
    public static void startMidlet() throws Exception {
        menu = Host.start().menuCanvas;
    }

    /** Each test begins on the title, as the splash leaves it. */
    @Before
    public void showTitle() {
        // This is the MIDlet's own startGame, not Host.startGame, which would enter a game.
        fendetoMID.getInstance().startGame();
    }

    @Test
    public void anyKeyLeavesTheTitleAndTheSelectionWraps() {
        assertFalse(menu.started);
        Host.press(menu, Host.RIGHT);
        assertTrue(menu.started);
        assertEquals(0, menu.selected);

        // With four items, UP from 0 wraps to 3 and DOWN from 3 wraps to 0.
        Host.press(menu, Host.UP);
        assertEquals(3, menu.selected);
        Host.press(menu, Host.DOWN);
        assertEquals(0, menu.selected);
        Host.press(menu, Host.DOWN);
        assertEquals(1, menu.selected);
    }

    @Test
    public void theMenuHiddenAndShownAgainHasItsImages() throws Exception {
        Host.press(menu, Host.FIRE);
        // An incoming call, say, hides the menu and shows it again.
        Display display = Display.getDisplay(fendetoMID.getInstance());
        Form call = new Form("call");
        // Any other Displayable will do here to hide the menu.
        display.setCurrent(call);
        Host.waitFor("the call shown", 2000, () -> Host.current() == call);
        // settle after each switch lets the host finish hiding the screen that was shown, before
        // the next step or check.
        Host.settle();
        display.setCurrent(menu);
        Host.waitFor("the menu shown", 2000, () -> Host.current() == menu);
        Host.settle();
        assertNotNull(menu.menuImage);
        assertNotNull(menu.arrowImage);
    }

    @Test
    public void itemOneSendsTheTextMessageAndAnyKeyReturnsToTheMenu() throws Exception {
        Host.press(menu, Host.FIRE);
        // From item 0 after leaving the title, one DOWN selects item 1.
        Host.press(menu, Host.DOWN);
        Host.press(menu, Host.FIRE);
        assertTrue(menu.inHelp);
        assertNotNull(menu.currentImage);
        // The whole outbox line must match: address and text.
        Host.waitForLine("SMS to sms://100886: JD");
        assertFalse(Host.printed.toString(), Host.printed.indexOf("Send caught") >= 0);

        // Leaving the image view keeps the selection at the chosen item.
        Host.press(menu, Host.RIGHT);
        assertFalse(menu.inHelp);
        assertTrue(menu.started);
        assertEquals(1, menu.selected);
    }

    @Test
    public void helpShowsItsImageAndAnyKeyReturnsToTheMenu() {
        Host.press(menu, Host.FIRE);
        Host.press(menu, Host.DOWN);
        Host.press(menu, Host.DOWN);
        // The left soft key chooses too.
        Host.press(menu, Host.LEFT_SOFT);
        assertTrue(menu.inHelp);
        // The help image must be 128 by 160.
        assertEquals(128, menu.currentImage.getWidth());
        assertEquals(160, menu.currentImage.getHeight());

        Host.press(menu, Host.FIRE);
        assertFalse(menu.inHelp);
        assertTrue(menu.started);
        assertEquals(2, menu.selected);
    }
}
