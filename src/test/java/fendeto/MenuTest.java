package fendeto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Jobs 2, 3, 5 and 6: the title, the menu and the menu items that show an image. */
public class MenuTest {

    @Test
    public void itemOneSendsTheTextMessageAndAnyKeyReturnsToTheMenu() throws Exception {
        MenuScreen menu = Host.start().menuCanvas;
        Host.press(menu, Host.FIRE);
        Host.press(menu, Host.DOWN);
        Host.press(menu, Host.FIRE);
        assertTrue(menu.inHelp);
        assertNotNull(menu.currentImage);
        Host.waitForLine("SMS to sms://100886: JD");
        assertFalse(Host.printed.toString(), Host.printed.indexOf("Send caught") >= 0);

        Host.press(menu, Host.RIGHT);
        assertFalse(menu.inHelp);
        assertTrue(menu.started);
        assertEquals(1, menu.selected);
    }
}
