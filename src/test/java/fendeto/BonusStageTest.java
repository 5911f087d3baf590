/*
 * Checks that a runner landing on a frame-5 platform swaps the display to the game's pauseScreen
 * and pauses the game. Walking the baby through its three rows must then score and return to the
 * game. playStage runs one whole round and is called twice on the same game, so the stage's row
 * indices must be reset each time it opens. The level argument is what game.level must read once
 * the top row is walked. Between rounds the test waits for balls[0] to be replaced by a new
 * runner.
 */
package fendeto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** A runner that hits the flashing platform opens the bonus stage, every time. */
public class BonusStageTest {

    @Test
    public void theStageOpensTwiceScoresItsBarsAndReturnsToTheGame() throws Exception {
        fendetoMID midlet = Host.start();
        GameScreen game = Host.startGame();
        // The stage's first bar brings the score to 100, which raises the level once.
        game.score = 97;
        game.level = 1;
        playStage(game, 2);
        // The first runner falls off after the stage; the next one hits the platform again.
        Hopper first = game.balls[0];
        Host.waitFor("the next runner", 8000, () -> game.balls[0] != first);
        playStage(game, 1);
    }

    /**
     * Makes the runner jump onto a flashing platform, then walks the baby to the stage's exit; the
     * level is checked once the top row is walked.
     */
    private static void playStage(GameScreen game, int level) throws InterruptedException {
        Host.clearWay(game);
        BabySprite platform = game.platforms[0];
        platform.posX = 30;
        platform.posY = 70;
        // Frame 5 is the frame these tests give the platform that opens the stage; frames 0 and 2
        // are used in StairsTest.
        platform.frame = 5;
        // The newest runner sits at ballCount - 1, and only that one is moved over the platform at
        // x 30.
        Hopper runner = game.balls[game.ballCount - 1];
        runner.x = 36;
        Host.press(game, Host.FIRE);

        // The stage is read before the wait, so the wait and every later check see the same
        // object.
        GameCanvas stage = game.pauseScreen;
        Host.waitFor("the bonus stage", 4000, () -> Host.current() == stage);
        assertTrue(game.paused);
        // These starting values are asserted in both rounds, so a stage opened a second time must
        // begin from the same slots.
        assertEquals(5, stage.babyX);
        assertEquals(14, stage.babyY);
        assertEquals(0, stage.topStart);
        assertEquals(5, stage.midStop);
        assertEquals(0, stage.leftStart);
        long score = game.score;

        Host.press(stage, Host.RIGHT);
        Host.waitFor("the middle row", 20000, () -> stage.babyY == 57 && stage.babyState == 6);
        assertEquals(level, game.level);
        // Each row is walked in the direction pressed: right on top, left in the middle and right
        // at the bottom. The presses wait for y 14, 57 and 101 in turn.
        Host.press(stage, Host.LEFT);
        Host.waitFor("the bottom row", 20000, () -> stage.babyY == 101);
        Host.press(stage, Host.RIGHT);
        Host.waitFor("the game", 15000, () -> Host.current() == game);

        assertFalse(game.paused);
        // Each index past its end shows that the row's slots were used up.
        assertTrue(stage.topStart > stage.lastTopSlot);
        assertTrue(stage.midStop < 0);
        assertTrue(stage.leftStart > stage.lastRightSlot);
        // The bound is 4 * 3 + 6 * 5 + 4 * 1 = 12 + 30 + 4 = 46 points over the score read on
        // entry.
        assertTrue("bars scored: " + (game.score - score), game.score - score >= 4 * 3 + 6 * 5 + 4 * 1);
    }
}
