/*
 * Abstract base for on-screen objects, holding a kind code, an id, a center with depth, half
 * extents and a Slot box. Subclasses supply update and draw.
 */
import javax.microedition.lcdui.Graphics;

abstract class Widget {
  public static final int KIND_HERO = 0;
  public static final int KIND_BOSS = 1;
  public static final int KIND_ENEMY = 2;
  public static final int KIND_EFFECT = 3;
  public static final int KIND_NPC = 4;
  public static final int KIND_THING = 5;
  public static final int KIND_DROP = 6;
  public static final int typeButton = 7;

  public static final int alignLeft = 0;
  public static final int alignCenter = 1;
  public static final int alignRight = 2;
  public static final int alignTop = 3;

  public int posX;
  public int posY;
  public int depth;
  public int screenX;
  public int screenY;
  public Slot bounds;
  public int halfWidth;
  public int halfHeight;
  public int kind;
  public int id;


  public Widget(int kind, int id, int halfWidth, int halfHeight,
                int x, int y) {
    this.kind = kind;
    this.id = id;
    bounds = new Slot();
    this.halfWidth = halfWidth;
    this.halfHeight = halfHeight;
    setCenter(x, y, 0);
  }

  abstract void update();

  abstract void draw(Graphics g);

  /**
   * Recomputes bounds as the center plus or minus the half extents; center 50,40 with halves 8 and
   * 6 gives 42..58 by 34..46. Writing posX or posY directly leaves bounds stale.
   */
  public void setCenter(int cx, int cy, int z) {
    posX = cx;
    posY = cy;
    depth = z;
    bounds.left = posX - halfWidth;
    bounds.top = posY - halfHeight;
    bounds.right = posX + halfWidth;
    bounds.bottom = posY + halfHeight;
    bounds.z = depth;
  }
}
