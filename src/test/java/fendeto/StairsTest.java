/*
 * Places platforms under the newest runner and makes it jump. A frame-0 platform adds time, a
 * frame-2 platform adds 3 points, and a platform above the jump is passed. A pickup then bounces
 * the third runner onto the top stair. That landing scrolls the screen by 26 and moves every
 * runner down. The way is cleared first, so only the placed platforms and pickup are met.
 */
package fendeto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Platforms add time or points, a pickup bounces the runner up to the top stair,
 * and landing there scrolls the screen one stair and refills it.
 */
public class StairsTest {

    @Test
    public void platformsPickupsAndTheTopStairScroll() throws Exception {
        Host.start();
        GameScreen game = Host.startGame();
        Host.clearWay(game);

        // Frame 0 adds 30 to the countdown; the runner lands on the first stair. A platform wholly
        // above the top of the jump is not hit.
        BabySprite above = game.platforms[1];
        above.frame = 1;
        above.offset = 5;
        // The platform is set at x lastX - 5 and y 28, above the top of the jump, so it must not
        // be hit.
        above.posX = game.lastX - 5;
        above.posY = 28;
        jump(game, 0);
        Host.waitFor("the first landing", 5000, () -> game.ballCount == 2);
        assertTrue("countdown " + game.bonus, game.bonus > 160);
        assertEquals(1, game.score);
        // It is moved away so that it plays no part in the later jumps.
        above.posY = -100;

        // Frame 2 adds its points, 3; the runner lands on the second stair.
        jump(game, 2);
        Host.waitFor("the second landing", 5000, () -> game.ballCount == 3);
        assertEquals(5, game.score);
        // After two landings jumpHeight is 26, where PlayTest sees 52 after one.
        assertEquals(26, game.jumpHeight);

        // A plain jump falls short of the top stair; a pickup under the runner bounces it there.
        Pickup pickup = new Pickup(game, 0);
        pickup.row = 2;
        pickup.x = game.lastX;
        // Index 2 is free, since clearWay nulls every pickup but index 0.
        game.pillars[2] = pickup;
        Hopper third = game.balls[2];
        third.x = game.lastX;
        Host.press(game, Host.FIRE);
        Host.waitFor("the scroll", 8000, () -> game.ballCount == 4);
        assertEquals(6, game.score);
        // The runners' y values (104 for the first, 52 for the third) are read after the scroll.
        assertEquals(26, game.scrollY);
        // Every runner moved down one stair.
        assertEquals(104, game.balls[0].y);
        assertEquals(52, third.y);
        assertTrue(game.balls[3].walking);
        assertTrue(game.pillarCount >= 12);
        // An entry must also stand at index pillarCount, one past the count.
        assertNotNull(game.pillars[game.pillarCount]);
    }

    /** Places a platform of the given frame under the newest runner and makes it jump. */
    private static void jump(GameScreen game, int frame) {
        BabySprite platform = game.platforms[0];
        platform.frame = frame;
        // The offset falls by 2 per frame: frame 0 gives 7 and frame 2 gives 3. The platform is
        // placed at lastX - 5, with y 70 under the jump.
        platform.offset = 7 - frame * 2;
        platform.posX = game.lastX - 5;
        platform.posY = 70;
        game.balls[game.ballCount - 1].x = game.lastX;
        Host.press(game, Host.FIRE);
    }
}
