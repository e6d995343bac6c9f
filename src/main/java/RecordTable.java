class RecordTable {
  public int count;
  public int[] stateTable;
  public int[][] xs;
  public int[][] ys;
  public int[][] widths;
  public int[][] heights;

  public RecordTable(String name) {
    Util.mediumBuffer.load(name);
    int idx = 0;
    count = Util.mediumBuffer.data[idx++];
    stateTable = new int[count];
    xs = new int[count][];
    ys = new int[count][];
    widths = new int[count][];
    heights = new int[count][];
    for (int i = 0; i < count; i++) {
      stateTable[i] = Util.mediumBuffer.data[idx++];
      xs[i] = new int[stateTable[i]];
      ys[i] = new int[stateTable[i]];
      widths[i] = new int[stateTable[i]];
      heights[i] = new int[stateTable[i]];

      for (int j = 0; j < stateTable[i]; j++) {
        xs[i][j] = Util.mediumBuffer.data[idx++];
        ys[i][j] = Util.mediumBuffer.data[idx++];
        widths[i][j] = Util.mediumBuffer.data[idx++];
        heights[i][j] = Util.mediumBuffer.data[idx++];
      }
    }
  }

  public int getFrame(int i, int j) {
    return xs[i][j];
  }

  public int getY(int i, int j, boolean flag) {
    return flag ? -ys[i][j] : ys[i][j];
  }

  public int getWidth(int i, int j, boolean flag) {
    return flag ? -widths[i][j] : widths[i][j];
  }

  public int getDx(int i, int j, int dir) {
    int y = 0;
    switch (dir) {
      case 0:
        y = ys[i][j];
        break;
      case 1:
        y = -ys[i][j];
        break;
    }
    return y;
  }

  public int getDy(int i, int j, int dir) {
    int width = 0;
    switch (dir) {
      case 2:
        width = widths[i][j];
        break;
      case 3:
        width = -widths[i][j];
        break;
    }
    return width;
  }

  public int getDelay(int i, int j) {
    return heights[i][j];
  }
}
