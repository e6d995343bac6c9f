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

    public IconSprite(MenuItem source, int type, int state, int subtype) {
        super(5, type, source.x, source.y, state, subtype);
        sprite = source.label;
    }

    void update() { }

    void draw(Graphics g) {
        sprite.draw(g, screenX, screenY, 33);
    }
}
