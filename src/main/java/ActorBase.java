/*
 * Base for animated world actors. It takes its frame set and animation table from a MenuEntry and
 * draws the current frame, mirrored or not. It records the direction of each non-zero move before
 * repositioning. Subclasses supply update and setAnimation, and setNextAnimation only stores a
 * pending animation and facing.
 */
import javax.microedition.lcdui.Graphics;

abstract class ActorBase extends Widget {
    public SpriteFrames frames;
    protected int frameIndex;
    public RecordTable animTable;
    protected int animStep;
    protected boolean busy;
    protected boolean finished;
    public int hFacing;
    public int direction;
    protected int animation;
    public int facing;
    public int nextAnimation;
    public int nextFacing;
    public boolean moved;
    protected int stepCount;
    protected boolean paused;

    public ActorBase(MenuEntry entry, int kind, int id, int facing, int x, int y) {
        super(kind, id, entry.halfWidth, entry.halfHeight, x, y);
        frames = entry.frames;
        animTable = entry.animTable;
        hFacing = facing;
    }

    public void setHFacing(int value) {
        hFacing = value;
    }

    public void draw(Graphics g) {
        // Any non-zero hFacing selects the mirrored draw, so hFacing acts as a two-way flag here.
        if (hFacing == 0) {
            frames.drawFrame(g, frameIndex, screenX, screenY);
        } else {
            frames.drawFrameMirrored(g, frameIndex, screenX, screenY);
        }
        // Frame 9 of the shared effect sheet is drawn after the body and raised by depth, so it
        // moves up with the actor's z offset.
        GameWorld.effectSheet.drawFrame(g, 9, screenX, screenY - depth);
    }

    abstract void update();

    abstract void setAnimation(int animation, int facing);

    public void move(int dx, int dy, int dz) {
        // A zero move leaves moved and direction untouched. When both axes change, the later dy
        // checks win: dx=2 with dy=-1 ends with direction 3.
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

    public void setNextAnimation(int animation, int facing) {
        nextAnimation = animation;
        nextFacing = facing;
    }
}
