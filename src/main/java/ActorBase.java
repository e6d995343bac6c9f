import javax.microedition.lcdui.Graphics;

abstract class ActorBase extends Widget {
    public SpriteFrames frames;
    protected int frameIndex;
    public RecordTable animTable;
    protected int homeX;
    protected boolean active;
    protected boolean visible;
    public int mode;
    public int direction;
    protected int timer;
    public int tileX;
    public int targetX;
    public int targetY;
    public boolean moved;
    protected int stepCount;
    protected boolean paused;

    public ActorBase(MenuEntry entry, int kind, int type, int initialMode, int state, int subtype) {
        super(kind, type, entry.sortOrder, entry.count, state, subtype);
        frames = entry.info;
        animTable = entry.icon;
        mode = initialMode;
    }

    public void setMode(int m) {
        mode = m;
    }

    public void draw(Graphics g) {
        if (mode == 0) {
            frames.drawFrame(g, frameIndex, screenX, screenY);
        } else {
            frames.drawFrameRepeated(g, frameIndex, screenX, screenY);
        }
        GameWorld.effectSheet.drawFrame(g, 9, screenX, screenY - depth);
    }

    abstract void update();

    abstract void onStep(int x, int y);

    public void move(int dx, int dy, int dz) {
        if (dx != 0 || dy != 0 || dz != 0) {
            moved = true;
            if (dx > 0) {
                direction = 0;
            }
            if (dx < 0) {
                direction = 1;
            }
            if (dy > 0) {
                direction = 2;
            }
            if (dy < 0) {
                direction = 3;
            }
            setCenter(posX + dx, posY + dy, depth + dz);
        }
    }

    public void setTarget(int x, int y) {
        targetX = x;
        targetY = y;
    }
}
