/*
 * Drives the hero combatant by turning key presses into actions, stepping the chosen action each
 * tick and resolving incoming hits. onKeyPressed packs up to two timed presses into keySequence
 * and maps the code to a move, animation 2, an attack, a counter or an unlocked skill.
 * setAnimation charges skill MP, resets the step counter and picks the follow-up action. update
 * reads frame and motion from animTable, fires attacks, effects and sounds at fixed steps, then
 * advances animStep. receiveHit rolls evade, damage and crit, lowers hp and starts a knockdown
 * plus a FrameAnimator hit effect.
 */
import javax.microedition.lcdui.Graphics;

class PlayerUnit extends Combatant
{

    public static final int STATE_IDLE    = 0;
    public static final int STATE_MOVING  = 1;

    public static final int DIR_RIGHT        = 0;
    public static final int DIR_LEFT      = 1;
    public static final int DIR_DOWN      = 2;
    public static final int DIR_UP     = 3;
    public static final int ACTION_KNOCKDOWN_1  = 4;
    public static final int ACTION_KNOCKDOWN_2  = 5;
    public static final int ACTION_KNOCKDOWN_3  = 6;
    public static final int ACTION_GET_UP   = 7;
    public static final int ACTION_ATTACK     = 8;
    public static final int ACTION_COMBO     = 9;
    public static final int ACTION_SKILL_1    = 10;
    public static final int ACTION_SKILL_2      = 11;
    public static final int ACTION_SKILL_3       = 12;
    public static final int ACTION_SKILL_4  = 13;
    public static final int ACTION_SKILL_5    = 14;
    public static final int ACTION_COUNTER    = 15;

    /**
     * Single presses use the key code itself, while two-press codes put the first key in the low
     * byte and the second in the next byte. For example SEQ_UP_FIRE = 4 | 5 << 8 = 1284 is up then
     * fire, and SEQ_RIGHT_RIGHT = 1 | 1 << 8 = 257.
     */
    private final int SEQ_FIRE   = 5;
    private final int SEQ_RIGHT   = 1;
    private final int SEQ_LEFT   = 2;
    private final int SEQ_DOWN      = 3;
    private final int SEQ_UP   = 4;
    private final int SEQ_RIGHT_RIGHT = 257;
    private final int SEQ_LEFT_LEFT   = 514;
    private final int SEQ_DOWN_DOWN = 771;
    private final int SEQ_UP_UP = 1028;
    private final int SEQ_UP_FIRE = 1284;
    private final int SEQ_DOWN_FIRE = 1283;
    private final int SEQ_KEY3_FIRE = 1287;
    private final int SEQ_KEY1_FIRE = 1286;
    private final int SEQ_KEY7   = 8;
    private final int SEQ_KEY9   = 9;
    /**
     * Packed presses of the current sequence; keyCount is how many of them (0 to 2) it holds.
     */
    private int keySequence;
    private int keyCount;
    /**
     * Both fields swap meaning. releaseGap holds the last release time until a press turns it into
     * the milliseconds since that release. holdTime holds the press time until a release turns it
     * into how long the key was held.
     */
    private long releaseGap;
    private long holdTime;
    private boolean inActionState;
    /**
     * Supplies mp, hp, powers and skill costs; it is not assigned in this class, so it has to be
     * set before setAnimation charges a skill or receiveHit runs.
     */
    public  GameState stats;
    /**
     * Set for the counter and on every SKILL_5 step, and cleared by each setAnimation; receiveHit
     * ignores hits while it is true.
     */
    private boolean invulnerable;
    public  boolean canCounter;
    public  boolean flashing;
    /**
     * Counts up from -1 after startFlash; update ends the flash once it passes 5.
     */
    public  int  flashFrame;
    public  Slot marker;

    public PlayerUnit(MenuEntry menuEntry, int heroId, int facing, int x, int y)
    {
        super(menuEntry, KIND_HERO, heroId, facing, x, y);
        animator = new FrameAnimator(true);
        marker = new Slot();
        layoutMarker();
    }

    public void onKeyReleased(int keyCode)
    {
        releaseGap = System.currentTimeMillis();
        // Turns the press time stored by onKeyPressed into the hold duration that the next press
        // compares with 200 ms.
        holdTime = System.currentTimeMillis() - holdTime;

        // Releasing any key stops walking; other actions are left to run out.
        if (animation == STATE_MOVING)
        {
            setAnimation(STATE_IDLE, facing);
        }
    }

    public void onKeyPressed(int keyCode)
    {
        int i;

        // In scene 0 the codes of SEQ_FIRE, SEQ_KEY7 and SEQ_KEY9 are ignored before any timing is
        // updated.
        if (SceneManager.currentSceneId == 0 && (
                    keyCode == 5 || keyCode == 8 || keyCode == 9))
        {
            return;
        }

        releaseGap = System.currentTimeMillis() - releaseGap;

        // A new sequence starts after two presses, when the last release was over 200 ms ago, or
        // when the last key was held over 200 ms. For example, right, release, right within 200 ms
        // builds 257 and starts animation 2.
        if (keyCount == 2 || releaseGap > 200L || holdTime > 200L)
        {
            keySequence = 0;
            keyCount = 0;
        }

        holdTime = System.currentTimeMillis();
        // up to two presses are packed into one code, one byte per press
        keySequence |= keyCode << keyCount * 8;
        ++keyCount;

        // While an action plays, presses can only queue a follow-up; otherwise the packed code is
        // matched below.
        if (!inActionState)
        {
            do
            {
                int j = 1;

                switch (keySequence)
                {
                    case SEQ_RIGHT:
                        setAnimation(STATE_MOVING, DIR_RIGHT);
                        break;

                    case SEQ_LEFT:
                        setAnimation(STATE_MOVING, DIR_LEFT);
                        break;

                    case SEQ_DOWN:
                        setAnimation(STATE_MOVING, DIR_DOWN);
                        break;

                    case SEQ_UP:
                        setAnimation(STATE_MOVING, DIR_UP);
                        break;

                    case SEQ_FIRE:
                        if (canCounter)
                        {
                            setAnimation(ACTION_COUNTER, hFacing);
                        }
                        else
                        {
                            setAnimation(ACTION_ATTACK, hFacing);
                        }

                        break;

                    case SEQ_KEY7:
                        // Each skill needs its unlock flag in levelScores at heroId * 2 plus 0 to
                        // 4, in the order skill 1, 3, 2, 4, 5. For example, heroId 1 checks entry
                        // 5 for SKILL_4.
                        if (MainMenuScreen.levelScores[SceneManager.saveSlot][(SceneManager.heroId * 2) + 3] == 1)
                        {
                            setAnimation(ACTION_SKILL_4, hFacing);
                        }

                        break;

                    case SEQ_KEY9:
                        if (MainMenuScreen.levelScores[SceneManager.saveSlot][(SceneManager.heroId * 2) + 4] == 1)
                        {
                            setAnimation(ACTION_SKILL_5, hFacing);
                        }

                        break;

                    case SEQ_RIGHT_RIGHT:
                        // A double tap in any direction starts animation 2, which setAnimation
                        // treats like idle and moving, leaving inActionState false.
                        setAnimation(2, DIR_RIGHT);
                        break;

                    case SEQ_LEFT_LEFT:
                        setAnimation(2, DIR_LEFT);
                        break;

                    case SEQ_DOWN_DOWN:
                        setAnimation(2, DIR_DOWN);
                        break;

                    case SEQ_UP_UP:
                        setAnimation(2, DIR_UP);
                        break;

                    case SEQ_DOWN_FIRE:
                        if (MainMenuScreen.levelScores[SceneManager.saveSlot][(SceneManager.heroId * 2) + 2] == 1)
                        {
                            setAnimation(ACTION_SKILL_2, hFacing);
                        }

                        break;

                    case SEQ_UP_FIRE:
                        if (MainMenuScreen.levelScores[SceneManager.saveSlot][(SceneManager.heroId * 2) + 0] == 1)
                        {
                            setAnimation(ACTION_SKILL_1, hFacing);
                        }

                        break;

                    case SEQ_KEY1_FIRE:
                        if (MainMenuScreen.levelScores[SceneManager.saveSlot][(SceneManager.heroId * 2) + 1] == 1)
                        {
                            // The first key picks the direction: SEQ_KEY1_FIRE sends SKILL_3 left
                            // and SEQ_KEY3_FIRE sends it right, and both are gated by the same
                            // flag.
                            setAnimation(ACTION_SKILL_3, DIR_LEFT);
                        }

                        break;

                    case SEQ_KEY3_FIRE:
                        if (MainMenuScreen.levelScores[SceneManager.saveSlot][(SceneManager.heroId * 2) + 1] == 1)
                        {
                            setAnimation(ACTION_SKILL_3, DIR_RIGHT);
                        }

                        break;

                    default:
                        // An unmatched pair drops its first press and retries with the second
                        // alone. Right then fire gives 1 | 5 << 8 = 1281, which matches no case,
                        // so it shifts down to 5 and attacks; an unmatched single press just ends
                        // the loop.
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
            switch (animation)
            {
                case ACTION_ATTACK:
                    // Only a single fire press that restarted the sequence queues the combo; a
                    // fire press that extends the sequence builds 1285 and matches nothing.
                    if (keySequence == SEQ_FIRE)
                    {
                        setNextAnimation(ACTION_COMBO, facing);
                    }

                default:
            }
        }
    }

    /**
     * Restarts at step 0 with the given facing. hFacing keeps the last horizontal direction, so
     * actions started while facing up or down still aim left or right.
     */
    public void setAnimation(int action, int direction)
    {
        int mpCost = 0;

        this.animation             = action;
        animStep                  = 0;
        finished                = false;
        invulnerable           = false;
        facing                  = direction;

        if (facing == DIR_RIGHT || facing == DIR_LEFT)
        {
            hFacing = facing;
        }

        switch (this.animation)
        {
            case ACTION_SKILL_1:
                mpCost = stats.build.skill1MpCost;
                break;

            case ACTION_SKILL_2:
                mpCost = stats.build.skill2MpCost;
                break;

            case ACTION_SKILL_3:
                mpCost = stats.build.skill3MpCost;
                break;

            case ACTION_SKILL_4:
                mpCost = stats.build.skill4MpCost;
                break;

            case ACTION_SKILL_5:
                mpCost = stats.build.skill5MpCost;
                break;

            default:
        }

        // A skill short of mp falls back to idle; with enough mp the cost is taken except in scene
        // 1. For example, mp 12 against a cost of 15 keeps mp at 12 and plays STATE_IDLE, and
        // facing has already changed either way.
        if (mpCost != 0)
        {
            if (stats.mp >= mpCost)
            {
                if (SceneManager.currentSceneId != 1)
                {
                    stats.mp -= mpCost;
                }
            }
            else
            {
                this.animation = STATE_IDLE;
            }
        }

        switch (this.animation)
        {
            // Idle, moving and animation 2 leave input free and name themselves as their
            // follow-up.
            case STATE_IDLE:
            case STATE_MOVING:
            case 2:
                inActionState = false;
                setNextAnimation(this.animation, facing);
                break;

            // Knockdowns reset the bounce state that update uses and are followed by
            // ACTION_GET_UP.
            case ACTION_KNOCKDOWN_1:
            case ACTION_KNOCKDOWN_2:
            case ACTION_KNOCKDOWN_3:
                inActionState = true;
                bounced   = false;
                fallTicks = 0;
                setNextAnimation(ACTION_GET_UP, facing);
                break;

            case ACTION_COUNTER:
                inActionState = true;
                invulnerable  = true;
                setNextAnimation(STATE_IDLE, facing);
                // The sound depends on id: 104 for id 0, 204 for id 1.
                MainCanvas.soundManager.play(104 + id * 100, false);
                break;

            // Other actions, including animation 3 from receiveHit, block new input and return to
            // idle.
            default:
                inActionState = true;
                setNextAnimation(STATE_IDLE, facing);
        }
    }

    public void update()
    {
        int dx      = 0;
        int dy      = 0;
        int dz         = 0;

        switch (this.animation)
        {
            case ACTION_KNOCKDOWN_1:
            case ACTION_KNOCKDOWN_2:
            case ACTION_KNOCKDOWN_3:
                // Table motion is used only while steps remain; after that dx, dy and dz stay 0
                // and the fall logic below takes over.
                if (this.animStep < animTable.lengths[this.animation])
                {
                    this.frameIndex = animTable.getFrame(this.animation, this.animStep);
                    dx        = animTable.getDx(this.animation, this.animStep, this.facing);
                    dy        = animTable.getDy(this.animation, this.animStep, this.facing);
                    dz          = animTable.getDz(this.animation, this.animStep);
                }
                // Once the table stops lifting (dz >= 0), the unit shows the first get-up frame
                // and falls by 5 * fallTicks² / 3, clamped so depth + dz never passes 0. For
                // example, fallTicks 3 gives 15, cut to 10 at depth -10. At depth 0 it hops once
                // by -10, and the second landing starts ACTION_GET_UP.
                if (dz >= 0)
                {
                    this.frameIndex = animTable.getFrame(ACTION_GET_UP, 0);

                    if (depth != 0)
                    {
                        dz = 5 * this.fallTicks * this.fallTicks / 3;

                        if (depth + dz > 0)
                        {
                            dz = -depth;
                        }
                    }
                    else if (!bounced)
                    {
                        dz = -10;
                        this.fallTicks           = 0;
                        this.bounced              = true;
                    }
                    else
                    {
                        setAnimation(ACTION_GET_UP, facing);
                    }

                    ++this.fallTicks;
                }
                break;

            case ACTION_GET_UP:
                // A dead unit stays on its last get-up step, because returning here skips move,
                // the animator tick and the animStep increment.
                if (this.animStep == animTable.lengths[this.animation])
                {
                    if (dead)
                    {
                        return;
                    }

                    setAnimation(nextAnimation, nextFacing);
                }

                this.frameIndex = animTable.getFrame(ACTION_GET_UP, this.animStep);
                break;

            default:
                // A finished action hands over to its follow-up, and the new action's step-0 frame
                // and motion are read in this same update.
                if (this.animStep == animTable.lengths[this.animation])
                {
                    setAnimation(this.nextAnimation, this.nextFacing);
                }

                this.frameIndex = animTable.getFrame(this.animation, this.animStep);
                dx        = animTable.getDx(this.animation, this.animStep, this.facing);
                dy        = animTable.getDy(this.animation, this.animStep, this.facing);
                dz          = animTable.getDz(this.animation, this.animStep);

                switch (this.animation)
                {
                    case ACTION_ATTACK:
                        if (id == 0)
                        {
                            startAction(1, frameIndex, 0, stats.attack,  stats.defense, stats.speed, 1);
                        }
                        else
                        {
                            startAction(1, frameIndex, 0, stats.attack,  stats.defense, stats.speed, 2);
                        }

                        break;

                    case ACTION_COMBO:
                        if (id == 0)
                        {
                            startAction(1, frameIndex, 1, stats.attack,  stats.defense,  stats.speed, 1);
                        }
                        else
                        {
                            int hitType = 0;

                            // For units other than id 0 the combo uses hit type 1 only on frame 18
                            // and type 0 on its other frames.
                            if (this.frameIndex == 18)
                            {
                                hitType = 1;
                            }

                            startAction(1, frameIndex, hitType, stats.attack,  stats.defense,  stats.speed, 2);
                        }

                        break;

                    case ACTION_SKILL_1:
                        startAction(1, frameIndex, 2, stats.skill1Power, stats.defense, stats.speed, 1);
                        break;

                    case ACTION_SKILL_2:
                        if (id == 0)
                        {
                            startAction(1, frameIndex, 3, stats.skill2Power,  stats.defense,  stats.speed, 1);
                        }
                        else
                        {
                            int hitType = 0;

                            if (this.frameIndex == 18)
                            {
                                hitType = 3;
                            }

                            startAction(1, frameIndex, hitType, stats.skill2Power,  stats.defense,  stats.speed, 4);
                        }

                        break;

                    case ACTION_SKILL_3:
                        startAction(1, frameIndex, 1, stats.skill3Power, stats.defense, stats.speed, 1);
                        break;

                    case ACTION_SKILL_4:
                        if (id == 0)
                        {
                            if (animStep == 6)
                            {
                                // Effects start 15 px ahead on the horizontal facing. Id 0 spawns
                                // two at posY + 5 and posY - 5, the second passing 50 where the
                                // first passes stats.speed + 10.
                                int offset = hFacing == DIR_RIGHT ? 15 : -15;
                                GameWorld.instance.spawnEffect(1, Sprite.MODE_TIMED, 0, hFacing, posX + offset, posY + 5, stats.skill4Power, stats.speed + 10);
                                GameWorld.instance.spawnEffect(1, Sprite.MODE_TIMED, 0, hFacing, posX + offset, posY - 5, stats.skill4Power, 50);
                            }
                        }
                        else if (animStep == 5)
                        {
                            int offset = hFacing == DIR_RIGHT ? 15 : -15;
                            GameWorld.instance.spawnEffect(1, Sprite.MODE_TIMED, 2, hFacing, posX + offset, posY, stats.skill4Power, stats.speed + 10);
                        }

                        break;

                    case ACTION_SKILL_5:
                        // Set on every step because setAnimation clears it, so SKILL_5 ignores
                        // hits for its whole run.
                        invulnerable = true;

                        if (id == 0)
                        {
                            switch (this.animStep)
                            {
                                case 3:
                                    GameWorld.instance.spawnEffect(1, Sprite.MODE_ONCE, 1, 0, posX, posY, stats.skill5Power, stats.speed + 10);
                                    break;

                                default:
                            }
                        }
                        else
                        {
                            startAction(1, frameIndex, 3, stats.skill5Power,  stats.defense, stats.speed, 1);
                        }

                        break;

                    case ACTION_COUNTER:
                        if (id == 0)
                        {
                            if (animStep == 6)
                            {
                                HudPanel.instance.startFlash();
                            }

                            // At step 10, id 0 strikes a box from MapView's scrollX to scrollXEnd
                            // over the full screen height, with doubled attack and speed.
                            if (animStep == 10)
                            {
                                Slot screenBox = new Slot(MapView.instance.scrollX, 0, MapView.instance.scrollXEnd, GameCanvas.screenHeight, 10);
                                startAction(1, 1, this.stats.attack<<1, stats.defense,  stats.speed*2, screenBox);
                            }
                        }
                        else
                        {
                            // Other ids flash on step 0 and hit on every later step, with type 3
                            // on frame 24.
                            switch (this.animStep)
                            {
                                case 0:
                                    HudPanel.instance.startFlash();
                                    break;

                                default:
                                    int hitType = 0;

                                    if (this.frameIndex == 24)
                                    {
                                        hitType = 3;
                                    }

                                    startAction(1, frameIndex, hitType, stats.attack,  stats.defense, stats.speed, 1);
                            }
                        }

                    default:
                }

            break;
        }

        move(dx, dy, dz);
        animator.update();

        // startFlash sets -1, so flashing lasts seven updates and ends when flashFrame reaches 6.
        if (flashing)
        {
            ++flashFrame;

            if (flashFrame > 5)
            {
                flashing = false;
            }
        }

        if (id == 0)
        {
            switch (this.animation)
            {
                case ACTION_ATTACK:
                    if (this.animStep == 1)
                    {
                        MainCanvas.soundManager.play(100, false);
                    }

                    break;

                case ACTION_COMBO:
                    if (this.animStep == 2)
                    {
                        MainCanvas.soundManager.play(101, false);
                    }

                    break;

                case ACTION_SKILL_1:
                    if (this.animStep == 1)
                    {
                        MainCanvas.soundManager.play(101, false);
                        SoundPlayer.resetVolume(80);
                    }

                    break;

                case ACTION_SKILL_2:
                case ACTION_SKILL_3:
                    if (this.animStep == 3)
                    {
                        MainCanvas.soundManager.play(100, false);
                        SoundPlayer.resetVolume(80);
                    }

                    break;

                case ACTION_SKILL_4:
                    if (this.animStep == 3)
                    {
                        MainCanvas.soundManager.play(102, false);
                    }

                    // The volume is reset on steps 0, 2 and 4.
                    if (this.animStep < 6 && this.animStep % 2 == 0)
                    {
                        SoundPlayer.resetVolume(80);
                    }

                    break;

                case ACTION_SKILL_5:
                    if (this.animStep == 2)
                    {
                        MainCanvas.soundManager.play(103, false);
                    }

                    // The volume is reset on steps 2 and 4.
                    if (this.animStep > 1 && this.animStep < 6 && this.animStep % 2 == 0)
                    {
                        SoundPlayer.resetVolume(80);
                    }

                    break;

                default:
            }
        }
        else
        {
            switch (this.animation)
            {
                case ACTION_SKILL_1:
                    if (this.animStep == 2)
                    {
                        MainCanvas.soundManager.play(51, false);
                    }

                    break;

                case ACTION_SKILL_4:
                case ACTION_SKILL_5:
                    if (this.animStep == 1)
                    {
                        MainCanvas.soundManager.play(8, false);
                    }

                    break;

                default:
                    // Other ids play sound 23 on any frame marked in frames.hitFrame.
                    if (frames.hitFrame[this.frameIndex])
                    {
                        MainCanvas.soundManager.play(23, false);
                    }
            }
        }

        // Incremented last, so a switch made above leaves the new action at step 1 for the next
        // update.
        ++this.animStep;
    }

    /**
     * Rebuilds marker as a box 40 px wide and 10 px tall, ahead of posX on the facing side and at
     * the current depth. When facing up or down, the left and right edges keep their earlier
     * values.
     */
    public void layoutMarker()
    {
        switch (this.facing)
        {
            case DIR_RIGHT:
                this.marker.left = this.posX;
                this.marker.right = this.posX + 40;
                break;

            case DIR_LEFT:
                this.marker.left = this.posX - 40;
                this.marker.right = this.posX;
        }

        this.marker.top = this.posY - 5;
        this.marker.bottom = this.posY + 5;
        this.marker.z = depth;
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
            // Switches sprite frame every two ticks (0, 0, 1, 1, 0, 0 for flashFrame 0 to 5) and
            // rises by flashFrame² px, an extra 25 px at flashFrame 5.
            GameWorld.levelUpSprites.drawFrame(graphics, this.flashFrame / 2 % 2, this.screenX, this.screenY - 20 - this.flashFrame * this.flashFrame);
        }
    }

    void receiveHit(Combatant attacker)
    {
        // Hits are ignored during get-up, from the recorded lastAttacker again, or while
        // invulnerable.
        if (this.animation != ACTION_GET_UP && this.lastAttacker != attacker && this.invulnerable != true)
        {
            // Evade chance is 10 + speed - accuracy, held within 5..70; speed 30 against accuracy
            // 25 gives 15. An evade shows effect amount -1 and plays sound 10.
            int evadeChance = 10 + (stats.speed - attacker.attackData.accuracy);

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

            // Damage is power - 3 plus a roll of Util.randomUpTo(7), minus half the defense, and
            // at least 1; power 20 and defense 10 give 12 plus the roll.
            int damage = attacker.attackData.power - 3 + Util.randomUpTo(7) - (stats.defense >> 1);

            if (damage <= 0)
            {
                damage = 1;
            }

            // Crit chance mirrors evade as accuracy - speed + 20 within 5..70. A crit scales
            // damage by 3/2 in integer math, so 13 becomes 19.
            int critChance = attacker.attackData.accuracy - stats.speed + 20;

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

            // Scene 1 shows the number but keeps hp, as setAnimation also skips mp costs there.
            if (SceneManager.currentSceneId != 1)
            {
                this.stats.hp -= damage;
            }

            // Hp is clamped at 0 and death starts the HUD game-over, while the knockdown below
            // still plays.
            if (this.stats.hp <= 0)
            {
                this.stats.hp = 0;
                this.dead      = true;
                HudPanel.instance.startGameOver();
            }

            MainCanvas.soundManager.play(9, false);
            // DIR_LEFT when the attacker stands left of this unit, else DIR_RIGHT. A timed Sprite
            // instead gives the opposite of its hFacing, with 0 and 1 swapping.
            int knockDirection = attacker.posX < this.posX ? DIR_LEFT : DIR_RIGHT;

            // This method records lastAttacker only for Sprite attackers.
            if (attacker instanceof Sprite)
            {
                this.lastAttacker = (Sprite)attacker;

                if (this.lastAttacker.playMode == Sprite.MODE_TIMED)
                {
                    knockDirection = attacker.hFacing ^ 1;
                }
            }

            // At depth 0, a living unit takes animation 3 for type 0, and KNOCKDOWN_1 otherwise.
            // Types 1 to 3 map to the three knockdowns with hit kinds HIT, HIT and SPECIAL.
            switch (attacker.attackType)
            {
                case 0:
                    if (depth != 0)
                    {
                        this.setAnimation(ACTION_KNOCKDOWN_1, knockDirection);
                    }
                    else if (this.dead)
                    {
                        this.setAnimation(ACTION_KNOCKDOWN_1, knockDirection);
                    }
                    else
                    {
                        this.setAnimation(3, knockDirection);
                    }

                    this.animator.start(FrameAnimator.KIND_LIGHT);
                    break;

                case 1:
                    this.setAnimation(ACTION_KNOCKDOWN_1, knockDirection);
                    this.animator.start(FrameAnimator.KIND_HIT);
                    break;

                case 2:
                    this.setAnimation(ACTION_KNOCKDOWN_2, knockDirection);
                    this.animator.start(FrameAnimator.KIND_HIT);
                    break;

                case 3:
                    this.setAnimation(ACTION_KNOCKDOWN_3, knockDirection);
                    this.animator.start(FrameAnimator.KIND_SPECIAL);
            }
        }
    }

}
