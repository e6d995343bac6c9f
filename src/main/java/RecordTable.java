/**
 * Holds per-animation step tables loaded from one buffer. The first element gives the animation
 * count, and each animation is a length followed by that many groups of four values: a frame
 * number and three offsets. The getters index by animation and step, and getDx and getDy return an
 * offset only for matching direction codes.
 */
class RecordTable {
  public int count;
  public int[] lengths;
  public int[][] frames;
  public int[][] dxs;
  public int[][] dys;
  public int[][] dzs;

  public RecordTable(String name) {
    Util.mediumBuffer.load(name);
    int idx = 0;
    count = Util.mediumBuffer.data[idx++];
    lengths = new int[count];
    frames = new int[count][];
    dxs = new int[count][];
    dys = new int[count][];
    dzs = new int[count][];
    for (int i = 0; i < count; i++) {
      lengths[i] = Util.mediumBuffer.data[idx++];
      frames[i] = new int[lengths[i]];
      dxs[i] = new int[lengths[i]];
      dys[i] = new int[lengths[i]];
      dzs[i] = new int[lengths[i]];

      for (int j = 0; j < lengths[i]; j++) {
        frames[i][j] = Util.mediumBuffer.data[idx++];
        dxs[i][j] = Util.mediumBuffer.data[idx++];
        dys[i][j] = Util.mediumBuffer.data[idx++];
        dzs[i][j] = Util.mediumBuffer.data[idx++];
      }
    }
  }

  public int getFrame(int anim, int step) {
    return frames[anim][step];
  }

  public int getDxFlipped(int anim, int step, boolean flip) {
    return flip ? -dxs[anim][step] : dxs[anim][step];
  }

  public int getDyFlipped(int anim, int step, boolean flip) {
    return flip ? -dys[anim][step] : dys[anim][step];
  }

  /**
   * Direction 0 gives the stored x offset, 1 gives its negation, and any other direction gives 0;
   * a stored 3 reads as 3, -3 or 0.
   */
  public int getDx(int anim, int step, int dir) {
    int dx = 0;
    switch (dir) {
      case 0:
        dx = dxs[anim][step];
        break;
      case 1:
        dx = -dxs[anim][step];
        break;
    }
    return dx;
  }

  /**
   * Only directions 2 and 3 move on y, with 3 negating the stored value.
   */
  public int getDy(int anim, int step, int dir) {
    int dy = 0;
    switch (dir) {
      case 2:
        dy = dys[anim][step];
        break;
      case 3:
        dy = -dys[anim][step];
        break;
    }
    return dy;
  }

  public int getDz(int anim, int step) {
    return dzs[anim][step];
  }
}
