/*
 * Serves as the MIDlet and the shared hub: the constructor stores itself in a static instance that
 * the screens reach through getInstance, builds the menu and game screens, and loads the high
 * score. It switches the display between screens, sends text messages on a background thread, and
 * draws numbers from a strip of digit images. It also keeps the high score in a record store as
 * six base-10 digits.
 */
package fendeto;

import java.io.IOException;
import java.util.Random;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public class fendetoMID extends MIDlet implements Runnable {
	
	/**
	 * Decimal digits, least significant first, as written by longToBytes.
	 */
	private byte[] scoreBytes;
	private long highScore;
	private RecordStore recordStore;
	public MenuScreen menuCanvas;
	public GameScreen gameScreen;
	public SplashCanvas splashScreen;
	private String smsText;
	private static fendetoMID instance;
	public Listener soundPlayer;
	private String smsAddress;
	Random random;

	public fendetoMID() {
		this.recordStore = null;
		this.scoreBytes = new byte[6];
		instance = this;
		this.menuCanvas = new MenuScreen(1000);
		this.gameScreen = new GameScreen();
		// gameScreen must exist first because mode 0 reads its score when the store is empty.
		loadScore(0);
	}

	public void startApp() {
		
		this.splashScreen = new SplashCanvas();
		this.soundPlayer = new Listener();
		Display.getDisplay(this).setCurrent(splashScreen);
	}

	//-- 画得分
	public void drawHighScore(Graphics g, Image image) {
		drawNumberRight(g, image, this.highScore, 48, 95, 8, 11);
	}

	public void pauseApp() {
		
	}

	public void destroyApp(boolean unconditional) {
		
	}

    public void sendSms(String number, String msg) {
        // run reads these two fields, so they are set before its thread starts.
        this.smsText = msg;
        this.smsAddress = new StringBuffer().append("sms://").append(number).toString();
        new Thread(this).start();
    }

    public void run() {
        MessageConnection m = null;
        try {
            m = (MessageConnection) Connector.open(this.smsAddress);
            TextMessage tm = (TextMessage) m.newMessage("text");
            tm.setAddress(this.smsAddress);
            tm.setPayloadText(this.smsText);
            m.send(tm);
        } catch (Throwable t) {
            System.out.println("Send caught: ");
            t.printStackTrace();
        }
        if (m != null) {
            try {
                m.close();
            } catch (IOException ee) {
                System.out.println("Closing connection caught: ");
                ee.printStackTrace();
            }
        }
    }


	public void drawNumber(Graphics g, Image image, long number, int x, int y,
			int xScale, int yScale) {
		// Draws leftwards from x, least significant digit first, cutting digit d from the strip at
		// d * xScale; offset == 0 forces one pass so 0 draws a single 0. E.g. 305 at x 51 with
		// xScale 8 puts 5 at 51, 0 at 43 and 3 at 35.
		int offset = 0;
		for (long temp = number; temp > 0 || offset == 0; temp /= 10) {
			drawSprite(g, image, x - (offset * xScale), y, (int) (temp % 10)
					* xScale, 0, xScale, yScale, Graphics.TOP);
			offset++;
		}
		
	}

	public void drawNumberRight(Graphics g, Image image, long number, int x,
			int y, int xScale, int yScale) {
		// Counts the digits after the first and moves the start right by that many widths, so the
		// leading digit sits at x: for 305, offset 2 gives 67, and drawNumber puts 3 at 51.
		int offset = 0;
		for (long temp = number / 10; temp > 0; temp /= 10) {
			offset++;
		}
		drawNumber(g, image, number, x + (offset * xScale), y, xScale, yScale);
	}

	public int randomInt(int bound) {
		if (random == null) {
			random = new Random();
			// Seeded from the clock once, on the first call; bound must be positive.
			random.setSeed(System.currentTimeMillis());
		}
		return Math.abs(random.nextInt()) % bound;
	}

	public void drawSprite(Graphics g, Image image, int x, int y, int clipX,
			int clipY, int width, int height, int anchor) {
		// Clips to the destination cell and offsets the image so its (clipX, clipY) point lands at
		// (x, y), then restores the full 128 × 160 clip.
		g.setClip(x, y, width, height);
		g.drawImage(image, x - clipX, y - clipY, anchor | Graphics.LEFT);
		g.setClip(0, 0, 128, 160);
	}
	
	public void startGame() {
		// Returning to the menu saves a new high score (mode 1) before showing it.
		if (menuCanvas == null) {
			menuCanvas = new MenuScreen(1000);
		} else {
			menuCanvas.reset();
		}
		loadScore(1);
		Display.getDisplay(this).setCurrent(menuCanvas);
	}

	public static void exitGame() {
		// getInstance returns null after this.
		instance.notifyDestroyed();
		instance = null;
	}

	public static fendetoMID getInstance() {
		return instance;
	}

	public void showGameScreen(int mode) {
		Display.getDisplay(this).setCurrent(gameScreen);
	}

	public void loadScore(int mode) {
		try {
			this.recordStore = RecordStore.openRecordStore("score", true);
			// Mode 0 reads record 1, or creates it from the current score when the store is empty;
			// any other mode rewrites record 1 only when the round's score beats the high score.
			if (mode == 0) {
				if (this.recordStore.getNumRecords() > 0) {
					this.scoreBytes = this.recordStore.getRecord(1);
					this.highScore = bytesToLong(scoreBytes, 0,
							this.scoreBytes.length);
				} else {
					this.highScore = this.gameScreen.score;
					longToBytes(this.gameScreen.score, 0,
							this.scoreBytes.length);
					this.recordStore.addRecord(this.scoreBytes, 0,
							this.scoreBytes.length);
				}
			} else if (this.gameScreen.score > this.highScore) {
				recordStore.setRecord(1, this.scoreBytes, 0,
						this.scoreBytes.length);
				this.highScore = this.gameScreen.score;
				longToBytes(this.highScore, 0, this.scoreBytes.length);
				recordStore.setRecord(1, this.scoreBytes, 0,
						this.scoreBytes.length);
			}
		} catch (Exception ee) {
			ee.printStackTrace();
		} finally {
			// Closed on the error path too, so the store is not left open.
			try {
				recordStore.closeRecordStore();
			} catch (Exception ee) {
			}
		}
	}

	/**
	 * Rebuilds the value from base-10 digits, least significant first: {4, 3, 2, 1, 0, 0} gives
	 * 1234.
	 */
	public long bytesToLong(byte[] data, int start, int end) {
		int number = 0;
		int tens = 1;
		for (int i = start; i < end; i++) {
			number += data[i] * tens;
			tens *= 10;
		}
		return number;
	}

	/**
	 * Writes into the scoreBytes field, one decimal digit per byte, least significant first; with
	 * the calls here that keeps six digits.
	 */
	public void longToBytes(long number, int start, int end) {
		try {
			for (int i = start; i < end; i++) {
				this.scoreBytes[i] = (byte) (number % 10);
				number /= 10;
			}
		} catch (Exception ee) {
			ee.printStackTrace();
		}
	}
}
