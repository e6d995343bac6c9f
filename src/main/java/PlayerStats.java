/**
 * Holds one player's saved state: position, mode, a 21-row slot table with its count, skills,
 * attribute points, level, experience, HP, MP, unspent points, coins, hero id, quest states and
 * flags. The constructor only allocates the arrays.
 */
class PlayerStats
{

	public int heroIdCopy;
	public int posX;
	public int posY;
	public int mode;
	int[][] slots;
	int slotCount;
	int[] skillLevels;
	int[] attributePoints;
	int level;
	int exp;
	int hp;
	int mp;
	int freePoints;
	int freeSkillPoints;
	int coins;
	int heroId;
	public int[] questStates;
	public boolean[] seenFlags;
	public boolean[] doneFlags;
	public int unlockedLevel;
	public int maxStage;

	public PlayerStats()
	{
		slots = new int[21][4];
		skillLevels = new int[5];
		attributePoints = new int[5];
		questStates = new int[7];
		seenFlags = new boolean[5];
		doneFlags = new boolean[5];
	}
}
