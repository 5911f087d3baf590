/*
 * Starts the MIDlet and checks that a store with no records gets record 1 holding six zero bytes,
 * which the title draws as 0 at x 48. It then writes a new record, reloads it with loadScore(0)
 * and reads the six digits back from the title.
 */
package fendeto;

import static org.junit.Assert.assertEquals;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** The host starts the MIDlet, the splash hands over to the title, which shows the high score. */
public class StartTest {

    @Test
    public void splashShowsTitleWithHighScoreFromRecordOne() throws Exception {
        fendetoMID midlet = Host.start();
        MenuScreen menu = midlet.menuCanvas;
        // An empty store gets a first record holding 0, and the title draws it.
        RecordStore store = RecordStore.openRecordStore("score", false);
        assertEquals(1, store.getNumRecords());
        assertEquals("[0, 0, 0, 0, 0, 0]", java.util.Arrays.toString(store.getRecord(1)));
        assertEquals("48:0", Host.numbers(menu));

        // Six digits, least significant first; drawn left-aligned at x 48.
        store.setRecord(1, new byte[] {4, 3, 2, 1, 0, 9}, 0, 6);
        store.closeRecordStore();
        // The title shows the new value only after the record is read again.
        midlet.loadScore(0);
        assertEquals("48:901234", Host.numbers(menu));
    }
}
