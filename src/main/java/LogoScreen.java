/*
 * Shows a centred logo on a filled background, then hands over to the menu. init sets the timer
 * and loads the image; tick counts its calls and switches to the menu state once the count passes
 * 15, on the 16th tick; exit drops the image references.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class LogoScreen implements GameScreen {
   private Image logoImage;
   private Image backImage;
   private Image tempImage;
   private int frameCount;

   public void init() {
      MainCanvas.instance.updateTimer(100L);
      this.logoImage = Util.loadImage("logo/paran.png");
   }

   public void tick() {
      ++this.frameCount;
      if (this.frameCount > 15) {
         MainCanvas.instance.switchState(MainCanvas.MENU_STATE);
      }

   }

   public void keyPressed(int keyCode) {
   }

   public void keyReleased(int keyCode) {
   }

   public void paint(Graphics g) {
      g.setColor(16777215);
      g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
      GraphicsUtil.drawImage(g, this.logoImage, GameCanvas.centerX, GameCanvas.centerY, Graphics.VCENTER | Graphics.HCENTER);
   }

   public void exit() {
      this.logoImage = null;
      this.backImage = null;
      this.logoImage = null;
   }
}
