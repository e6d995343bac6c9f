/*
 * Pairs one image with an array of frame rectangles and draws single frames through a clip, either
 * as stored or mirrored left to right. Frames come either from a .mix buffer whose header names
 * the image, or from a caller that passes them in along with an image or a path. drawFrame and
 * drawFrameMirrored both restore a full-screen clip when done.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class SpriteFrames2 {
  private Image image;
  private FrameData[] frames;

  /**
   * Reads the image name from the second element up to the first '>', and maps some listed path
   * names to bare file names. It then reads a frame count and six values per frame, masking the
   * first four to 0..255 and keeping the last two as read.
   */
  public SpriteFrames2(String fileName) {
    Util.mediumBuffer.load(fileName);
    int idx = 0;
    idx++; // skip first byte
    int nameStart = idx;
    int nameLen = 0;
    while (Util.mediumBuffer.data[idx++] != '>') {
      nameLen++;
    }
    String imgName = new String(Util.mediumBuffer.data, nameStart, nameLen);
    if (imgName.equals("/o/comEff/mName0.png")) {
      image = Util.loadImage("mName0.png");
    } else if (imgName.equals("/o/comEff/mName1.png")) {
      image = Util.loadImage("mName1.png");
    } else if (imgName.equals("/o/comEff/motal.png")) {
      image = Util.loadImage("motal.png");
    } else if (imgName.equals("/o/comEff/comEff.png")) {
      image = Util.loadImage("comEff.png");
    } else if (imgName.equals("ui/sm/skill.png")) {
      image = Util.loadImage("skill.png");
    } else if (imgName.equals("ui/guage/scui.png")) {
      image = Util.loadImage("scui.png");
    } else if (imgName.equals("/o/comEff/motal.png")) {
      image = Util.loadImage("motal.png");
    } else if (imgName.equals("ui/mm/flag.png")) {
      image = Util.loadImage("flag.png");
    } else if (imgName.equals("/ui/sm/commonTabs.png")) {
      image = Util.loadImage("commonTabs.png");
    } else if (imgName.equals("ui/com/arrowKey.png")) {
      image = Util.loadImage("arrowKey.png");
    } else {
      image = Util.loadImage(imgName);
    }
    int frameCount = Util.mediumBuffer.data[idx++];
    frames = new FrameData[frameCount];
    for (int i = 0; i < frameCount; i++) {
      frames[i] = new FrameData(
              Util.mediumBuffer.data[idx++] & 0xff,
              Util.mediumBuffer.data[idx++] & 0xff,
              Util.mediumBuffer.data[idx++] & 0xff,
              Util.mediumBuffer.data[idx++] & 0xff,
              Util.mediumBuffer.data[idx++],
              Util.mediumBuffer.data[idx++]);
    }
  }

  public SpriteFrames2(Image img, FrameData[] frameData) {
    image = img;
    frames = frameData;
  }

  /**
   * Adds a missing leading '/' and picks a loader by path. '/o/h/' parses a one-digit index at
   * position 5 and a size between '_' and '.', so '/o/h/3_40.png' loads with index 3 and size 40.
   * The boss, enemy, npc and eff prefixes pass their single digit twice. A name under five
   * characters after the '/' step makes substring throw.
   */
  public SpriteFrames2(String name, FrameData[] frameData) {
    if (!name.substring(0, 1).equals("/")) {
      name = "/" + name;
    }
    int hIndex;
    if (name.substring(0, 5).equals("/o/h/")) {
      hIndex = Integer.parseInt(name.substring(5, 6));
      int size = Integer.parseInt(name.substring(name.indexOf("_") + 1, name
              .indexOf(".")));
      image = Util.loadFrame(0, hIndex + "", size, size);
    } else if (name.substring(0, 5).equals("/o/b/")) {
      hIndex = Integer.parseInt(name.substring(5, 6));
      image = Util.loadFrame(0, "boss", hIndex, hIndex);
    } else if (name.substring(0, 5).equals("/o/e/")) {
      hIndex = Integer.parseInt(name.substring(5, 6));
      image = Util.loadFrame(0, "enemy", hIndex, hIndex);
    } else if (name.substring(0, 5).equals("/o/n/")) {
      hIndex = Integer.parseInt(name.substring(5, 6));
      image = Util.loadFrame(0, "npc", hIndex, hIndex);
    } else if (name.substring(0, 7).equals("/o/eff/")) {
      hIndex = Integer.parseInt(name.substring(7, 8));
      image = Util.loadFrame(0, "eff", hIndex, hIndex);
    } else {
      image = Util.loadImage(name);
    }
    frames = frameData;
  }

  private static int drawX, drawY;
  /**
   * Clips to the frame's size at the destination minus its anchor, then shifts the whole image so
   * the frame's top-left lands at the clip origin.
   */
  public void drawFrame(Graphics graphics, int index, int destX, int destY) {
    drawX = destX - frames[index].anchorX;
    drawY = destY - frames[index].anchorY;
    graphics.setClip(drawX, drawY,
            frames[index].width, frames[index].height);
    graphics.drawImage(image,
            drawX - frames[index].x,
            drawY - frames[index].y,
            Graphics.TOP | Graphics.LEFT);
    graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
  }

  private static int tileX, tileY;
  /**
   * Draws one-pixel-wide columns so that screen column offset shows source column x + width - 1 -
   * offset, which flips the frame. The anchor is mirrored too: width 10 and anchorX 3 start the
   * frame at destX - 8.
   */
  public void drawFrameMirrored(Graphics graphics, int index, int destX,
                                int destY) {
    tileX = destX - (frames[index].width - frames[index].anchorX + 1);
    tileY = destY - frames[index].anchorY;
    for (int offset = 0; offset < frames[index].width; offset++) {
      graphics.setClip(tileX + offset, tileY, 1, frames[index].height);
      graphics.drawImage(image,
              (tileX - (frames[index].x + frames[index].width)) + 1
                      + (offset << 1),
              tileY - frames[index].y,
              Graphics.TOP | Graphics.LEFT);
    }
    graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
  }

  /**
   * Calls reset on every frame of this set.
   */
  public void updateFrames() {
    for (int i = 0; i < frames.length; i++) {
      frames[i].reset();
    }
  }
}
