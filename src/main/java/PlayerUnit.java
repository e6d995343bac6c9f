import javax.microedition.lcdui.Graphics;

class PlayerUnit extends Combatant
{

    public static final int STATE_IDLE    = 0;
    public static final int STATE_MOVING  = 1;

    public static final int DIR_UP        = 0;
    public static final int DIR_DOWN      = 1;
    public static final int DIR_LEFT      = 2;
    public static final int DIR_RIGHT     = 3;
    public static final int ACTION_ATTACK_1  = 4;
    public static final int ACTION_ATTACK_2  = 5;
    public static final int ACTION_ATTACK_3  = 6;
    public static final int ACTION_RETREAT   = 7;
    public static final int ACTION_BLOCK     = 8;
    public static final int ACTION_SKILL     = 9;
    public static final int ACTION_POTION    = 10;
    public static final int ACTION_COIN      = 11;
    public static final int ACTION_KEY       = 12;
    public static final int ACTION_TELEPORT  = 13;
    public static final int ACTION_SUMMON    = 14;
    public static final int ACTION_REVIVE    = 15;

    private final int KEY_SEQ_5   = 5;
    private final int KEY_SEQ_1   = 1;
    private final int KEY_SEQ_2   = 2;
    private final int row      = 3;
    private final int KEY_SEQ_4   = 4;
    private final int KEY_SEQ_257 = 257;
    private final int column   = 514;
    private final int KEY_SEQ_771 = 771;
    private final int KEY_SEQ_1028 = 1028;
    private final int KEY_SEQ_1284 = 1284;
    private final int KEY_SEQ_1283 = 1283;
    private final int KEY_SEQ_1287 = 1287;
    private final int KEY_SEQ_1286 = 1286;
    private final int KEY_SEQ_8   = 8;
    private final int KEY_SEQ_9   = 9;
    private int keySequence;
    private int keyCount;
    private long lastKeyDelta;
    private long lastKeyTime;
    private boolean inActionState;
    public  GameState stats;
    private boolean actionLocked;
    public  boolean hasSpecialSkill;
    public  boolean flashing;
    public  int  flashFrame;
    public  Slot marker;

    public PlayerUnit(MenuEntry menuEntry, int x, int y, int spriteWidth, int spriteHeight)
    {
        super(menuEntry, 0, x, y, spriteWidth, spriteHeight);
        animator = new FrameAnimator(true);
        marker = new Slot();
        layoutMarker();
    }

    public void onKeyReleased(int keyCode)
    {
        lastKeyDelta = System.currentTimeMillis();
        lastKeyTime = System.currentTimeMillis() - lastKeyTime;

        if (timer == 1)
        {
            onStep(0, tileX);
        }
    }

    public void onKeyPressed(int keyCode)
    {
        int i;

        if (SceneManager.currentSceneId == 0 && (
                    keyCode == 5 || keyCode == 8 || keyCode == 9))
        {
            return;
        }

        lastKeyDelta = System.currentTimeMillis() - lastKeyDelta;

        if (keyCount == 2 || lastKeyDelta > 200L || lastKeyTime > 200L)
        {
            keySequence = 0;
            keyCount = 0;
        }

        lastKeyTime = System.currentTimeMillis();
        // up to two presses are packed into one code, one byte per press
        keySequence |= keyCode << keyCount * 8;
        ++keyCount;

        if (!inActionState)
        {
            i = 0;
            do
            {
                int j = 1;

                switch (keySequence)
                {
                    case KEY_SEQ_1:
                        onStep(1, 0);
                        break;

                    case KEY_SEQ_2:
                        onStep(1, 1);
                        break;

                    case row:
                        onStep(1, 2);
                        break;

                    case KEY_SEQ_4:
                        onStep(1, 3);
                        break;

                    case KEY_SEQ_5:
                        if (hasSpecialSkill)
                        {
                            onStep(15, mode);
                        }
                        else
                        {
                            onStep(8, mode);
                        }

                        break;

                    case KEY_SEQ_8:
                        if (MainMenuScreen.levelScores[SceneManager.saveSlot][(SceneManager.currentLevelId * 2) + 3] == 1)
                        {
                            onStep(13, mode);
                        }

                        break;

                    case KEY_SEQ_9:
                        if (MainMenuScreen.levelScores[SceneManager.saveSlot][(SceneManager.currentLevelId * 2) + 4] == 1)
                        {
                            onStep(14, mode);
                        }

                        break;

                    case KEY_SEQ_257:
                        onStep(2, 0);
                        break;

                    case column:
                        onStep(2, 1);
                        break;

                    case KEY_SEQ_771:
                        onStep(2, 2);
                        break;

                    case KEY_SEQ_1028:
                        onStep(2, 3);
                        break;

                    case KEY_SEQ_1283:
                        if (MainMenuScreen.levelScores[SceneManager.saveSlot][(SceneManager.currentLevelId * 2) + 2] == 1)
                        {
                            onStep(11, mode);
                        }

                        break;

                    case KEY_SEQ_1284:
                        if (MainMenuScreen.levelScores[SceneManager.saveSlot][(SceneManager.currentLevelId * 2) + 0] == 1)
                        {
                            onStep(10, mode);
                        }

                        break;

                    case KEY_SEQ_1286:
                        if (MainMenuScreen.levelScores[SceneManager.saveSlot][(SceneManager.currentLevelId * 2) + 1] == 1)
                        {
                            onStep(12, 1);
                        }

                        break;

                    case KEY_SEQ_1287:
                        if (MainMenuScreen.levelScores[SceneManager.saveSlot][(SceneManager.currentLevelId * 2) + 1] == 1)
                        {
                            onStep(12, 0);
                        }

                        break;

                    default:
                        if (keyCount == 2)
                        {
                            j = 0;
                            --keyCount;
                            keySequence >>= keyCount * 8;
                        }

                        break;
                }

                i = j;
            }
            while (i == 0);
        }
        else
        {
            switch (timer)
            {
                case 8:
                    if (keySequence == 5)
                    {
                        setTarget(9, tileX);
                    }

                default:
            }
        }
    }

    public void onStep(int action, int direction)
    {
        int coinsCostToPerform = 0;

        this.timer             = action;
        homeX                  = 0;
        visible                = false;
        actionLocked           = false;
        tileX                  = direction;

        if (tileX == 0 || tileX == 1)
        {
            mode = tileX;
        }

        switch (this.timer)
        {
            case 10:
                coinsCostToPerform = stats.keys.twice0;
                break;

            case 11:
                coinsCostToPerform = stats.keys.twice1;
                break;

            case 12:
                coinsCostToPerform = stats.keys.twice2;
                break;

            case 13:
                coinsCostToPerform = stats.keys.tenfold3;
                break;

            case 14:
                coinsCostToPerform = stats.keys.tenfold4;
                break;

            default:
        }

        if (coinsCostToPerform != 0)
        {
            if (stats.score >= coinsCostToPerform)
            {
                if (SceneManager.currentSceneId != 1)
                {
                    stats.score -= coinsCostToPerform;
                }
            }
            else
            {
                this.timer = 0;
            }
        }

        switch (this.timer)
        {
            case 0:
            case 1:
            case 2:
                inActionState = false;
                setTarget(this.timer, tileX);
                break;

            case 4:
            case 5:
            case 6:
                inActionState = true;
                retreatUsed   = false;
                retreatCounter = 0;
                setTarget(7, tileX);
                break;

            case 15:
                inActionState = true;
                actionLocked  = true;
                setTarget(0, tileX);
                MainCanvas.soundManager.play(104 + height * 100, false);
                break;

            default:
                inActionState = true;
                setTarget(0, tileX);
        }
    }

    public void update()
    {
        int effectXDelta      = 0;
        int effectYDelta      = 0;
        int moveDelta         = 0;

        switch (this.timer)
        {
            case 4:
            case 5:
            case 6:
                if (this.homeX < animTable.stateTable[this.timer])
                {
                    this.frameIndex = animTable.getFrame(this.timer, this.homeX);
                    effectXDelta        = animTable.getDx(this.timer, this.homeX, this.tileX);
                    effectYDelta        = animTable.getDy(this.timer, this.homeX, this.tileX);
                    moveDelta          = animTable.getDelay(this.timer, this.homeX);
                }
                if (moveDelta >= 0)
                {
                    this.frameIndex = animTable.getFrame(7, 0);

                    if (depth != 0)
                    {
                        moveDelta = 5 * this.retreatCounter * this.retreatCounter / 3;

                        if (depth + moveDelta > 0)
                        {
                            moveDelta = -depth;
                        }
                    }
                    else if (!retreatUsed)
                    {
                        moveDelta = -10;
                        this.retreatCounter           = 0;
                        this.retreatUsed              = true;
                    }
                    else
                    {
                        onStep(7, tileX);
                    }

                    ++this.retreatCounter;
                }
                break;

            case 7:
                if (this.homeX == animTable.stateTable[this.timer])
                {
                    if (dead)
                    {
                        return;
                    }

                    onStep(targetX, targetY);
                }

                this.frameIndex = animTable.getFrame(7, this.homeX);
                break;

            default:
                if (this.homeX == animTable.stateTable[this.timer])
                {
                    onStep(this.targetX, this.targetY);
                }

                this.frameIndex = animTable.getFrame(this.timer, this.homeX);
                effectXDelta        = animTable.getDx(this.timer, this.homeX, this.tileX);
                effectYDelta        = animTable.getDy(this.timer, this.homeX, this.tileX);
                moveDelta          = animTable.getDelay(this.timer, this.homeX);

                switch (this.timer)
                {
                    case 8:
                        if (height == 0)
                        {
                            startAction(1, frameIndex, 0, stats.bonus,  stats.combo, stats.speed, 1);
                        }
                        else
                        {
                            startAction(1, frameIndex, 0, stats.bonus,  stats.combo, stats.speed, 2);
                        }

                        break;

                    case 9:
                        if (height == 0)
                        {
                            startAction(1, frameIndex, 1, stats.bonus,  stats.combo,  stats.speed, 1);
                        }
                        else
                        {
                            int effectux = 0;

                            if (this.frameIndex == 18)
                            {
                                effectux = 1;
                            }

                            startAction(1, frameIndex, effectux, stats.bonus,  stats.combo,  stats.speed, 2);
                        }

                        break;

                    case 10:
                        startAction(1, frameIndex, 2, stats.shield, stats.combo, stats.speed, 1);
                        break;

                    case 11:
                        if (height == 0)
                        {
                            startAction(1, frameIndex, 3, stats.coins,  stats.combo,  stats.speed, 1);
                        }
                        else
                        {
                            int effectxu = 0;

                            if (this.frameIndex == 18)
                            {
                                effectxu = 3;
                            }

                            startAction(1, frameIndex, effectxu, stats.coins,  stats.combo,  stats.speed, 4);
                        }

                        break;

                    case 12:
                        startAction(1, frameIndex, 1, stats.keysHeld, stats.combo, stats.speed, 1);
                        break;

                    case 13:
                        if (height == 0)
                        {
                            if (homeX == 6)
                            {
                                int skillSprites = mode == 0 ? 15 : -15;
                                GameWorld.instance.spawnEffect(1, 0, 0, mode, posX + skillSprites, posY + 5, stats.checkpoint, stats.speed + 10);
                                GameWorld.instance.spawnEffect(1, 0, 0, mode, posX + skillSprites, posY - 5, stats.checkpoint, 50);
                            }
                        }
                        else if (homeX == 5)
                        {
                            int offset = mode == 0 ? 15 : -15;
                            GameWorld.instance.spawnEffect(1, 0, 2, mode, posX + offset, posY, stats.checkpoint, stats.speed + 10);
                        }

                        break;

                    case 14:
                        actionLocked = true;

                        if (height == 0)
                        {
                            switch (this.homeX)
                            {
                                case 3:
                                    GameWorld.instance.spawnEffect(1, 1, 1, 0, posX, posY, stats.flags, stats.speed + 10);
                                    break;

                                default:
                            }
                        }
                        else
                        {
                            startAction(1, frameIndex, 3, stats.flags,  stats.combo, stats.speed, 1);
                        }

                        break;

                    case 15:
                        if (height == 0)
                        {
                            if (homeX == 6)
                            {
                                HudPanel.instance.startAnimation();
                            }

                            if (homeX == 10)
                            {
                                Slot bullet = new Slot(MapView.instance.scrollX, 0, MapView.instance.scrollSpan, GameCanvas.screenHeight, 10);
                                startAction(1, 1, this.stats.bonus<<1, stats.combo,  stats.speed*2, bullet);
                            }
                        }
                        else
                        {
                            switch (this.homeX)
                            {
                                case 0:
                                    HudPanel.instance.startAnimation();
                                    break;

                                default:
                                    int effectuy = 0;

                                    if (this.frameIndex == 24)
                                    {
                                        effectuy = 3;
                                    }

                                    startAction(1, frameIndex, effectuy, stats.bonus,  stats.combo, stats.speed, 1);
                            }
                        }

                    default:
                }

            break;
        }

        move(effectXDelta, effectYDelta, moveDelta);
        animator.update();

        if (flashing)
        {
            ++flashFrame;

            if (flashFrame > 5)
            {
                flashing = false;
            }
        }

        if (height == 0)
        {
            switch (this.timer)
            {
                case 8:
                    if (this.homeX == 1)
                    {
                        MainCanvas.soundManager.play(100, false);
                    }

                    break;

                case 9:
                    if (this.homeX == 2)
                    {
                        MainCanvas.soundManager.play(101, false);
                    }

                    break;

                case 10:
                    if (this.homeX == 1)
                    {
                        MainCanvas.soundManager.play(101, false);
                        SoundPlayer.resetVolume(80);
                    }

                    break;

                case 11:
                case 12:
                    if (this.homeX == 3)
                    {
                        MainCanvas.soundManager.play(100, false);
                        SoundPlayer.resetVolume(80);
                    }

                    break;

                case 13:
                    if (this.homeX == 3)
                    {
                        MainCanvas.soundManager.play(102, false);
                    }

                    if (this.homeX < 6 && this.homeX % 2 == 0)
                    {
                        SoundPlayer.resetVolume(80);
                    }

                    break;

                case 14:
                    if (this.homeX == 2)
                    {
                        MainCanvas.soundManager.play(103, false);
                    }

                    if (this.homeX > 1 && this.homeX < 6 && this.homeX % 2 == 0)
                    {
                        SoundPlayer.resetVolume(80);
                    }

                    break;

                default:
            }
        }
        else
        {
            switch (this.timer)
            {
                case 10:
                    if (this.homeX == 2)
                    {
                        MainCanvas.soundManager.play(51, false);
                    }

                    break;

                case 13:
                case 14:
                    if (this.homeX == 1)
                    {
                        MainCanvas.soundManager.play(8, false);
                    }

                    break;

                default:
                    if (frames.flipped[this.frameIndex])
                    {
                        MainCanvas.soundManager.play(23, false);
                    }
            }
        }

        ++this.homeX;
    }

    public void layoutMarker()
    {
        switch (this.tileX)
        {
            case 0:
                this.marker.frame = this.posX;
                this.marker.startY = this.posX + 40;
                break;

            case 1:
                this.marker.frame = this.posX - 40;
                this.marker.startY = this.posX;
        }

        this.marker.startX = this.posY - 5;
        this.marker.endX = this.posY + 5;
        this.marker.endY = depth;
    }

    public void startFlash()
    {
        this.flashing = true;
        this.flashFrame = -1;
        MainCanvas.soundManager.play(304, false);
    }

    public void draw(Graphics graphics)
    {
        super.draw(graphics);

        if (this.flashing)
        {
            GameWorld.levelUpSprites.drawFrame(graphics, this.flashFrame / 2 % 2, this.screenX, this.screenY - 20 - this.flashFrame * this.flashFrame);
        }
    }

    void receiveHit(Combatant attacker)
    {
        if (this.timer != 7 && this.lastAttacker != attacker && this.actionLocked != true)
        {
            int evadeChance = 10 + (stats.speed - attacker.attackData.third);

            if (evadeChance > 70)
            {
                evadeChance = 70;
            }

            if (evadeChance < 5)
            {
                evadeChance = 5;
            }

            if (Util.randomUpTo(100) < evadeChance)
            {
                this.animator.addEffect(-1, this.screenX, this.screenY);
                MainCanvas.soundManager.play(10, false);
                return;
            }

            int damage = attacker.attackData.first - 3 + Util.randomUpTo(7) - (stats.combo >> 1);

            if (damage <= 0)
            {
                damage = 1;
            }

            int critChance = attacker.attackData.third - stats.speed + 20;

            if (critChance > 70)
            {
                critChance = 70;
            }

            if (critChance < 5)
            {
                critChance = 5;
            }

            if (Util.randomUpTo(100) < critChance)
            {
                damage = damage * 3 / 2;
            }

            this.animator.addEffect(damage, this.screenX, this.screenY);

            if (SceneManager.currentSceneId != 1)
            {
                this.stats.lives -= damage;
            }

            if (this.stats.lives <= 0)
            {
                this.stats.lives = 0;
                this.dead      = true;
                HudPanel.instance.startGameOver();
            }

            MainCanvas.soundManager.play(9, false);
            int knockDirection = attacker.posX < this.posX ? 1 : 0;

            if (attacker instanceof Sprite)
            {
                this.lastAttacker = (Sprite)attacker;

                if (this.lastAttacker.mode2 == 0)
                {
                    knockDirection = attacker.mode ^ 1;
                }
            }

            switch (attacker.attackType)
            {
                case 0:
                    if (depth != 0)
                    {
                        this.onStep(4, knockDirection);
                    }
                    else if (this.dead)
                    {
                        this.onStep(4, knockDirection);
                    }
                    else
                    {
                        this.onStep(3, knockDirection);
                    }

                    this.animator.start((byte)0);
                    break;

                case 1:
                    this.onStep(4, knockDirection);
                    this.animator.start((byte)1);
                    break;

                case 2:
                    this.onStep(5, knockDirection);
                    this.animator.start((byte)1);
                    break;

                case 3:
                    this.onStep(6, knockDirection);
                    this.animator.start((byte)2);
            }
        }
    }

}
