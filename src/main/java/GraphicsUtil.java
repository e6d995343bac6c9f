/*
 * Static drawing helpers over a MIDP Graphics: anchor-aware rectangles and text, images cut from
 * sprite sheets, horizontally mirrored images, framed panels and numbers drawn with digit sprites.
 * alignX and alignY turn an anchor into a top-left corner and leave it in static scratch fields,
 * which the calling method reads straight after, so each result holds only until the next helper
 * call. The mirroring and frame methods change the clip and end by resetting it to the full
 * screen, so any clip set before the call is lost.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class GraphicsUtil {
   /**
    * Each anchor is a MIDP TOP, VCENTER or BOTTOM flag or'd with a LEFT, HCENTER or RIGHT flag;
    * for example, 20 is TOP|LEFT and 3 is VCENTER|HCENTER.
    */
   public static final int ANCHOR_TOP_LEFT = 20;
   public static final int ANCHOR_TOP_CENTER = 17;
   public static final int ANCHOR_TOP_RIGHT = 24;
   public static final int ANCHOR_MID_LEFT = 6;
   public static final int ANCHOR_CENTER = 3;
   public static final int ANCHOR_MID_RIGHT = 10;
   public static final int ANCHOR_BOTTOM_LEFT = 36;
   public static final int ANCHOR_BOTTOM_CENTER = 33;
   public static final int ANCHOR_BOTTOM_RIGHT = 40;
   /**
    * 50 keeps VCENTER, TOP and BOTTOM; 13 keeps HCENTER, LEFT and RIGHT.
    */
   private static final int VERTICAL_MASK = 50;
   private static final int HORIZONTAL_MASK = 13;
   private static int alignedX;
   private static int alignedY;
   private static int frameLeft;
   private static int frameTop;
   private static int imageWidth;
   private static int imageHeight;

   /**
    * Writes the top edge into alignedY. VCENTER halves the height with a shift, so y 100 with
    * height 31 gives 85; BASELINE, or no vertical flag, falls to the default and is treated like
    * TOP.
    */
   private static void alignY(int y, int height, int anchor) {
      switch (anchor & VERTICAL_MASK) {
         case Graphics.VCENTER:
            alignedY = y - (height >> 1);
            break;
         case Graphics.TOP:
            alignedY = y;
            break;
         case Graphics.BOTTOM:
            alignedY = y - height;
            break;
         default:
            alignedY = y;
      }

   }

   /**
    * Applies the same rule to the left edge and writes it into alignedX; for example, RIGHT with x
    * 100 and width 40 gives 60.
    */
   private static void alignX(int x, int width, int anchor) {
      switch (anchor & HORIZONTAL_MASK) {
         case Graphics.HCENTER:
            alignedX = x - (width >> 1);
            break;
         case Graphics.LEFT:
            alignedX = x;
            break;
         case Graphics.RIGHT:
            alignedX = x - width;
            break;
         default:
            alignedX = x;
      }

   }

   public static void clipAligned(Graphics g, int x, int y, int width, int height, int anchor) {
      alignX(x, width, anchor);
      alignY(y, height, anchor);
      g.setClip(alignedX, alignedY, width, height);
   }

   public static void setColor(Graphics g, int color) {
      g.setColor(color);
   }

   public static void drawAlignedRect(Graphics g, int x, int y, int width, int height, int anchor, int color) {
      alignX(x, width, anchor);
      alignY(y, height, anchor);
      g.setColor(color);
      // Width and height are reduced by one because drawRect covers one pixel more than its size,
      // so the outline spans exactly width by height pixels.
      g.drawRect(alignedX, alignedY, width - 1, height - 1);
   }

   public static void drawRectAligned(Graphics g, int x, int y, int width, int height, int anchor) {
      alignX(x, width, anchor);
      alignY(y, height, anchor);
      g.drawRect(alignedX, alignedY, width - 1, height - 1);
   }

   public static void fillAlignedRect(Graphics g, int x, int y, int width, int height, int anchor, int color) {
      alignX(x, width, anchor);
      alignY(y, height, anchor);
      g.setColor(color);
      g.fillRect(alignedX, alignedY, width, height);
   }

   public static void fillRectAligned(Graphics g, int x, int y, int width, int height, int anchor) {
      alignX(x, width, anchor);
      alignY(y, height, anchor);
      g.fillRect(alignedX, alignedY, width, height);
   }

   public static void fillRect(Graphics g, int x, int y, int width, int height) {
      g.fillRect(x, y, width, height);
   }

   public static void drawLines(Graphics g, String[] lines, int x, int y, int lineSpacing, int anchor) {
      // The block height counts full spacing between lines but only one lineHeight for the last
      // line: 3 lines, spacing 14 and lineHeight 12 give 42 - 2 = 40.
      alignY(y, lines.length * lineSpacing - (lineSpacing - TextUtil.lineHeight), anchor);

      for(int i = 0; i < lines.length; ++i) {
         // Vertical placement is already resolved, so each line is drawn with TOP plus only the
         // horizontal part of the anchor, and drawString applies LEFT, HCENTER or RIGHT itself.
         g.drawString(lines[i], x, alignedY + i * lineSpacing, Graphics.TOP | anchor & HORIZONTAL_MASK);
      }

   }

   public static void drawString(Graphics g, String text, int x, int y, int anchor) {
      alignY(y, TextUtil.lineHeight, anchor);
      g.drawString(text, x, alignedY, Graphics.TOP | anchor & HORIZONTAL_MASK);
   }

   public static void drawStringAt(Graphics g, int scroll, String text, int x, int y, int anchor) {
      drawString(g, text, x, y - scroll, anchor);
   }

   public static void drawLinesAt(Graphics g, int scroll, String[] lines, int x, int y, int lineSpacing, int anchor) {
      drawLines(g, lines, x, y - scroll, lineSpacing, anchor);
   }

   public static void reset() {
   }

   public static void drawImage(Graphics g, Image image, int x, int y, int anchor) {
      g.drawImage(image, x, y, anchor);
   }

   // draws the image mirrored horizontally, one pixel column at a time
   public static void drawImageMirrored(Graphics g, Image image, int x, int y, int anchor) {
      imageWidth = image.getWidth();
      imageHeight = image.getHeight();
      // Each pass clips to one screen column and shifts the image two pixels further right, so
      // screen column x+c shows source column width-1-c; with width 4, column 0 shows source
      // column 3. The clip treats x and y as the left and top edges.
      alignedX = x - imageWidth + 1;

      for(int column = 0; column < imageWidth; ++column) {
         g.setClip(x + column, y, 1, imageHeight);
         g.drawImage(image, alignedX + (column << 1), y, anchor);
      }

      g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
   }

   public static void drawImageFrame(Graphics g, Image image, int x, int y, FrameData frame) {
      // The frame's anchor point lands on (x, y). The clip is the frame rectangle, and the whole
      // sheet is shifted by frame.x and frame.y so that only that sub-rectangle shows through.
      alignedX = x - frame.anchorX;
      alignedY = y - frame.anchorY;
      g.setClip(alignedX, alignedY, frame.width, frame.height);
      g.drawImage(image, alignedX - frame.x, alignedY - frame.y, Graphics.TOP | Graphics.LEFT);
      g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
   }

   public static void drawImageFrameMirrored(Graphics g, Image image, int x, int y, FrameData frame) {
      // The frame spans frameLeft to frameLeft+width-1, and column c shows sheet column
      // frame.x+width-1-c. With width 10, anchorX 3 and x 50, frameLeft is 42, the frame covers
      // 42..51, and column 42 shows the frame's last sheet column.
      frameLeft = x - (frame.width - frame.anchorX + 1);
      frameTop = y - frame.anchorY;

      for(int column = 0; column < frame.width; ++column) {
         g.setClip(frameLeft + column, frameTop, 1, frame.height);
         g.drawImage(image, frameLeft - (frame.x + frame.width) + 1 + (column << 1), frameTop - frame.y, Graphics.TOP | Graphics.LEFT);
      }

      g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
   }

   public static void drawRoundPanel(Graphics g, int x, int y, int width, int height, int fillColor, int borderColor) {
      g.setColor(fillColor);
      g.fillRoundRect(x, y, width, height, 5, 5);
      g.setColor(borderColor);
      g.drawRoundRect(x, y, width - 1, height - 1, 5, 5);
   }

   public static void drawRoundFrame(Graphics g, int x, int y, int width, int height, int fillColor, int outerColor, int innerColor, int arc) {
      g.setColor(fillColor);
      g.fillRoundRect(x, y, width, height, arc + 2, arc + 2);
      g.setColor(outerColor);
      g.drawRoundRect(x, y, width - 1, height - 1, arc + 2, arc + 2);
      g.setColor(innerColor);
      // The inner outline is inset two pixels on each side and uses an arc two smaller than the
      // outer one.
      g.drawRoundRect(x + 2, y + 2, width - 5, height - 5, arc, arc);
   }

   public static void drawBevelBox(Graphics g, int x, int y, int width, int height, int lightColor, int darkColor, int innerColor) {
      g.setColor(innerColor);
      g.drawRect(x + 1, y + 1, width - 2, height - 2);
      g.setColor(lightColor);
      // The top and left edges are drawn in the light colour and the right and bottom edges in the
      // dark one. The dark lines sit at x+width and y+height, one pixel past the inner rectangle.
      g.drawLine(x, y, x + width, y);
      g.drawLine(x, y, x, y + height - 1);
      g.setColor(darkColor);
      g.drawLine(x + width, y, x + width, y + height);
      g.drawLine(x, y + height, x + width, y + height);
   }

   public static void drawNumber(Graphics g, SpriteFrames2 digits, int value, int x, int y, int spacing) {
      int count = 0;

      // Counts decimal digits by repeated division. Zero runs no iterations, so it is forced to
      // one digit below.
      for(int rest = value; 0 != rest; ++count) {
         rest /= 10;
      }

      if (value == 0) {
         count = 1;
      }

      // Digits come off least significant first and fill slots from the right: 305 with spacing 8
      // draws 5 at x+16, 0 at x+8 and 3 at x.
      for(count -= 1; count >= 0; --count) {
         int digit = value % 10;
         value /= 10;
         digits.drawFrame(g, digit, x + count * spacing, y);
      }

   }

   public static boolean drawNumberIfValid(Graphics g, SpriteFrames2 digits, int value, int x, int y, int spacing) {
      // Negative values draw nothing and return false.
      if (value < 0) {
         return false;
      } else {
         int count = 0;

         for(int rest = value; 0 != rest; ++count) {
            rest /= 10;
         }

         if (value == 0) {
            count = 1;
         }

         // Right-aligned: the units digit sits at x and each higher digit one spacing further
         // left, so 42 with spacing 6 draws 2 at x and 4 at x-6.
         for(int i = 0; i < count; ++i) {
            int digit = value % 10;
            value /= 10;
            digits.drawFrame(g, digit, x - spacing * i, y);
         }

         return true;
      }
   }

   public static void drawNumberCentered(Graphics g, SpriteFrames2 digits, int value, int x, int y, int spacing) {
      int count = 0;

      for(int rest = value; 0 != rest; ++count) {
         rest /= 10;
      }

      if (value == 0) {
         count = 1;
      }

      for(int pos = count - 1; pos >= 0; --pos) {
         int digit = value % 10;
         value /= 10;
         // The whole run is shifted left by spacing*count/2: 305 with spacing 8 shifts by 12,
         // drawing 3 at x-12, 0 at x-4 and 5 at x+4.
         digits.drawFrame(g, digit, x + pos * spacing - spacing * count / 2, y);
      }

   }

   /**
    * Draws a fixed 140 by 172 panel placed around the canvas centre. It carries either a bevelled
    * title bar or, when noTitle is set, a pair of divider lines; buttons frame 1 goes on the left
    * and frame 0 on the right.
    */
   public static void drawDialogFrame(Graphics g, SpriteFrames2 corners, SpriteFrames2 buttons, boolean noTitle) {
      drawRoundPanel(g, GameCanvas.centerX - 60 - 10, GameCanvas.centerY - 73 - 5, 140, 172, 14797471, 10262098);
      if (!noTitle) {
         g.setColor(10649388);
         g.fillRect(GameCanvas.centerX - 59 - 10, GameCanvas.centerY - 72 - 5, 137, 22);
         drawBevelBox(g, GameCanvas.centerX - 59 - 10, GameCanvas.centerY - 72 - 5, 137, 22, 14469275, 7232055, 10649388);
         g.setColor(5588775);
         g.drawLine(GameCanvas.centerX - 59 - 10, GameCanvas.centerY - 55, GameCanvas.centerX + 58 + 10, GameCanvas.centerY - 55);
      } else {
         g.setColor(10845481);
         g.drawLine(GameCanvas.centerX - 59 - 10, GameCanvas.centerY - 58, GameCanvas.centerX + 58 + 10, GameCanvas.centerY - 58);
         g.setColor(7035185);
         g.drawLine(GameCanvas.centerX - 59 - 10, GameCanvas.centerY - 57, GameCanvas.centerX + 58 + 10, GameCanvas.centerY - 57);
      }

      g.setColor(2103320);
      g.drawLine(GameCanvas.centerX + 62 - 2 + 10, GameCanvas.centerY - 73 - 2 - 3 + 20, GameCanvas.centerX + 62 - 2 + 10, GameCanvas.centerY + 73 + 2 - 1 + 20);
      g.drawLine(GameCanvas.centerX - 59 - 10, GameCanvas.centerY + 74 + 2 - 1 + 20, GameCanvas.centerX + 60 + 10, GameCanvas.centerY + 74 + 2 - 1 + 20);
      g.setColor(5654313);
      g.drawRect(GameCanvas.centerX - 62 - 10, GameCanvas.centerY - 74 - 4, 143, 173);
      g.setColor(16574391);
      g.drawRect(GameCanvas.centerX - 61 - 10, GameCanvas.centerY - 73 - 4, 141, 171);
      g.setColor(5654313);
      g.drawRect(GameCanvas.centerX - 60 - 10, GameCanvas.centerY - 72 - 4, 139, 169);
      buttons.drawFrame(g, 1, GameCanvas.centerX - 49 - 13, GameCanvas.centerY - 1 + 60 + 20);
      buttons.drawFrame(g, 0, GameCanvas.centerX + 1 + 7 + 10, GameCanvas.centerY - 1 + 60 + 20);

      // All four corner frames are drawn at one point, so where each one lands depends on that
      // frame's own offsets.
      for(int i = 0; i < 4; ++i) {
         corners.drawFrame(g, i, GameCanvas.centerX - 60 - 10, GameCanvas.centerY - 73 - 3);
      }

   }
}
