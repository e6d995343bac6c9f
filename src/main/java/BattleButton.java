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
    public Slot hitBox = new Slot();
    public int selectedIndex = -1;
    public int[] frameIndices;

    public BattleButton(MenuEntry menuEntry, int x, int y, int w, int h) {
        super(menuEntry, 4, x, y, w, h);
        initBounds();
    }

    public void draw(Graphics graphics) {
        super.draw(graphics);
        if (this.selectedIndex == -1) {
            return;
        }
        switch (QuestManager.states[this.selectedIndex]) {
            case 1:
                GameWorld.signSprites.drawFrame(graphics, 0, this.screenX - 5, this.screenY - 53);
                return;
            case 2:
                GameWorld.signSprites.drawFrame(graphics, 1, this.screenX - 5, this.screenY - 53);
                return;
            case 3:
                GameWorld.signSprites.drawFrame(graphics, 2, this.screenX - 5, this.screenY - 53);
                return;
            default:
                return;
        }
    }

    public void onEvent(PlayerUnit player) {
        if (this.active) {
            return;
        }
        switch (this.height) {
            case 1:
            case 2:
            case 3:
            case 6:
                if (Util.chance(10)) {
                    this.active = true;
                    onStep(1, this.tileX);
                    return;
                }
                return;
            case 4:
            case 5:
                if (Util.chance(20)) {
                    this.active = true;
                    if (Util.chance(50)) {
                        this.mode ^= 1;
                        this.tileX ^= 1;
                    }
                    onStep(1, this.tileX);
                    return;
                }
                return;
            default:
                return;
        }
    }

    public void update() {
        if (this.homeX == animTable.stateTable[this.timer]) {
            onStep(this.targetX, this.targetY);
        }
        this.frameIndex = animTable.getFrame(this.timer, this.homeX);
        int moveX = 0;
        int moveY = 0;
        switch (this.tileX) {
            case 0:
            case 1:
                moveX = animTable.getDx(this.timer, this.homeX, this.tileX);
                moveY = 0;
                break;
            case 2:
            case 3:
                moveY = animTable.getDx(this.timer, this.homeX, this.tileX);
                moveX = 0;
                break;
        }
        int deltaY = animTable.getDelay(this.timer, this.homeX);
        if (!(moveX == 0 && moveY == 0 && deltaY == 0)) {
            move(moveX, moveY, deltaY);
        }
        this.homeX++;
    }

    public void initBounds() {
        this.hitBox.frame = this.posX - 25;
        this.hitBox.startX = this.posY - 20;
        this.hitBox.startY = this.posX + 25;
        this.hitBox.endX = this.posY + 20;
    }

    void onStep(int timer, int tileX) {
        this.timer = timer;
        this.homeX = 0;
        if (this.timer == 0) {
            this.active = false;
        }
    }
}
