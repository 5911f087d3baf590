/*
 * Shows one bar image chosen at random, placed at a random x and at a y stacked by index above the
 * bottom edge. reset makes this choice, draw paints the image shifted by a scroll offset, and
 * copyFrom clones another sprite.
 */
package fendeto;

import javax.microedition.lcdui.Graphics;

public class BabySprite {
    GameScreen  game;
    int         row = 0, frame, posX, posY, width, height, offset;

    public BabySprite(GameScreen aGame, int index) {
        this.game = aGame;
        this.reset(index);
    }

    public void reset(int index) {
        this.frame = fendetoMID.getInstance().randomInt(4);
        this.width = this.game.barImages[this.frame].getWidth();
        this.height = this.game.barImages[this.frame].getHeight();
        // offset, row and posY all follow frame. For frame 1, offset is 5 and row is 7, so index 2
        // puts posY nine steps above 128.
        this.offset = 7 - this.frame * 2;        
        this.row = 6 + this.frame;
        this.posX = 21 + fendetoMID.getInstance().randomInt(70);
        this.posY = 128 - this.game.step * (index + this.row);
    }

    public void draw(Graphics g, int dy) {
        g.drawImage(this.game.barImages[this.frame], this.posX, this.posY + dy, Graphics.TOP | Graphics.LEFT);
        // Frames 5 to 8 advance on every draw and 8 wraps to 5; lower frames stay fixed.
        if (this.frame > 4) {
            this.frame = (this.frame == 8) ? 5 : (this.frame + 1);
        }
    }

    /**
     * row is not copied.
     */
    public void copyFrom(BabySprite aPlatform) {
        this.frame = aPlatform.frame;
        this.width = aPlatform.width;
        this.height = aPlatform.height;
        this.offset = aPlatform.offset;
        this.posX = aPlatform.posX;
        this.posY = aPlatform.posY;
    }
}
