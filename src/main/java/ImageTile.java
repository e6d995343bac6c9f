/*
 * Wraps one image with an optional anchor point and draws it plainly, anchored, or mirrored
 * horizontally. Mirroring slices the image into one-pixel clipped columns using width and height,
 * and only the (String, int, int) constructor fills those in. Each mirrored draw then resets the
 * clip to the whole screen, dropping any clip the caller had set.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class ImageTile {
   private Image image;
   private int anchorX;
   private int anchorY;
   private static int tileOffset;
   private int width;
   private int height;

   public ImageTile(Image image) {
      this.image = image;
   }

   public ImageTile(String path) {
      // Paths starting with /o/t/ take the single character after the prefix as a frame index; for
      // example, /o/t/3 passes 3 as both index arguments of Util.loadFrame. Any path given here
      // must be at least five characters long.
      if (path.substring(0, 5).equals("/o/t/")) {
         int index = Integer.parseInt(path.substring(5, 6));
         this.image = Util.loadFrame(0, "thing", index, index);
      } else {
         this.image = Util.loadImage(path);
      }
   }

   public ImageTile(Image image, int anchorX, int anchorY) {
      this.image = image;
      this.anchorX = anchorX;
      this.anchorY = anchorY;
   }

   public ImageTile(String path, int anchorX, int anchorY) {
      this.image = Util.loadImage(path);
      this.width = this.image.getWidth();
      this.height = this.image.getHeight();
      this.anchorX = anchorX;
      this.anchorY = anchorY;
   }

   public void draw(Graphics g, int x, int y, int anchor) {
      g.drawImage(this.image, x, y, anchor);
   }

   // draws the image mirrored horizontally, one pixel column at a time
   public void drawMirrored(Graphics g, int x, int y, int anchor) {
      // Screen column x+c shows source column width-1-c, the same column slicing as
      // GraphicsUtil.drawImageMirrored.
      tileOffset = x - this.width + 1;

      for(int column = 0; column < this.width; ++column) {
         g.setClip(x + column, y, 1, this.height);
         g.drawImage(this.image, tileOffset + (column << 1), y, anchor);
      }

      g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
   }

   public void drawAnchored(Graphics g, int x, int y) {
      g.drawImage(this.image, x - this.anchorX, y - this.anchorY, Graphics.TOP | Graphics.LEFT);
   }

   public void drawMirroredAnchored(Graphics g, int x, int y) {
      tileOffset = x - (this.width - this.anchorX + 1);

      for(int column = 0; column < this.width; ++column) {
         g.setClip(x + column, y, 1, this.height);
         g.drawImage(this.image, tileOffset + (column << 1), y, Graphics.TOP | Graphics.LEFT);
      }

      g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
   }
}
