/*
 * Runs one round of a stacking game on a 128-pixel-wide canvas. Hoppers are added one at a time,
 * each on its own thread, and only the newest one, at balls[ballCount - 1], answers to keys. A
 * hopper calls back into checkLanding, checkPillarHit and checkPlatformHit. These score it, lower
 * the landing height, or at the top step start run on a new thread to scroll everything down one
 * step. level doubles as the life count that loseLife spends, and needsInit ties the lifecycle
 * together: showNotify builds a fresh round and hideNotify drops it only while the flag is set.
 */
package fendeto;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameScreen extends FullCanvas implements Runnable {

	Image backImage;
	Image levelImage;
	Image digitImage;
	Image tempImage;
	Image clockImage;
	Image messageImage;
	Image handImage;
	/**
	 * step is one 13-pixel pickup row and stepHeight one 26-pixel screen step, so each scroll
	 * moves pickups by two rows.
	 */
	int step = 13, stepHeight = 26;
	int selectOffset;
	int lastX;
	int jumpHeight;
	long score;
	int bonus;
	int ballCount;
	int pillarCount;
	/**
	 * scrollY is the settled background offset; scroll is the partial offset, 0 up to stepHeight,
	 * added while run animates a scroll.
	 */
	int scrollY;
	int scroll;
	int bgOffset;
	int unusedCounter;
	int level;
	int platformCount;

	Image skyImage;
	Image[] characterImages;
	Image[] thornImages;
	Image[] barImages;
	Image mingImage;
	Hopper[] balls;
	/**
	 * Indexed by row: slots 1 to 15 are the ones scanned, drawn and shifted.
	 */
	Pickup[] pillars;
	CountdownTask ticker;
	private String smsNumber;
	BabySprite[] platforms;
	GameCanvas pauseScreen;
	//-- 是否游戏结束
	boolean gameOver;
	boolean paused;
	boolean overLoaded;
	boolean needsInit;

	public GameScreen() {
		this.needsInit = true;
	}

	//-- 初始化数据
	private void init() {
		// lastX starts at 6 * 13 + 5 = 83 and jumpHeight at 3 * 26 = 78, so landings at 78, 52 and
		// 26 reach the top step.
		lastX = step * 6 + 5;
		jumpHeight = stepHeight * 3;
		scrollY = 0;
		bgOffset = 0;
		scroll = 0;
		score = 0L;
		bonus = 140;
		ballCount = 0;
		pillarCount = 0;
		// level is both the shown level image and the lives left.
		level = 3;
		platformCount = 3;
		selectOffset = 0;
		this.gameOver = false;
		this.paused = false;
		this.overLoaded = false;
		smsNumber = "100884444";
		
		this.characterImages = new Image[21];
		this.thornImages = new Image[9];
		this.barImages = new Image[9];
		this.balls = new Hopper[4];
		this.platforms = new BabySprite[4];
		this.pillars = new Pickup[16];

		unusedCounter = 0;
		this.pauseScreen = new GameCanvas(this);
		this.ticker = new CountdownTask(this);
		// The ticker runs on its own thread for the whole round.
		Thread thread = new Thread(ticker);
		thread.start();
	}

	/**
	 * Before the wrap, backImage is drawn with the sky stacked 5 steps (130 px) above it; once run
	 * has dropped backImage, the sky is drawn twice instead.
	 */
	public void drawBackground(Graphics g) {
		if (this.backImage != null) {
			g.drawImage(this.backImage, 0, scrollY + scroll,
					Graphics.TOP | Graphics.LEFT);
			g.drawImage(this.skyImage, 0, scrollY + scroll - 5 * stepHeight,
					Graphics.TOP | Graphics.LEFT);
		} else {
			g.drawImage(this.skyImage, 0, scrollY + scroll - 5 * stepHeight,
					Graphics.TOP | Graphics.LEFT);
			g.drawImage(this.skyImage, 0, scrollY + scroll,
					Graphics.TOP | Graphics.LEFT);
		}
	}

	@Override
	protected void paint(Graphics g) {
		g.setColor(0x00, 0x21, 0x57);
		g.fillRect(0, 0, getWidth(), getHeight());
		drawBackground(g);
		g.drawImage(this.clockImage, 114, 4, Graphics.TOP | Graphics.LEFT);
		g.drawImage(this.mingImage, 2, 115, Graphics.TOP | Graphics.LEFT);
		g.drawImage(this.levelImage, 22, 117, Graphics.TOP | Graphics.LEFT);
		for (int i = 0; i < ballCount; i++) {
			balls[i].draw(g, scroll);
		}
		for (int i = 0; i < platformCount; i++) {
			platforms[i].draw(g, scroll);
		}
		// Blanks an 18-pixel strip from y 128 in the colour last set, over whatever was drawn
		// there so far.
		g.fillRect(0, 128, 128, 18);
		// Game over has two stages: first the message alone, then, once a key has loaded the
		// result images (overLoaded), a black screen with the score and a hand pointer at y 83 or
		// 102.
		if (gameOver) {
			if (!overLoaded) {
				g.drawImage(this.messageImage, 28, 51, Graphics.TOP
						| Graphics.LEFT);
			} else {
				g.setColor(0);
				g.fillRect(0, 0, 128, 160);
				g.drawImage(this.messageImage, 15, 14, Graphics.TOP
						| Graphics.LEFT);
				g.drawImage(this.handImage, 21, 83 + this.selectOffset,
						Graphics.TOP | Graphics.LEFT);
				fendetoMID.getInstance().drawNumberRight(g, this.digitImage,
						score, 51, 44, 8, 11);
			}
		} else if (!paused) {
			// Walks pickups from row pillarCount down to row 1, skipping empty rows.
			for (int i = pillarCount; i > 0; i--) {
				if (pillars[i] != null) {
					pillars[i].draw(g, scroll);
				}
			}
			fendetoMID.getInstance().drawNumber(g, this.digitImage, bonus,
					103, 4, 8, 11);
			fendetoMID.getInstance().drawNumberRight(g, this.digitImage,
					score, 3, 4, 8, 11);
		} else {
			g.drawImage(this.messageImage, 40, 51, Graphics.TOP
					| Graphics.LEFT);
		}
	}

	//-- 按键处理逻辑
	public void keyPressed(int key) {
		int action = getGameAction(key);
		// After game over every key marks the round for rebuilding; the first key only loads the
		// result screen, and later keys move or confirm the pointer.
		if (gameOver) {
			needsInit = true;
			if (!overLoaded) {
				try {
					messageImage = null;
					messageImage = Image.createImage("/png/benci.png");
					handImage = Image.createImage("/png/shou.png");
				} catch (Exception e) {
				}
				overLoaded = true;
				repaint();
			} else if (action == Canvas.UP || action == Canvas.DOWN) {
				// Toggles between 0 and 19, the offsets of the two pointer rows.
				selectOffset = (selectOffset == 0) ? 19 : 0;
				repaint();
			} else if (action == Canvas.FIRE) {
				// The first row flags the menu so its reset shows a picture, and sends the final
				// score as a text message before going back to the menu.
				if (selectOffset == 0) {
					fendetoMID.getInstance().menuCanvas.inHelp = true;
					fendetoMID.getInstance().sendSms(this.smsNumber,
							new StringBuffer().append("JD").append(Long.toString(score)).toString());
				}
				fendetoMID.getInstance().startGame();
			}
		} else if (key == -7) {
			paused = !paused;
			if (paused) {
				try {
					messageImage = Image.createImage("/png/p.png");
				} catch (Exception e) {
				}
			} else {
				messageImage = null;
			}
			repaint();
		} else if (key == -6) {
			//-- 到菜单
			this.needsInit = true;
			// gameOver with needsInit makes hideNotify tear the round down when the menu replaces
			// this screen.
			gameOver = true;
			fendetoMID.getInstance().startGame();
		} else if (balls[ballCount - 1].state > 1) {
			if (action == Canvas.LEFT || key == Canvas.KEY_NUM4) {
				balls[ballCount - 1].dx = -3;
			} else if (action == Canvas.RIGHT || key == Canvas.KEY_NUM6) {
				balls[ballCount - 1].dx = 3;
			}
		} else if (balls[ballCount - 1].state == 0 && action == Canvas.FIRE) {
			balls[ballCount - 1].startRise();
		}
	}

	public void keyReleased(int arg0) {
		// Any key release stops the newest hopper's sideways motion.
		balls[ballCount - 1].dx = 0;
	}

	/**
	 * Scroll animation, started by checkLanding at the top step. It raises scroll 2 px every 100
	 * ms until it reaches stepHeight (13 frames for 26), idling in one-second sleeps while paused,
	 * then shifts the whole world down one step.
	 */
	public void run() {
		try {
			Thread.sleep(100);
			while (scroll < stepHeight) {
				if (paused) {
					Thread.yield();
					Thread.sleep(1000);
					continue;
				} else {
					scroll += 2;
				}
				Thread.sleep(100);
				repaint();
			}
			scroll = 0;
			// scrollY climbs 0, 26 … 130; the next step resets it to 0 and drops backImage, so
			// drawBackground uses the sky only.
			if ((scrollY / stepHeight) < 5) {
				scrollY += stepHeight;
			} else {
				scrollY = 0;
				backImage = null;
			}
			bgOffset = (bgOffset == 128) ? 0 : bgOffset + stepHeight;
			// Each hopper moves down a step; with four, the slots shift down to drop the oldest,
			// ballCount falls to 3 and slot 3 is cleared.
			for (int i = 0; i < ballCount; i++) {
				balls[i].y += stepHeight;
				if (ballCount == 4 && i < 3) {
					balls[i] = balls[i + 1];
				}
			}
			ballCount = (ballCount > 3) ? (ballCount - 1) : ballCount;
			balls[3] = null;
			// At scores of 70, 170, 270 … a fourth platform with frame 5, the kind that opens the
			// pause screen in checkPlatformHit, is placed above the third.
			if ((score - 70) % 100 == 0) {
				platformCount = 4;
				platforms[3] = new BabySprite(this,
						(128 - platforms[2].posY) / step);
				platforms[3].frame = 5;
			}
			for (int i = 0; i < platformCount; i++) {
				platforms[i].posY += stepHeight;
			}
			// The lowest platform is replaced once it is pushed below y 78.
			if (platforms[0].posY > 78) {
				removePlatform(0);
			}
			// A 26-px step is two 13-px rows: slot i takes slot i + 2 and its row drops by 2, the
			// top two slots empty, then addPillar refills them.
			for (int i = 1; i < 14; i++) {
				pillars[i] = pillars[i + 2];
				if (pillars[i] != null) {
					pillars[i].row -= 2;
				}
			}
			pillars[14] = null;
			pillars[15] = null;
			pillarCount -= 2;
			while (addPillar()) {
			}
			addBall();
		} catch (Exception e) {
		}
	}

	public void hideNotify() {
		// Teardown happens only when needsInit is set, so switching to the pause screen mid-round
		// keeps the round's state.
		if (needsInit) {
			// The runners of the game left are stopped, so none plays on into the next game.
			for (int i = 0; i < ballCount; i++) {
				balls[i].walking = false;
			}
			this.backImage = null;
			this.levelImage = null;
			this.digitImage = null;
			this.tempImage = null;
			this.clockImage = null;
			this.messageImage = null;
			this.handImage = null;
			this.skyImage = null;
			this.characterImages = null;
			this.thornImages = null;
			this.mingImage = null;
			this.balls = null;
			this.pillars = null;
			this.ticker = null;
			fendetoMID.getInstance().soundPlayer.onReset();
		}
	}

	public void showNotify() {
		// Builds a new round only when flagged; an image that fails to load stays null because the
		// exception is swallowed, and platforms, pickups and the first hopper are set up
		// regardless.
		if (needsInit) {
			try {
				init();
				fendetoMID.getInstance().soundPlayer.onEvent(1);
				this.backImage = Image.createImage("/png/bj.png");
				this.skyImage = Image.createImage("/png/bj2.png");
				this.levelImage = Image.createImage("/png/" + level
						+ ".png");
				this.digitImage = Image.createImage("/png/NO_time.png");
				this.mingImage = Image.createImage("/png/ming.png");
				this.clockImage = Image.createImage("/png/clock2.png");
				// characterImages holds boy0–boy9 in slots 0–9, girl10–girl19 in slots 10–19 and
				// eyes in slot 20.
				for (int i = 0; i < 9; i++) {
					this.thornImages[i] = Image.createImage("/png/th"
							+ i + ".png");
					characterImages[i] = Image.createImage("/png/boy"
							+ i + ".png");
					characterImages[i + 10] = Image
							.createImage("/png/girl" + (i + 10) + ".png");
				}
				characterImages[9] = Image.createImage("/png/boy9.png");
				characterImages[19] = Image.createImage("/png/girl19.png");
				characterImages[20] = Image.createImage("/png/eyes.png");
				for (int i = 0; i < 9; i++) {
					this.barImages[i] = Image.createImage("/png/b" + i
							+ ".png");
				}
			} catch (Exception ee) {
			}
			// Each platform gets a row count derived from the previous one's posY: the 13-px rows
			// between it and y 128.
			platforms[0] = new BabySprite(this, 0);
			platforms[1] = new BabySprite(this, (128 - platforms[0].posY)
					/ step);
			platforms[2] = new BabySprite(this, (128 - platforms[1].posY)
					/ step);
			while (addPillar()) {
			}
			addBall();
			needsInit = false;
		}
	}

	/**
	 * The hopper's thread starts before ballCount counts it; ballCount is always the next free
	 * slot of four.
	 */
	public void addBall() {
		balls[ballCount] = new Hopper(this);
		Thread t = new Thread(balls[ballCount]);
		t.start();
		ballCount++;
	}

	/**
	 * Once a falling hopper reaches jumpHeight it lands only strictly within 14 px of lastX; e.g.
	 * lastX 83 accepts x 70 to 96. A miss clears canBounce, and the hopper falls until past y 128,
	 * where walking stops.
	 */
	public boolean checkLanding(Hopper ball) {
		boolean landing = false;
		if (ball.canBounce) {
			if (ball.y >= jumpHeight) {
				if (ball.x > lastX - 14 && ball.x < lastX + 14) {
					landing = true;
					score++;
					// Every exact hundredth point raises level, and so the lives, up to 4 and
					// reloads its image.
					if (score % 100 == 0 && level != 4) {
						level++;
						loadLevelImage();
					}
					ball.y = jumpHeight;
					if (jumpHeight == stepHeight) {
						// the top step was reached: scroll the screen
						Thread t = new Thread(this);
						t.start();
					} else {
						// Below the top step, the next landing height is one step higher and a new
						// hopper is launched.
						jumpHeight -= stepHeight;
						addBall();
					}
					// The landed x becomes the target for the next hopper.
					lastX = ball.x;
				} else {
					ball.canBounce = false;
				}
			}
		} else {
			if (ball.y > 128) {
				ball.walking = false;
			}
		}
		return landing;
	}

	/**
	 * Scans rows from row down to 1 and stops at the first pickup the hopper overlaps. A row's top
	 * is 128 - i * 13, so row 2 (top 102) is touched once y exceeds 76; the hopper is then set to
	 * y 76, standing on it, and the pickup's frame advances.
	 */
	public boolean checkPillarHit(Hopper ball, int row) {
		boolean collided = false;
		for (int i = row; i > 0; i--) {
			if ((pillars[i] != null)
					&& (ball.y + 26 > 128 - i * step)
					&& (ball.x > pillars[i].x - 14)
					&& (ball.x < pillars[i].x + 14)) {
				fendetoMID.getInstance().soundPlayer.onAction(1);
				collided = true;
				pillars[i].frame++;
				ball.y = 102 - i * step;
				break;
			}
		}
		return collided;
	}

	//-- 判断padding
	public boolean checkPlatformHit(Hopper hopper) {
		// Tests the hopper's top or bottom edge (it is 26 tall, 11 px either side of x) against
		// each platform below y 0; the first overlap decides the effect, and that platform is
		// replaced through removePlatform.
		boolean isPadding = false;
		for (int j = 0; j < platformCount; j++) {
			if (platforms[j].posY > 0
					&& (hopper.y + 26 > platforms[j].posY
							&& hopper.y + 26 < platforms[j].posY
									+ platforms[j].height ||
							(hopper.y < platforms[j].posY + platforms[j].height) && 
							(hopper.y > platforms[j].posY))
					&& hopper.x + 11 > platforms[j].posX
					&& hopper.x - 11 < platforms[j].posX + platforms[j].width) {
				isPadding = true;
				// Frame 0 adds 30 to bonus, frames above 4 switch to the pause screen, any other
				// frame adds its offset to the score.
				if (platforms[j].frame == 0) {
					bonus += 30;
				} else if (platforms[j].frame > 4) {
					showPause();
					// stateOffset must be set before the pause screen's thread starts.
					pauseScreen.stateOffset = hopper.imageOffset;
					pauseScreen.resetGame();
					Thread t = new Thread(pauseScreen);
					t.start();
				} else {
					score += platforms[j].offset;
					// level rises only when the new score lands exactly on a multiple of 100.
					if (score % 100 == 0 && level != 4) {
						level++;
						loadLevelImage();
					}
				}
				removePlatform(j);
				break;
			}
		}
		return isPadding;
	}

	/**
	 * paused also holds run's scroll loop, and hideNotify keeps the round because needsInit is
	 * false mid-round.
	 */
	public void showPause() {
		paused = true;
		Display.getDisplay(fendetoMID.getInstance()).setCurrent(pauseScreen);
	}

	/**
	 * Copies each later platform down over index; the count stays the same because the last slot
	 * is reset above its predecessor and marked frame 5 when four platforms are in play.
	 */
	public void removePlatform(int index) {
		for (int i = index; i < platformCount; i++) {
			if (i < platformCount - 1) {
				platforms[i].copyFrom(platforms[i + 1]);
			} else {
				platforms[i].reset((128 - platforms[i - 1].posY)
						/ step);
				if (platformCount == 4) {
					platforms[i].frame = 5;
				}
			}
		}
	}

	/**
	 * If loading fails, the previous image stays.
	 */
	public void loadLevelImage() {
		try {
			this.levelImage = Image.createImage("/png/" + level
					+ ".png");
		} catch (Exception ee) {
		}
	}

	public void showGameOver() {
		gameOver = true;
		try {
			messageImage = Image.createImage("/png/over.png");
		} catch (Exception e) {
		}
	}

	/**
	 * Adds one pickup, at the row its constructor picks, only while rows 1 to 5 are all empty.
	 */
	public void addPillarAt() {
		if (pillars[1] == null && pillars[2] == null && pillars[3] == null
				&& pillars[4] == null && pillars[5] == null) {
			Pickup p = new Pickup(this, 0);
			pillars[p.row] = p;
		}
	}

	/**
	 * Spends a life: while any remain, the newest hopper is discarded and replaced, bonus is reset
	 * to 150 and a pickup may be added; at zero the round ends.
	 */
	public void loseLife() {
		fendetoMID.getInstance().soundPlayer.onAction(3);
		level--;
		loadLevelImage();
		if (level > 0) {
			balls[ballCount - 1] = null;
			ballCount--;
			addPillarAt();
			bonus = 150;
			addBall();
		} else {
			showGameOver();
		}
	}

	/**
	 * Adds a pickup while 15 - pillarCount > 3, i.e. below row 12; each is built from pillarCount
	 * and its row becomes the new count, so callers loop until false. At pillarCount 12, 3 > 3
	 * fails and nothing is added.
	 */
	public boolean addPillar() {
		boolean added = true;
		if ((15 - pillarCount) > 3) {
			Pickup p = new Pickup(this, pillarCount);
			pillarCount = p.row;
			pillars[pillarCount] = p;
		} else {
			added = false;
		}
		return added;
	}
}
