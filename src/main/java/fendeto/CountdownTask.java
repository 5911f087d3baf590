/*
 * After a one-second wait, counts the game's bonus down by one each second and calls showGameOver
 * whenever the bonus is already zero. While paused it only sleeps, and the loop ends once gameOver
 * is set or a sleep throws.
 */
package fendeto;

public class CountdownTask implements Runnable {
    GameScreen game;

    public CountdownTask(GameScreen aGame) {
        this.game = aGame;
    }

    public void run() {
        try {
            Thread.sleep(1000);
            
            while (!this.game.gameOver) {
                if (!this.game.paused) {
                    if (this.game.bonus != 0) {
                        this.game.bonus--;
                    } else {
                        this.game.showGameOver();
                        
                    }
                    Thread.sleep(1000L);
                } else {
                    Thread.sleep(1000L);
                }
            }
        } catch (Exception ex) {
            
        }
    }
}
