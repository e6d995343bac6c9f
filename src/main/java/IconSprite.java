/*
 * A still world object of kind KIND_THING that takes its size and image from a MenuItem. It has no
 * per-frame behaviour and draws its image with the bottom centre at the widget's screen position.
 */
import javax.microedition.lcdui.Graphics;

class IconSprite extends Widget {
    public static int STATE_IDLE = 0;
    public static int STATE_MOVE = 1;
    public static int STATE_ATTACK = 2;
    public static int STATE_HURT = 3;
    public static int STATE_DEAD = 4;
    public static int STATE_WIN = 5;
    public static int STATE_SKILL = 6;
    public static int STATE_GUARD = 7;
    public static int STATE_ITEM = 8;
    private ImageTile sprite;

    public IconSprite(MenuItem source, int id, int x, int y) {
        super(KIND_THING, id, source.halfWidth, source.halfHeight, x, y);
        sprite = source.image;
    }

    void update() { }

    void draw(Graphics g) {
        sprite.draw(g, screenX, screenY, Graphics.BOTTOM | Graphics.HCENTER);
    }
}
