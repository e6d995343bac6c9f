/*
 * Plays a short hit animation from a fixed list of frames and keeps up to three rising number
 * effects. start picks a row of ANIMATION_FRAMES, update advances one frame per call and stops
 * after the row's last frame, and paint draws the current frame from GameWorld.effectSheet and
 * then every effect slot.
 */
import javax.microedition.lcdui.Graphics;

class FrameAnimator
{

    public static final byte KIND_LIGHT     = 0;
    public static final byte KIND_HIT       = 1;
    public static final byte KIND_SPECIAL   = 2;
    /**
     * Rows are indexed by the KIND_* values and hold frame numbers of the effect sheet.
     */
    public static int[][] ANIMATION_FRAMES  = new int[][] {new int[]{0, 1}, new int[]{2, 3, 4}, new int[]{5, 6, 7, 8}};
    private byte animation;
    private boolean playing;
    private int frameCount;
    private int frameIndex;
    private RiseEffect[] effects;

    public FrameAnimator(boolean useRedNumbers)
    {
        this.effects = new RiseEffect[3];

        for (int i = 0; i < 3; ++i)
        {
            this.effects[i] = new RiseEffect(useRedNumbers);
        }
    }

    /**
     * Uses the first inactive slot; when all three are active the new effect is dropped.
     */
    public void addEffect(int amount, int x, int y)
    {
        for (int i = 0; i < 3; ++i)
        {
            if (!this.effects[i].active)
            {
                this.effects[i].spawn(amount, x, y);
                break;
            }
        }
    }

    public void start(byte kind)
    {
        this.playing   = true;
        this.animation = kind;
        this.frameIndex  = 0;
        this.frameCount  = 0;
    }

    public void paint(Graphics graphics, int x, int y)
    {
        if (this.playing)
        {
            GameWorld.effectSheet.drawFrame(graphics, ANIMATION_FRAMES[this.animation][this.frameIndex], x, y);
        }

        for (int i = 0; i < 3; ++i)
        {
            this.effects[i].draw(graphics);
        }
    }

    public void update()
    {
        if (this.playing)
        {
            // A row of n frames shows each frame for one update: KIND_LIGHT shows frame 0, then
            // frame 1, and the third update stops playing and returns before the effects tick.
            if (ANIMATION_FRAMES[this.animation].length == this.frameCount)
            {
                this.playing = false;
                return;
            }

            this.frameIndex = this.frameCount;
            ++this.frameCount;
        }

        for (int i = 0; i < 3; ++i)
        {
            this.effects[i].tick();
        }
    }

}
