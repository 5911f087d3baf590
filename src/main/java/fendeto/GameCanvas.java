/*
 * Runs a three-row bonus stage worth 1, 3 or 5 points per item. The baby walks along a top row at
 * y 14, falls to a middle row at y 57 and walks left, then falls to a bottom row at y 101 and
 * walks right. A 200 ms tick thread started by showNotify moves the baby and animates frames, key
 * presses set the velocity, and paint draws the scene and awards points. Reaching the right end of
 * the bottom row stops the thread, unpauses the game and hands the display back to it.
 */
package fendeto;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends FullCanvas implements Runnable {    
    public GameScreen game;
    Image       background;
    boolean     started = true, ready = true,
                soundOn = true, visible = true, dirty = true, loaded = true,
                enabled = true, showHint = true, hasJumped = true, falling = true,
                bouncing = true, moving = true, paused = true, sound = true;
    /**
     * babyState picks both the character image and the movement mode: 8 and 9 walk right, 6 and 7
     * walk left, and 5 falls.
     */
    int         frameTick, babyState = 8,
                babyX = 5, babyY = 14, lastRightSlot = 3, lastTopSlot = 2,
                scoreX = 5, babyFrame = 5, walkFrame = 3;
    Thread      gameThread;
    boolean     running = true;
    /**
     * velocity is the x step per tick. leftStart and topStart count the bottom and top items
     * collected from the left, while midStop counts middle items down from the right.
     */
    int         velocity = 0,
                leftStart, topStart, midStop, stateOffset;
    long        lastScore;

    public GameCanvas(GameScreen aGame) {
        this.game = aGame;
    }
    
    /**
     * showNotify calls this just before starting a tick thread. lastTopSlot becomes 3 here, so the
     * top row shows four items.
     */
    void resetGame() {
        this.frameTick = 0;
        this.walkFrame = 3;
        this.velocity = 0;
        this.babyFrame = 5;
        this.lastRightSlot = 3;
        this.lastTopSlot = 3;
        this.scoreX = 5;
        this.running = true;
        this.babyX = 5;
        this.babyY = 14;
        this.babyState = 8;
        this.leftStart = 0;
        this.topStart = 0;        
        this.midStop = 5;
        this.lastScore = this.game.score;
    }

    protected void paint(Graphics g) {
        // The background is tiled 4 x 4 in 39-pixel steps.
        for (int i = 0;i < 4; i++)
            for (int j = 0;j < 4; j++)
                g.drawImage(this.background, i*39, j*39, Graphics.TOP | Graphics.LEFT);
        if (this.running) {
            g.drawImage(this.game.barImages[this.babyFrame], 3, 7, Graphics.TOP | Graphics.LEFT);
            g.drawImage(this.game.barImages[this.babyFrame], 96, 93, Graphics.TOP | Graphics.LEFT);
        }
        g.setColor(0xfc0100);
        g.fillRect(0, 41, 111, 2);
        g.fillRect(25, 84, 101, 2);
        // Items before leftStart or topStart, or past midStop, have been collected and are not
        // drawn.
        for (int i = this.leftStart; i <= this.lastRightSlot; i++) {
            g.drawImage(this.game.barImages[this.walkFrame], 26 + i*17, 96, Graphics.TOP | Graphics.LEFT);
        }
        for (int i = this.topStart; i <= this.lastTopSlot; i++) {
            g.drawImage(this.game.barImages[2], 38 + i*19, 17, Graphics.TOP | Graphics.LEFT);
        }
        for (int i = 0; i <= this.midStop; i++) {
            g.drawImage(this.game.barImages[1], 29 + i*18, 58, Graphics.TOP | Graphics.LEFT);
        }
        // Points are awarded inside paint, at most one item per paint because of the else-if
        // chain. For example, at topStart 0 the baby needs x of at least 12 on the top row;
        // walking from x 5 in steps of 2, it gets there at 13 and scores 3.
        if (this.babyX >= 17 * this.leftStart && this.babyY == 101) {
            this.leftStart++;
            game.score++;
        } else if (this.babyX >= 12 + 19 * this.topStart && this.babyY == 14) {
            topStart++;            
            game.score = game.score + 3;
        } else if (this.babyX <= 40 + 18 * this.midStop && this.babyY == 57) {
            midStop--;
            game.score = game.score + 5;
        }
        if (this.running) {
            g.drawImage(this.game.characterImages[this.babyState + this.stateOffset], this.babyX, this.babyY, Graphics.TOP | Graphics.LEFT);
        }
        g.setColor(0);
        g.fillRect(0, 128, 128, 18);        
        fendetoMID.getInstance().drawNumberRight(g, this.game.digitImage, this.game.score, 3, 4, 8, 11);
    }

    public void showNotify() {
        try {
            // A new tick thread is started only when not paused and none is still running; the
            // paused branch just swaps in the pause image.
            if (!this.game.paused) {
                this.background = Image.createImage("/png/di3d2.png");
                if (this.gameThread == null || !this.gameThread.isAlive()) {
                    resetGame();
                    this.gameThread = new Thread(this);
                    this.gameThread.start();
                }
            } else {                
                this.background = Image.createImage("/png/pause.png");
            }
        } catch (Exception ex) {            
        }
    }

    /**
     * showNotify reloads the dropped background.
     */
    public void hideNotify() {
        this.babyState = 8;
        this.background = null;
    }

    public void run() {
        try {
            while (this.running) {                
                // babyFrame cycles 5 to 8 for the corner images, and walkFrame swaps between 3 and
                // 4 every five ticks.
                this.babyFrame = (this.babyFrame == 8) ? 5 : (this.babyFrame + 1);
                this.frameTick++;
                if (this.frameTick == 5) {
                    this.frameTick = 0;
                    this.walkFrame = (this.walkFrame == 3) ? 4 : 3;
                }
                if (this.babyState > 7) {
                    if (this.velocity != 0) {
                        this.babyState = (this.frameTick == 3) ? 9 : 8;                        
                        this.babyX = this.babyX + this.velocity;
                    }
                    // Passing x 103 on the top row starts a fall; x of 96 or more on the bottom
                    // row ends the stage.
                    if (this.babyY == 14 && this.babyX > 103) {
                        this.babyState = 5;
                        this.velocity = 0;
                    } else if (this.babyY == 101 && this.babyX >= 96) {
                        this.running = false;
                        this.game.paused = false;
                        Display.getDisplay(fendetoMID.getInstance()).setCurrent(this.game);
                    }
                } else if (this.babyState > 5) {
                    if (this.velocity != 0) {
                        this.babyState = (this.frameTick == 3) ? 7 : 6;
                        this.babyX = this.babyX + this.velocity;
                    }
                    if (this.babyY == 57 && this.babyX < 11) {
                        this.babyState = 5;
                        this.velocity = 0;
                    }
                } else {
                    // The fall is 2 pixels per tick from the even y 14, so y hits 56 exactly and
                    // snaps to 57 at the right edge. From 57 it reaches 99 and snaps to 101 at x
                    // 2.
                    this.babyY = this.babyY + 2;
                    if (this.babyY == 56) {
                        this.babyY = 57;
                        this.babyState = 6;                        
                        this.babyX = 104;
                    } else if (this.babyY >= 99) {
                        this.babyState = 8;
                        this.babyX = 2;
                        this.babyY = 101;
                    }
                }
                // Checked every tick, so it fires once when the score has moved onto a multiple of
                // 100 since the last tick, until level reaches 4.
                if (this.game.score != this.lastScore && this.game.score % 100 == 0 && this.game.level != 4) {
                    this.game.level++;
                    this.game.loadLevelImage();
                }
                this.lastScore = this.game.score;
                Thread.sleep(200);
                this.repaint();
            }
        } catch (Exception ex) {
            
        }
    }

    public void keyReleased(int keyCode) {
        this.velocity = 0;
    }

    public void keyPressed(int keyCode) {
        // Digit codes are matched directly and all other codes go through getGameAction, so keys 4
        // and 6 and the left and right directions all work.
        switch ((keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9) ? keyCode : this.getGameAction(keyCode)) {
            case Canvas.LEFT:
            case Canvas.KEY_NUM4:    // left
                // During a fall (state 5) a key press only zeroes the velocity.
                if (this.babyState != 5) {
                    this.babyState = 6;
                    this.velocity = -2;
                } else {
                    this.velocity = 0;
                }
                break;
            case Canvas.RIGHT:
            case Canvas.KEY_NUM6:    // right
                if (this.babyState != 5) {
                    this.babyState = 8;
                    this.velocity = 2;
                } else {
                    this.velocity = 0;
                }
                break;            
        }
    }    
}
