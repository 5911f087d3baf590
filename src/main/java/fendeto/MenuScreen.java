/*
 * Shows an animated title, then a four-item menu that starts a round, shows one of two pictures or
 * exits. A thread started by reset scrolls the background tiles until the first key sets started;
 * later keys move the wrapping selection, and selectItem acts on it. inHelp switches paint to a
 * single full-screen picture that the next key dismisses. GameScreen sets inHelp before startGame
 * so that reset shows a picture instead of restarting the title.
 */
package fendeto;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MenuScreen extends FullCanvas implements Runnable {
	
	Thread thread;
	Image titleBg;
	Image currentImage;
	Image menuImage, titleImage, arrowImage, noTimeImage;
	private String smsNumber = "100886";
	int selected = 0;
	int mode;
	int imageX = 0, imageY = 0;
	boolean inHelp = false;
	boolean started = false;
	/**
	 * Background shift in pixels, cycled 1 to 26 by run.
	 */
	private int animFrame = 1;

	public MenuScreen(int mode) {
		this.mode = mode;
		try {
			reset();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void reset() {
		// With inHelp set, only the picture is loaded; the title thread starts when the key that
		// closes it calls reset again.
		if (inHelp) {
			currentImage = loadImage("/png/1234.png");
			
		} else {
			selected = 0;
			inHelp = false;
			started = false;
			animFrame = 1;
			try {
				Thread thread = new Thread(this);
				thread.start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void keyPressed(int key) {
		System.out.println(key);
		if (inHelp) {
			imageX = 0;
			imageY = 0;
			inHelp = false;
			// Closing a picture with item 0 selected, as after game over, restarts the title;
			// after items 1 or 2 the menu stays.
			if (selected == 0) {
				reset();
			}
		} else if (!started) {
			started = true;
			titleImage = null;
			noTimeImage = null;
			arrowImage = loadImage("/png/b2.png");
			menuImage = loadImage("/png/mulu.png");
		} else if (key == -6) {
			selectItem();
		} else {
			// Digit keys stay as key codes so the KEY_NUM cases match; other keys go through
			// getGameAction. Up and down wrap between items 0 and 3.
			int action = (key >= Canvas.KEY_NUM0 && key <= Canvas.KEY_NUM9) ? key : getGameAction(key);
			switch (action) {
			case Canvas.UP:
			case Canvas.KEY_NUM2:
				selected = (selected == 0) ? 3 : (selected - 1);
				break;
			case Canvas.DOWN:
			case Canvas.KEY_NUM8:
				selected = (selected == 3) ? 0 : (selected + 1);
				break;
			case Canvas.FIRE:
			case Canvas.KEY_NUM5:
				selectItem();
				break;
			}
		}
		repaint();
	}

	@Override
	protected void paint(Graphics g) {
		if (!inHelp) {
			// A 5 × 5 grid of tiles 39 px apart, all shifted up-left by animFrame, scrolls the
			// backdrop.
			for (int i = 0; i < 5; i++) {
				for (int k = 0; k < 5; k++) {
					g.drawImage(titleBg, i * 39 - animFrame, k * 39 - animFrame,
							Graphics.TOP | Graphics.LEFT);
				}
			}
			if (!started) {
				g.drawImage(titleImage, 5, 7, Graphics.TOP | Graphics.LEFT);
				fendetoMID.getInstance().drawHighScore(g, noTimeImage);
			} else {
				g.drawImage(menuImage, 37, 22, Graphics.TOP | Graphics.LEFT);
				g.drawImage(arrowImage, 16, 22 + 23 * selected,
						Graphics.TOP | Graphics.LEFT);
				g.drawImage(arrowImage, 93, 22 + 23 * selected,
						Graphics.TOP | Graphics.LEFT);
			}
		} else {
			g.setColor(0);
			g.fillRect(0, 0, 128, 160);
			g.drawImage(currentImage, imageX, imageY, Graphics.TOP
					| Graphics.LEFT);
		}
	}

	public void pause() {
		try {
			Thread.sleep(100);
		} catch (Exception ee) {
		}
	}

	public void run() {
		// Repaints every 100 ms until the first key sets started, then the thread ends.
		while(!started) {
			pause();
			repaint();
			if(animFrame == 26) {
				animFrame = 1;
			} else {
				animFrame++;
			}
		}
	}

	public Image loadImage(String path) {
		Image image = null;
		try {
			image = Image.createImage(path);
		} catch (Exception ee) {
		}
		return image;
	}

	public void showNotify() {
		fendetoMID.getInstance().soundPlayer.onEvent(0);
		fendetoMID.getInstance().soundPlayer.onAction(0);
		try {
			titleBg = Image.createImage("/png/di3d2.png");
			titleImage = Image.createImage("/png/biaoti.png");
			noTimeImage = Image.createImage("/png/NO_time.png");
		} catch (Exception ee) {
		}
		// hideNotify dropped the menu's images; an open menu needs them back.
		if (started) {
			arrowImage = loadImage("/png/b2.png");
			menuImage = loadImage("/png/mulu.png");
		}
	}

	public void hideNotify() {
		titleBg = null;
		menuImage = null;
		arrowImage = null;
	}

	public void selectItem() {
		if (selected == 0) {
			// Showing the game screen makes its showNotify build a round when one is flagged.
			fendetoMID.getInstance().showGameScreen(1);
			
		} else if (selected == 1) {
			currentImage = null;
			currentImage = loadImage("/png/yifuchu.png");
			imageX = 4;
			imageY = 11;
			// Item 1 shows a picture at (4, 11) and also sends a text message.
			fendetoMID.getInstance().sendSms(this.smsNumber, "JD");
			inHelp = !inHelp;
			
		} else if (selected == 2) {
			currentImage = null;
			currentImage = loadImage("/png/help.png");
			inHelp = !inHelp;

		} else if (selected == 3) {
			fendetoMID.exitGame();
		}
	}

}
