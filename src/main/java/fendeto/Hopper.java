/*
 * Moves one character through timed states on its own thread. State 0 walks back and forth, 1
 * rises through frames, 2 jumps upward while slowing down, and 3 falls while speeding up until it
 * lands, bounces off a pillar or drops off the screen. State 4 only falls. Once y is above -2,
 * vertical motion shifts game.scroll instead of y. Each tick sleeps delay milliseconds and
 * repaints the game, and the loop ends when walking is cleared.
 */
package fendeto;

import javax.microedition.lcdui.Graphics;

public class Hopper implements Runnable {
    /**
     * pillarRow is the row passed to checkPillarHit during a fall. distance measures progress
     * toward targetDistance, and speed is the step per tick.
     */
    int         y, state, frameIndex = 6, imageOffset, pillarRow = 2, delay, distance, speed, targetDistance = 13, dx = 0;
    int         x;
    boolean     walking, facingRight, canBounce, reachedTop = false;
    GameScreen  game;

    public Hopper(GameScreen aGame) {
        this.game = aGame;
        this.x = 115;
        this.y = 102;
        // imageOffset shifts every character image index by 0 or 10, choosing one of two image
        // sets.
        this.imageOffset = fendetoMID.getInstance().randomInt(2)*10;        
        this.frameIndex = 6;
        this.walking = true;
        this.facingRight = true;
        this.canBounce = true;
        this.delay = 200;
        this.state = 0;
    }

    /**
     * Frames above 0 ignore dy; frame 0 is shifted by the scroll offset.
     */
    public void draw(Graphics g, int dy) {
        if (this.frameIndex > 0) {            
            g.drawImage(this.game.characterImages[this.frameIndex + this.imageOffset], this.x, this.y, Graphics.TOP | Graphics.HCENTER);            
            this.drawEyes(g, this.y);
        } else {            
            g.drawImage(this.game.characterImages[this.frameIndex + this.imageOffset], this.x, this.y + dy, Graphics.TOP | Graphics.HCENTER);
            this.drawEyes(g, this.y + dy);
        }
    }

    public void run() {
        try {
            while (this.walking) {
                if (!this.game.paused) {
                    switch (this.state) {
                        case 0:
                            // When facingRight is true, x decreases by 2. From x 115 it walks to
                            // 11, turns, and walks back to 117, where the second turn sets
                            // reachedTop and starts the rise.
                            if (this.facingRight) {
                                this.frameIndex = (this.frameIndex == 7) ? 6 : 7;
                                this.x = this.x - 2;
                            } else {
                                this.frameIndex = (this.frameIndex == 9) ? 8 : 9;
                                this.x = this.x + 2;
                            }
                            if (this.x < 13 || this.x > 115) {
                                this.facingRight = !this.facingRight;
                                if (this.facingRight) {
                                    this.reachedTop = true;
                                    this.startRise();                                    
                                }
                            }
                            break;
                        case 1:
                            // Four steps of 13 pixels take frameIndex from 0 to 4, a rise of 52 in
                            // all, before a jump at speed 5.
                            if (this.frameIndex < 4) {
                                ++this.frameIndex;
                                this.y = this.y - 13;
                                break;
                            }
                            this.startJump(13);
                            break;
                        case 2:
                            this.x = this.x + this.dx;
                            // Example with targetDistance 13 and speed 5: distance becomes 5, then
                            // 9, then 12. Adding 2 would overshoot, so the last step moves only
                            // the remaining 1.
                            if (this.distance + this.speed < this.targetDistance) {
                                if (this.y < -2) {
                                    this.game.scroll = this.game.scroll + this.speed;
                                } else {
                                    this.y = this.y - this.speed;
                                }
                                this.distance = this.distance + this.speed;
                                this.speed = (this.speed == 1) ? 1 : (this.speed - 1);
                                break;
                            }
                            if (this.y < -2) {
                                this.game.scroll = this.game.scroll + (this.targetDistance - this.distance);
                            } else {
                                this.y = this.y - (this.targetDistance - this.distance);
                            }
                            // startFall sets state 3, and checkLanding may then change it to 4.
                            this.startFall();
                            this.checkLanding();
                            break;
                        case 3:
                            this.x = this.x + this.dx;
                            if (this.game.checkPlatformHit(this)) {
                                fendetoMID.getInstance().soundPlayer.onAction(4);
                            }
                            // Above the screen the fall scrolls the view back down. If scroll
                            // would go negative, y and scroll are both pinned to 0 so normal
                            // falling resumes.
                            if (this.y < -2) {
                                this.game.scroll = this.game.scroll - speed;
                                if (this.game.scroll < 0) {
                                    this.y = 0;
                                    this.game.scroll = 0;
                                }
                            } else {
                                this.y = this.y + this.speed;
                                if (this.y > 128) {
                                    this.walking = false;
                                    this.game.loseLife();
                                } else if (this.game.checkPillarHit(this, this.pillarRow)) {
                                    this.dx = 0;
                                    this.startJump(69);
                                } else if (this.game.checkLanding(this)) {
                                    this.walking = false;
                                    this.frameIndex = 0;
                                }
                            }
                            ++this.speed;
                            break;
                        case 4:
                            this.y = this.y + this.speed;
                            if (this.y > 128) {
                                this.walking = false;
                                this.game.loseLife();
                            }
                            ++this.speed;
                            break;
                    }
                    Thread.sleep(this.delay);
                    this.game.repaint();
                } else {
                    // While paused, the thread polls every half second without changing state.
                    Thread.yield();
                    Thread.sleep(500L);
                }
            }
            this.dx = 0;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Plays sound 2 and begins the fall at speed 1, ticking every 100 ms.
     */
    public void startFall() {
        fendetoMID.getInstance().soundPlayer.onAction(2);
        this.state = 3;
        this.frameIndex = 5;
        this.delay = 100;
        this.speed = 1;
    }

    public void startRise() {
        this.frameIndex = 0;
        this.state = 1;
        this.delay = 100;
    }

    /**
     * Before reachedTop: canBounce is cleared below jumpHeight, and pillarRow is derived from y.
     * Example: y 52 gives (130 - 52 - 26) / 13 = 4.
     */
    public void checkLanding() {
        if (!this.reachedTop) {
            if (this.y > this.game.jumpHeight) {
                this.canBounce = false;
            }
            if (this.y < 130) {
                pillarRow = (130 - this.y - 26)/13;
            }
        } else {
            // Once reachedTop is set, every jump ends in state 4.
            this.state = 4;
        }
    }

    public void startJump(int theTargetDistance) {
        this.canBounce = true;
        this.distance = 0;
        this.frameIndex = 4;
        this.targetDistance = theTargetDistance;
        // The speed is 5 when launching from the rise and 11 otherwise, for example after a pillar
        // hit.
        if (this.state == 1) {
            this.speed = 5;
        } else {
            this.speed = 11;
        }
        this.state = 2;
        this.delay = 100;
    }

    public void drawEyes(Graphics g, int eyesY) {
        // The eyes appear only on frame 0 or 6, and only when randomInt(10) exceeds 8.
        if (fendetoMID.getInstance().randomInt(10) > 8 && (this.frameIndex == 0 || this.frameIndex == 6)) {
            g.drawImage(this.game.characterImages[20], this.x, eyesY + 6, Graphics.TOP | Graphics.HCENTER);
        }
    }
}
