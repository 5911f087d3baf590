/*
 * Places and animates one item on a numbered row above the floor. spawn picks its row and x,
 * keeping clear of a pillar's x when the row is three above index. draw animates frames that are
 * not multiples of 3 and clears the row's pillar entry at frame 8.
 */
package fendeto;

import javax.microedition.lcdui.Graphics;

public class Pickup {
    int          frame, tick, x, row, lifetime;
    boolean      active;
    GameScreen   game;
    
    public Pickup(GameScreen aGame, int index) {
        this.game = aGame;
        this.frame = 3*fendetoMID.getInstance().randomInt(2);
        if (index != 0) {
            spawn(index, this.game.pillars[index].x);
        } else {
            spawn(index, -1);
        }        
        this.tick = 0;
        this.active = true;
        this.lifetime = 200;
    }

    public void spawn(int index, int separation) {
        // For index 0, spawn instead fixes the item at x 104, row 4, frame 0.
        this.row = (index + fendetoMID.getInstance().randomInt(3) + 2);
        if (separation == -1) {
            this.x = 104;
            this.row = 4;
            this.frame = 0;
        } else if (this.row - index == 3) {
            placeAt(separation);
        } else {
            this.x = fendetoMID.getInstance().randomInt(96) + 16;
        }
    }    
    
    public void draw(Graphics g, int dy) {
        // y counts step pixels per row upward from 128.
        g.drawImage(this.game.thornImages[this.frame], x, 128 - row*this.game.step + dy, Graphics.TOP | Graphics.HCENTER);
        if (this.frame % 3 != 0) {
            if (this.frame != 8) {
                frame = frame + 1;
            } else {
                this.game.pillars[this.row] = null;
            }
        }
    }
    
    public void placeAt(int position) {        
        // x lands on the far side of position. For position 80 it is 16 plus randomInt(32); for
        // position 40 it is 64 plus randomInt(48).
        if (position > 76) {
            this.x = fendetoMID.getInstance().randomInt(position - 48) + 16;
        } else {
            this.x = fendetoMID.getInstance().randomInt(88 - position) + 24 + position;
        }
    }


}
