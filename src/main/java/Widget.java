import javax.microedition.lcdui.Graphics;

abstract class Widget {
  public static final int typeFrame = 0;
  public static final int typeItem = 1;
  public static final int typeHud = 2;
  public static final int typeBox = 3;
  public static final int typeBar = 4;
  public static final int typeLabel = 5;
  public static final int typeIcon = 6;
  public static final int typeButton = 7;

  public static final int alignLeft = 0;
  public static final int alignCenter = 1;
  public static final int alignRight = 2;
  public static final int alignTop = 3;

  public int centerX;
  public int centerY;
  public int depth;
  public int alpha;
  public int angle;
  public Slot bounds;
  public int halfWidth;
  public int halfHeight;
  public int width;
  public int height;


  public Widget(int width, int height, int halfWidth, int halfHeight,
                int centerX, int centerY) {
    this.width = width;
    this.height = height;
    bounds = new Slot();
    this.halfWidth = halfWidth;
    this.halfHeight = halfHeight;
    setCenter(centerX, centerY, 0);
  }

  abstract void update();

  abstract void draw(Graphics g);

  public void setCenter(int cx, int cy, int z) {
    centerX = cx;
    centerY = cy;
    depth = z;
    bounds.frame = centerX - halfWidth;
    bounds.startX = centerY - halfHeight;
    bounds.startY = centerX + halfWidth;
    bounds.endX = centerY + halfHeight;
    bounds.endY = depth;
  }
}
