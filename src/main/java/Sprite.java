/*
 * Runs short-lived effect combatants. Each update steps the animation, moves by the table's
 * per-step offsets and calls startAction with the stored side, power and accuracy. MODE_TIMED
 * loops the animation until 700 ms after construction. MODE_ONCE plays it once, and the
 * EFFECT_SUMMON effect then spawns an enemy. A finished sprite removes itself from the world on
 * its next update.
 */
import javax.microedition.lcdui.Graphics;

class Sprite extends Combatant
{

	private long startTime;
	private int side;
	public int power;
	public int accuracy;
	public int playMode;
	public static final int MODE_TIMED = 0;
	public static final int MODE_ONCE = 1;

	/**
	 * targetSide is kept for every startAction call; the start time set here drives MODE_TIMED's
	 * 700 ms limit.
	 */
	public Sprite(MenuEntry menuentry, int targetSide, int kind, int actionMode, int id, int facing, int x, int y, int attackPower, int attackAccuracy)
	{
		super(menuentry, kind, id, facing, x, y);
		playMode = actionMode;
		side = targetSide;
		power = attackPower;
		accuracy = attackAccuracy;
		startTime = System.currentTimeMillis();
		setAnimation(0, facing);
	}
	
	/**
	 * The animation argument is not stored; only the step and the facing are reset.
	 */
	void setAnimation(int animation, int dir)
	{
		animStep = 0;
		facing = dir;
	}
	
	/**
	 * Empty, so hits from other combatants have no effect on an effect sprite.
	 */
	void receiveHit(Combatant other)
	{
	}
	
	public static final int PATTERN_0 = 0;
	public static final int PATTERN_1 = 1;
	public static final int PATTERN_2 = 2;
	public static final int PATTERN_3 = 3;
	public static final int EFFECT_SUMMON = 4;
	public static final int PATTERN_5 = 5;
	public static final int PATTERN_6 = 6;
	public static final int PATTERN_7 = 7;
	public static final int PATTERN_8 = 8;
	public static final int PATTERN_9 = 9;
	public static final int DEFAULT_PATTERN = 0;
	
	public void draw(Graphics g)
	{
		// With hFacing 0 the frame is drawn mirrored: ids 1 and 6 at four corners offset ±25, ±20,
		// and id 8 at eight points around the centre. Any other hFacing draws one unmirrored
		// frame.
		if(hFacing == 0)
		{
			switch(id)
			{
			default:
				frames.drawFrameMirrored(g, frameIndex, screenX, screenY);
				break;

			case 1:
				frames.drawFrameMirrored(g, frameIndex, screenX + 25, screenY + 20);
				frames.drawFrameMirrored(g, frameIndex, screenX + 25, screenY - 20);
				frames.drawFrameMirrored(g, frameIndex, screenX - 25, screenY + 20);
				frames.drawFrameMirrored(g, frameIndex, screenX - 25, screenY - 20);
				break;

			case 6:
				frames.drawFrameMirrored(g, frameIndex, screenX + 25, screenY + 20);
				frames.drawFrameMirrored(g, frameIndex, screenX + 25, screenY - 20);
				frames.drawFrameMirrored(g, frameIndex, screenX - 25, screenY + 20);
				frames.drawFrameMirrored(g, frameIndex, screenX - 25, screenY - 20);
				break;

			case 8:
				frames.drawFrameMirrored(g, frameIndex, screenX, screenY + 20);
				frames.drawFrameMirrored(g, frameIndex, screenX, screenY - 20);
				frames.drawFrameMirrored(g, frameIndex, screenX + 25, screenY);
				frames.drawFrameMirrored(g, frameIndex, screenX - 25, screenY);
				frames.drawFrameMirrored(g, frameIndex, screenX + 20, screenY - 15);
				frames.drawFrameMirrored(g, frameIndex, screenX + 20, screenY + 15);
				frames.drawFrameMirrored(g, frameIndex, screenX - 20, screenY - 15);
				frames.drawFrameMirrored(g, frameIndex, screenX - 20, screenY + 15);
				break;
			}
		}
		else
		{
			frames.drawFrame(g, frameIndex, screenX, screenY);
		}
	}
	
	void update()
	{
		int dx = 0;
		int dy = 0;
		int dz = 0;
		if(!finished)
		{
			if(playMode == MODE_TIMED)
			{
				// The timeout is checked before this step plays, so the step still moves and acts;
				// removal comes on the next update.
				if(System.currentTimeMillis() - startTime > 700L)
				{
					finished = true;
				}
				// The step wraps to 0 at the animation's length, so the timed effect loops until
				// time runs out.
				if(animStep == animTable.lengths[animation])
				{
					animStep = 0;
				}
				frameIndex = animTable.getFrame(animation, animStep);
				dx = animTable.getDx(animation, animStep, facing);
				dy = animTable.getDy(animation, animStep, facing);
				dz = animTable.getDz(animation, animStep);
				startAction(side, frameIndex, ATTACK_SPECIAL, power, 0, accuracy, 1);
			}
			else
			{
				// Once mode ends on step length - 1, which still plays. The enemy spawns at the
				// position before this step's move, with variant 1 when Util.randomUpTo(2) is
				// non-zero and 0 otherwise.
				if(animStep == animTable.lengths[animation] - 1)
				{
					finished = true;
					if(id == EFFECT_SUMMON)
					{
						int variant = Util.randomUpTo(2) != 0 ? 1 : 0;
						GameWorld.instance.spawnEnemy(4, variant, posX, posY);
					}
				}
				frameIndex = animTable.getFrame(animation, animStep);
				dx = animTable.getDx(animation, animStep, facing);
				dy = animTable.getDy(animation, animStep, facing);
				dz = animTable.getDz(animation, animStep);
				startAction(side, frameIndex, ATTACK_SPECIAL, power, 0, accuracy, 1);
			}
			// Applies the table offsets in x, y and depth, then advances the step.
			setCenter(posX + dx, posY + dy, depth + dz);
			animStep++;
		}
		else
		{
			GameWorld.instance.removeEntity(this);
		}
	}

}
