class PlayerStats
{

	public int width;
	public int height;
	public int animDelay;
	public int animIndex;
	int[][] frameTable;
	int frameIndex;
	int[] counts;
	int[] levels;
	int hp;
	int mp;
	int attack;
	int defense;
	int agility;
	int luck;
	int exp;
	int level;
	public int[] stats;
	public boolean[] flags;
	public boolean[] flagsOn;
	public int pose;
	public int state;

	public PlayerStats()
	{
		frameTable = new int[21][4];
		counts = new int[5];
		levels = new int[5];
		stats = new int[7];
		flags = new boolean[5];
		flagsOn = new boolean[5];
	}
}
