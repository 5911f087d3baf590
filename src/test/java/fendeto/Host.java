/*
 * Runs the MIDlet inside MicroEmulator's headless host and gives the tests ways to drive and watch
 * it. start copies standard output into printed, launches the host and waits for the title, and
 * every other helper reaches the MIDlet through fendetoMID.getInstance. Keys go straight to a
 * canvas's handlers, and waits poll a condition every 20 ms until a deadline. numbers paints a
 * canvas into a recording Graphics and turns the digit-strip cells it was drawn with back into
 * numbers.
 */
package fendeto;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

/** Starts the MIDlet as the host does, waits on what it shows and reads the numbers it draws. */
final class Host {
    /**
     * These are the key codes that press passes straight to the canvas handlers; the soft keys are
     * -6 and -7.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    /** Everything printed to standard output since the MIDlet started: the SMS outbox among it. */
    static final StringBuffer printed = new StringBuffer();

    private Host() {
    }

    /** Starts the MIDlet in MicroEmulator's headless host and waits for the splash to hand over. */
    static fendetoMID start() throws Exception {
        // This is set before the host starts, so AWT runs without a window.
        System.setProperty("java.awt.headless", "true");
        final PrintStream console = System.out;
        // Each byte goes to the real console and into printed, where it is cast to a char, so only
        // single-byte text reads back unchanged; autoflush is on.
        System.setOut(new PrintStream(new OutputStream() {
            public void write(int b) {
                console.write(b);
                printed.append((char) b);
            }
        }, true));
        // Using the system class loader lets the test's own fendetoMID class reach the running
        // instance.
        Headless.main(new String[] {"--appclassloader", "system", "fendeto.fendetoMID"});
        waitFor("the menu screen after the splash", 15000,
                () -> fendetoMID.getInstance() != null && current() == fendetoMID.getInstance().menuCanvas);
        return fendetoMID.getInstance();
    }

    static Displayable current() {
        return Display.getDisplay(fendetoMID.getInstance()).getCurrent();
    }

    /**
     * The condition is tested before the deadline, so one that is already true passes at once. A
     * timeout throws AssertionError, which JUnit reports with what was awaited.
     */
    static void waitFor(String what, long millis, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    /**
     * Waits until the display has handled what is queued before now: the host hides the screen
     * that was shown only after it shows the next, and hides a screen that is shown again too.
     */
    static void settle() throws InterruptedException {
        // callSerially runs only after the events already queued, so the latch opening means those
        // events have been handled.
        CountDownLatch done = new CountDownLatch(1);
        Display.getDisplay(fendetoMID.getInstance()).callSerially(done::countDown);
        if (!done.await(2, TimeUnit.SECONDS)) {
            throw new AssertionError("timed out waiting for the display's queue");
        }
    }

    /** Waits for a line printed to standard output. */
    static void waitForLine(String line) throws InterruptedException {
        // The line separator is part of the match, so a whole line is needed: "...: JD" does not
        // match "...: JD12".
        waitFor("the line " + line, 5000, () -> printed.indexOf(line + System.lineSeparator()) >= 0);
    }

    /** From the title, leaves it and chooses menu item 0, then waits for the game to be built. */
    static GameScreen startGame() throws InterruptedException {
        fendetoMID midlet = fendetoMID.getInstance();
        // The first FIRE leaves the title, which selects item 0, and the second FIRE chooses that
        // item, so the title must be showing.
        press(midlet.menuCanvas, FIRE);
        press(midlet.menuCanvas, FIRE);
        waitFor("the game screen", 5000, () -> current() == midlet.gameScreen && !midlet.gameScreen.needsInit);
        return midlet.gameScreen;
    }

    /**
     * Clears the runner's way: every pickup but the top one (which the scroll refills from, and no
     * runner reaches) is removed, and the platforms are moved above the screen.
     */
    static void clearWay(GameScreen game) {
        // Index 0, the top pickup, is kept.
        for (int i = 1; i < game.pillarCount; i++) {
            game.pillars[i] = null;
        }
        for (int i = 0; i < game.platformCount; i++) {
            // y -100 puts every platform above the screen, where no runner meets it.
            game.platforms[i].posY = -100;
        }
    }

    /** Presses and releases a key on a canvas, as the device delivers it. */
    static void press(Canvas canvas, int keyCode) {
        // The menu is sent only the press. The game is also sent the release, so it does not see a
        // held key. Any other canvas must be a GameCanvas, or the cast throws.
        if (canvas instanceof MenuScreen) {
            ((MenuScreen) canvas).keyPressed(keyCode);
        } else if (canvas instanceof GameScreen) {
            ((GameScreen) canvas).keyPressed(keyCode);
            ((GameScreen) canvas).keyReleased(keyCode);
        } else {
            ((GameCanvas) canvas).keyPressed(keyCode);
        }
    }

    /**
     * Paints the title or the game screen and reads the numbers drawn from the digit strip, each
     * as "x:value" with x its leftmost cell, left to right: "48:1234".
     */
    static String numbers(Canvas canvas) throws InterruptedException {
        // The strip image may not be loaded yet when the screen first shows.
        waitFor("the digit strip", 2000, () -> strip(canvas) != null);
        Digits g = new Digits(strip(canvas));
        if (canvas instanceof MenuScreen) {
            ((MenuScreen) canvas).paint(g);
        } else {
            ((GameScreen) canvas).paint(g);
        }
        StringBuffer text = new StringBuffer();
        // MIN_VALUE makes the first cell always start an entry.
        int last = Integer.MIN_VALUE;
        for (Map.Entry<Integer, Integer> cell : g.cells.entrySet()) {
            // Cells exactly 8 pixels apart join one number. For example, cells at 87, 95 and 103
            // holding 1, 4 and 0 give "87:140". A gap starts a new "x:" entry, with a space before
            // every entry after the first.
            if (cell.getKey() != last + 8) {
                text.append(text.length() == 0 ? "" : " ").append(cell.getKey()).append(':');
            }
            text.append(cell.getValue());
            last = cell.getKey();
        }
        return text.toString();
    }

    private static Image strip(Canvas canvas) {
        // The title draws from noTimeImage and the game from digitImage.
        return canvas instanceof MenuScreen ? ((MenuScreen) canvas).noTimeImage : ((GameScreen) canvas).digitImage;
    }

    /** Graphics that records which 8-pixel cell of the digit strip is shown at which x. */
    private static class Digits extends Graphics {
        final Image strip;
        final Map<Integer, Integer> cells = new TreeMap<>();
        int clipX;

        Digits(Image strip) {
            this.strip = strip;
        }

        public void setClip(int x, int y, int width, int height) {
            // Only the clip's x is kept, as the cell being drawn.
            clipX = x;
        }

        public void fillRect(int x, int y, int width, int height) {
        }

        public void drawImage(Image image, int x, int y, int anchor) {
            if (image == strip) {
                // The strip is drawn shifted left so the wanted digit sits under the clip, so the
                // digit is (clipX - x) / 8. For example, a clip at 95 and an image at 63 give
                // digit 4. Images other than the strip are ignored.
                cells.put(clipX, (clipX - x) / 8);
            }
        }
    }
}
