import javax.microedition.lcdui.Graphics;

class Sprite extends Combatant
{

	private long startTime;
	private int startX;
	public int targetX3;
	public int targetY3;
	public int mode2;
	public static final int MODE_TIMED = 0;
	public static final int MODE_ONCE = 1;

	public Sprite(MenuEntry menuentry, int start, int type, int actionMode, int x, int tile, int y, int z, int targetX, int targetY)
	{
		super(menuentry, type, x, tile, y, z);
		mode2 = actionMode;
		startX = start;
		targetX3 = targetX;
		targetY3 = targetY;
		startTime = System.currentTimeMillis();
		onStep(0, tile);
	}
	
	void onStep(int step, int tile)
	{
		homeX = 0;
		tileX = tile;
	}
	
	void receiveHit(Combatant other)
	{
	}
	
	public static final int PATTERN_0 = 0;
	public static final int PATTERN_1 = 1;
	public static final int PATTERN_2 = 2;
	public static final int PATTERN_3 = 3;
	public static final int PATTERN_4 = 4;
	public static final int PATTERN_5 = 5;
	public static final int PATTERN_6 = 6;
	public static final int PATTERN_7 = 7;
	public static final int PATTERN_8 = 8;
	public static final int PATTERN_9 = 9;
	public static final int DEFAULT_PATTERN = 0;
	
	public void draw(Graphics g)
	{
		if(mode == 0)
		{
			switch(height)
			{
			default:
				frames.drawFrameRepeated(g, frameIndex, screenX, screenY);
				break;

			case 1: // '\001'
				frames.drawFrameRepeated(g, frameIndex, screenX + 25, screenY + 20);
				frames.drawFrameRepeated(g, frameIndex, screenX + 25, screenY - 20);
				frames.drawFrameRepeated(g, frameIndex, screenX - 25, screenY + 20);
				frames.drawFrameRepeated(g, frameIndex, screenX - 25, screenY - 20);
				break;

			case 6: // '\006'
				frames.drawFrameRepeated(g, frameIndex, screenX + 25, screenY + 20);
				frames.drawFrameRepeated(g, frameIndex, screenX + 25, screenY - 20);
				frames.drawFrameRepeated(g, frameIndex, screenX - 25, screenY + 20);
				frames.drawFrameRepeated(g, frameIndex, screenX - 25, screenY - 20);
				break;

			case 8: // '\b'
				frames.drawFrameRepeated(g, frameIndex, screenX, screenY + 20);
				frames.drawFrameRepeated(g, frameIndex, screenX, screenY - 20);
				frames.drawFrameRepeated(g, frameIndex, screenX + 25, screenY);
				frames.drawFrameRepeated(g, frameIndex, screenX - 25, screenY);
				frames.drawFrameRepeated(g, frameIndex, screenX + 20, screenY - 15);
				frames.drawFrameRepeated(g, frameIndex, screenX + 20, screenY + 15);
				frames.drawFrameRepeated(g, frameIndex, screenX - 20, screenY - 15);
				frames.drawFrameRepeated(g, frameIndex, screenX - 20, screenY + 15);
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
		if(!visible)
		{
			if(mode2 == MODE_TIMED)
			{
				if(System.currentTimeMillis() - startTime > 700L)
				{
					visible = true;
				}
				if(homeX == animTable.stateTable[timer])
				{
					homeX = 0;
				}
				frameIndex = animTable.getFrame(timer, homeX);
				dx = animTable.getDx(timer, homeX, tileX);
				dy = animTable.getDy(timer, homeX, tileX);
				dz = animTable.getDelay(timer, homeX);
				startAction(startX, frameIndex, 3, targetX3, 0, targetY3, 1);
			}
			else
			{
				if(homeX == animTable.stateTable[timer] - 1)
				{
					visible = true;
					if(height == PATTERN_4)
					{
						int variant = Util.randomUpTo(2) != 0 ? 1 : 0;
						GameWorld.instance.spawnEnemy(4, variant, posX, posY);
					}
				}
				frameIndex = animTable.getFrame(timer, homeX);
				dx = animTable.getDx(timer, homeX, tileX);
				dy = animTable.getDy(timer, homeX, tileX);
				dz = animTable.getDelay(timer, homeX);
				startAction(startX, frameIndex, 3, targetX3, 0, targetY3, 1);
			}
			setCenter(posX + dx, posY + dy, depth + dz);
			homeX++;
		}
		else
		{
			GameWorld.instance.removeEntity(this);
		}
	}

}
