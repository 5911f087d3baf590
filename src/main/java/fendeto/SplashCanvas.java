/*
 * Shows two splash screens in turn on a white canvas, then starts the game. The constructor loads
 * every image and lays out the first screen. showNotify starts a single thread that repaints,
 * waits 1.5 s, lays out the second screen, waits again, frees the images and calls startGame.
 */
package fendeto;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SplashCanvas extends Canvas implements Runnable {
  private Image        httpImage;
  private Image        spareImage;
  private Image        chiImage;
  private Image        logoToImage;
  private Image        huasongImage;
  private Image        sloImage;
  private Thread       loadingThread;
  /**
   * phase selects the screen that paint draws, and splashing keeps the thread looping until
   * release clears it.
   */
  private boolean      splashing;
  private int          stage;
  private int          phase;
  int                  logoTopY, textY, logoX, httpX;

  public SplashCanvas() {
    this.splashing = true;
    this.stage = 1;
    this.phase = 1;
    try {
      this.loadImages();
      this.loadStage2();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void loadStage2() throws Exception { }

  protected void paint(Graphics g) {
    g.setColor(255, 255, 255);
    g.fillRect(0, 0, this.getWidth(), this.getHeight());
    if (this.phase == 1) {
      g.drawImage(this.huasongImage, this.logoX, this.logoTopY, Graphics.TOP | Graphics.LEFT);
      // This line sits centred, 21 pixels above the text row.
      g.drawImage(this.chiImage, (this.getWidth() - this.chiImage.getWidth())/2, this.textY - 21, Graphics.TOP | Graphics.LEFT);
      g.drawImage(this.httpImage, this.httpX, this.textY, Graphics.TOP | Graphics.LEFT);
    } else {
      g.drawImage(this.logoToImage, this.logoX, this.logoTopY, Graphics.TOP | Graphics.LEFT);
      g.drawImage(this.sloImage, this.httpX, this.textY, Graphics.TOP | Graphics.LEFT);
    }
  }

  private void loadImages() {
    try {
      this.httpImage = Image.createImage("/http.png");
      this.chiImage = Image.createImage("/chi.png");
      this.logoToImage = Image.createImage("/logo_to.png");
      this.huasongImage = Image.createImage("/huasongogo.png");
      this.sloImage = Image.createImage("/slo.png");
      this.logoX = (this.getWidth() - this.huasongImage.getWidth()) / 2;
      this.httpX = (this.getWidth() - this.httpImage.getWidth()) / 2;
      // Centres a block made of the logo, a 16-pixel gap and the http image. For a 208-pixel
      // height, a 40-pixel logo and a 20-pixel http image, logoTopY is (208 - 16 - 40 - 20) / 2 =
      // 66 and textY is 66 + 16 + 40 + 5 = 127.
      this.logoTopY = (this.getHeight() - 16 - this.huasongImage.getHeight() - this.httpImage.getHeight()) / 2;
      this.textY = this.logoTopY + 16 + this.huasongImage.getHeight() + 5;
    } catch (Exception ex) { }
  }

  /**
   * Clears splashing, drops every image reference and then requests garbage collection.
   */
  public void release() {
    this.splashing = false;
    this.httpImage = null;
    this.spareImage = null;
    this.chiImage = null;
    this.logoToImage = null;
    this.huasongImage = null;
    this.sloImage = null;
    System.gc();
  }

  public void showNotify() {
    // Shown again during the splash, the running thread goes on; no second one starts.
    if (this.loadingThread == null) {
      this.loadingThread = new Thread(this);
      this.loadingThread.start();
    }
  }

  public void run() {
    while (this.splashing) {
      this.repaint();
      if (this.phase == 1) {
        this.sleepFor(1500);
        // The second screen stacks logo_to directly above slo, both centred horizontally, with no
        // gap.
        this.logoX = (this.getWidth() - this.logoToImage.getWidth()) / 2;
        this.httpX = (this.getWidth() - this.sloImage.getWidth()) / 2;
        this.logoTopY = (this.getHeight() - this.logoToImage.getHeight() - this.sloImage.getHeight()) / 2;
        this.textY = this.logoTopY + this.logoToImage.getHeight();
        this.phase = 2;
      } else if (this.phase == 2 && this.stage == 1) {
        this.sleepFor(1500);
        // release has already cleared splashing, so the loop ends after this pass.
        this.release();
        fendetoMID.getInstance().startGame();
        this.splashing = false;
      }
    }
  }
  
  private void sleepFor(int ms) {
    try {
      Thread.sleep(ms);
    } catch (InterruptedException ex) { }
  }
}
