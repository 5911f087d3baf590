/*
 * Chooses menu item 3 and checks that the MIDlet drops its instance and that the headless host
 * moves off it.
 */
package fendeto;

import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Menu item 3 asks the host to destroy the MIDlet. */
public class ExitTest {

    @Test
    public void itemThreeDestroysTheMidlet() throws Exception {
        fendetoMID midlet = Host.start();
        MenuScreen menu = midlet.menuCanvas;
        Host.press(menu, Host.FIRE);
        // UP from item 0 wraps to item 3, as MenuTest shows.
        Host.press(menu, Host.UP);
        Host.press(menu, Host.FIRE);
        assertNull(fendetoMID.getInstance());
        Host.waitFor("the host's launcher", 4000, () -> MIDletBridge.getCurrentMIDlet() != midlet);
    }
}
