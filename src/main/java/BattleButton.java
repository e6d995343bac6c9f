/*
 * Places a non-player character that idles on its own, shows a quest marker and has a talk area.
 * The base class draws the sprite, then draw adds the marker. Each frame, think may start
 * animation 1 at random. update then plays frames and applies their movement, and chains to the
 * queued next animation when one ends. The busy flag blocks think from the moment an idle
 * animation starts until setAnimation is called with animation 0.
 */
import javax.microedition.lcdui.Graphics;

class BattleButton extends ActorBase implements Listener {
    public static final int BUTTON_LEFT = 0;
    public static final int BUTTON_UP = 1;
    public static final int BUTTON_RIGHT = 2;
    public static final int BUTTON_DOWN = 3;
    public static final int BUTTON_ATTACK = 4;
    public static final int BUTTON_GUARD = 5;
    public static final int BUTTON_ITEM = 6;
    public static final int STATE_IDLE = 0;
    public static final int STATE_ACTIVE = 1;
    /**
     * Talk area, 50 wide and 40 tall, centred on the position that posX/posY held when
     * layoutTalkBox last ran. move does not refresh it, so call layoutTalkBox again after
     * repositioning.
     */
    public Slot talkBox = new Slot();
    /**
     * Index into QuestManager.states; -1 means this character carries no quest, so draw adds no
     * marker.
     */
    public int questId = -1;
    public int[] questIds;

    public BattleButton(MenuEntry menuEntry, int id, int facing, int x, int y) {
        super(menuEntry, KIND_NPC, id, facing, x, y);
        layoutTalkBox();
    }

    public void draw(Graphics graphics) {
        super.draw(graphics);
        if (this.questId == -1) {
            return;
        }
        // Picks sign frame 0, 1 or 2 for an offered, accepted or reached quest, drawn 5 left of
        // and 53 above the screen position; any other state draws nothing.
        switch (QuestManager.states[this.questId]) {
            case QuestManager.STATE_OFFERED:
                GameWorld.signSprites.drawFrame(graphics, 0, this.screenX - 5, this.screenY - 53);
                return;
            case QuestManager.STATE_ACCEPTED:
                GameWorld.signSprites.drawFrame(graphics, 1, this.screenX - 5, this.screenY - 53);
                return;
            case QuestManager.STATE_REACHED:
                GameWorld.signSprites.drawFrame(graphics, 2, this.screenX - 5, this.screenY - 53);
                return;
            default:
                return;
        }
    }

    public void think(PlayerUnit player) {
        // While an idle animation runs, no new one may start, so the current animation is never
        // cut short.
        if (this.busy) {
            return;
        }
        // Only ids 1, 2, 3 and 6 (odds 10) and ids 4 and 5 (odds 20, half the time turning round
        // first) fidget; every other id stays still.
        switch (this.id) {
            case 1:
            case 2:
            case 3:
            case 6:
                if (Util.chance(10)) {
                    this.busy = true;
                    setAnimation(1, this.facing);
                    return;
                }
                return;
            case 4:
            case 5:
                if (Util.chance(20)) {
                    this.busy = true;
                    if (Util.chance(50)) {
                        // XOR with 1 swaps facing 0 and 1, and hFacing likewise, so the idle plays
                        // mirrored.
                        this.hFacing ^= 1;
                        this.facing ^= 1;
                    }
                    setAnimation(1, this.facing);
                    return;
                }
                return;
            default:
                return;
        }
    }

    public void update() {
        // When the step counter reaches the table length, the queued next animation takes over
        // from step 0.
        if (this.animStep == animTable.lengths[this.animation]) {
            setAnimation(this.nextAnimation, this.nextFacing);
        }
        this.frameIndex = animTable.getFrame(this.animation, this.animStep);
        int moveX = 0;
        int moveY = 0;
        // Facings 0 and 1 move along x and facings 2 and 3 along y, both using the same per-step
        // table offset; z comes from its own table.
        switch (this.facing) {
            case 0:
            case 1:
                moveX = animTable.getDx(this.animation, this.animStep, this.facing);
                moveY = 0;
                break;
            case 2:
            case 3:
                moveY = animTable.getDx(this.animation, this.animStep, this.facing);
                moveX = 0;
                break;
        }
        int moveZ = animTable.getDz(this.animation, this.animStep);
        // move is skipped when all three offsets are zero.
        if (!(moveX == 0 && moveY == 0 && moveZ == 0)) {
            move(moveX, moveY, moveZ);
        }
        this.animStep++;
    }

    public void layoutTalkBox() {
        this.talkBox.left = this.posX - 25;
        this.talkBox.top = this.posY - 20;
        this.talkBox.right = this.posX + 25;
        this.talkBox.bottom = this.posY + 20;
    }

    /**
     * The facing argument is not stored here. Only a switch to animation 0 clears busy, which lets
     * think start another idle.
     */
    void setAnimation(int animation, int facing) {
        this.animation = animation;
        this.animStep = 0;
        if (this.animation == 0) {
            this.busy = false;
        }
    }
}
