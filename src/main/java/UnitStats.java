/**
 * Turns three packed integer records into stat tables for the hero, ordinary enemies and bosses,
 * and derives live stats from those tables. The constructor must run first: it reads each record
 * through the shared Util.mediumBuffer and publishes itself as instance. createState builds hero
 * stats from base values, per-level growth, allocated build points and equipped inventory slots,
 * and the level-up methods rebuild GameWorld.player.stats through it. Skill power is derived from
 * attack and the rates set by applySkillLevels, so level-ups and point assignment call
 * updateSkillPowers after attack changes. Unspent stat and skill points are kept in fields here,
 * not in the player's state.
 */
class UnitStats
{

    /**
     * Each record is loaded into the shared buffer and copied out before the next load, because
     * every load replaces the buffer's data.
     */
    public UnitStats(int unitType, String heroRecord, String enemyRecord, String bossRecord)
    {
        // Hero rows hold 16 columns: 0-4 base hp, mp, attack, defense and speed, 5-9 their
        // per-level growth, 10-14 the gain per build point, and 15 the base experience cost.
        heroColumns = 16;
        tierRateStep = 5;
        bigTierRateStep = 10;
        enemyRows = 10;
        enemyColumns = 8;
        bossRows = 5;
        bossColumns = 7;
        // The most recently constructed object becomes the static instance.
        instance = this;
        statTable = new int[2][heroColumns];
        enemyTable = new int[enemyRows][enemyColumns];
        bossTable = new int[bossRows][bossColumns];
        this.unitType = unitType;
        Util.mediumBuffer.load(heroRecord);
        int i = 0;
        // Only unitType 1 selects the second 16-value block of the hero record; any other value
        // reads the first block.
        if(unitType == 1)
            i = 1;
        // The same selected block is copied into both rows, and later lookups index the rows by
        // unitType, so unitType must be 0 or 1.
        for(int j = 0; j < 2; j++)
        {
            for(int k = 0; k < heroColumns; k++)
                statTable[j][k] = Util.mediumBuffer.data[k + i * heroColumns];

        }

        // Enemy rows hold base hp, attack, defense and speed in columns 0-3 and their per-level
        // growth in columns 4-7.
        Util.mediumBuffer.load(enemyRecord);
        for(int l = 0; l < enemyRows; l++)
        {
            for(int i1 = 0; i1 < enemyColumns; i1++)
                enemyTable[l][i1] = Util.mediumBuffer.data[i1 + l * enemyColumns];

        }

        // Boss rows hold seven values that makeBossStats scales into stats.
        Util.mediumBuffer.load(bossRecord);
        for(int j1 = 0; j1 < bossRows; j1++)
        {
            for(int k1 = 0; k1 < bossColumns; k1++)
                bossTable[j1][k1] = Util.mediumBuffer.data[k1 + j1 * bossColumns];

        }

    }

    /**
     * Returns the player's existing stats object, rewritten in place, when one exists, so callers
     * that pass its own fields must read them before calling.
     */
    public GameState createState(int level, int hpPoints, int mpPoints, int attackPoints, int defensePoints, int speedPoints)
    {
        GameState gameState = new GameState();
        if(GameWorld.player.stats != null)
        {
            gameState = GameWorld.player.stats;
            gameState.build = GameWorld.player.stats.build;
        }
        gameState.nextLevelExp = 0;
        gameState.level = level;
        // Growth is applied level-1 times, so at level 1 every stat equals its base value.
        level--;
        int nextLevelExp = 0;
        // Experience is cumulative. With a base cost of 10, levels 1-3 cost 10, 11 and 15, so
        // level 3 needs 36 in total.
        for(int j = 1; j <= gameState.level; j++)
            nextLevelExp += levelExpCost(j);

        // This records the total needed to reach the current level, 36 - 15 = 21 in that example,
        // which levelUpResetExp later uses.
        levelStartExp = nextLevelExp - levelExpCost(gameState.level);
        gameState.nextLevelExp = nextLevelExp;
        gameState.maxHp = statTable[unitType][0] + statTable[unitType][5] * level;
        gameState.maxMp = statTable[unitType][1] + statTable[unitType][6] * level;
        gameState.attack = statTable[unitType][2] + statTable[unitType][7] * level;
        gameState.defense = statTable[unitType][3] + statTable[unitType][8] * level;
        gameState.speed = statTable[unitType][4] + statTable[unitType][9] * level;
        gameState.build.hpPoints = hpPoints;
        gameState.build.mpPoints = mpPoints;
        gameState.build.attackPoints = attackPoints;
        gameState.build.defensePoints = defensePoints;
        gameState.build.speedPoints = speedPoints;
        // Each hp or mp point adds its full column value, but attack, defense and speed gain only
        // per pair of points: 5 points give 2 steps.
        gameState.maxHp += gameState.build.hpPoints * statTable[unitType][10];
        gameState.maxMp += gameState.build.mpPoints * statTable[unitType][11];
        gameState.attack += (gameState.build.attackPoints / 2) * statTable[unitType][12];
        gameState.defense += (gameState.build.defensePoints / 2) * statTable[unitType][13];
        gameState.speed += (gameState.build.speedPoints / 2) * statTable[unitType][14];
        InventoryManager inventoryManager = GameCore.instance.inventory;
        // Only slots whose state column is 1, 2 or 3 count as equipped.
        for(int j = 0; j < InventoryManager.maxSlots; j++)
            if(InventoryManager.slots[j][2] == 3 || InventoryManager.slots[j][2] == 2 || InventoryManager.slots[j][2] == 1)
            {
                // Each bonus is the item table's value for the slot's item id plus a per-slot
                // extra stored in columns 7 and 8 for hp and mp, and 4-6 for attack, defense and
                // speed.
                gameState.maxHp += inventoryManager.itemTable.getMaxHpBonus(InventoryManager.slots[j][0]) + InventoryManager.slots[j][7];
                gameState.maxMp += inventoryManager.itemTable.getMaxMpBonus(InventoryManager.slots[j][0]) + InventoryManager.slots[j][8];
                gameState.attack += inventoryManager.itemTable.getAttackBonus(InventoryManager.slots[j][0]) + InventoryManager.slots[j][4];
                gameState.defense += inventoryManager.itemTable.getDefenseBonus(InventoryManager.slots[j][0]) + InventoryManager.slots[j][5];
                gameState.speed += inventoryManager.itemTable.getSpeedBonus(InventoryManager.slots[j][0]) + InventoryManager.slots[j][6];
            }

        return gameState;
    }

    /**
     * Takes new point totals, not increments. Lowering a total refunds points into freePoints.
     */
    public void assignPoints(PlayerUnit playerUnit, int hpPoints, int mpPoints, int attackPoints, int defensePoints, int speedPoints)
    {
        int hpGain = hpPoints - playerUnit.stats.build.hpPoints;
        int mpGain = mpPoints - playerUnit.stats.build.mpPoints;
        int attackGain = attackPoints - playerUnit.stats.build.attackPoints;
        int defenseGain = defensePoints - playerUnit.stats.build.defensePoints;
        int speedGain = speedPoints - playerUnit.stats.build.speedPoints;
        playerUnit.stats.build.hpPoints = hpPoints;
        playerUnit.stats.build.mpPoints = mpPoints;
        playerUnit.stats.build.attackPoints = attackPoints;
        playerUnit.stats.build.defensePoints = defensePoints;
        playerUnit.stats.build.speedPoints = speedPoints;
        // Example: raising hp from 2 to 5 and lowering speed from 4 to 3 costs 3 - 1 = 2 free
        // points.
        freePoints -= hpGain + mpGain + attackGain + defenseGain + speedGain;
        // Max hp and mp shift by the change only, while current hp and mp stay as they were.
        playerUnit.stats.maxHp += hpGain * statTable[unitType][10];
        playerUnit.stats.maxMp += mpGain * statTable[unitType][11];
        // Attack, defense and speed are recomputed from scratch, including the current equipment
        // totals.
        playerUnit.stats.attack = attackFor(playerUnit.stats.level, attackPoints);
        playerUnit.stats.defense = defenseFor(playerUnit.stats.level, defensePoints);
        playerUnit.stats.speed = speedFor(playerUnit.stats.level, speedPoints);
        updateSkillPowers();
    }

    // Base value plus 1^2 + 2^2 + ... + (level-1)^2
    private int levelExpCost(int level)
    {
        // A level of 1 or less skips the loop and costs only the base value.
        int cost = statTable[unitType][15];
        if(level != 1)
        {
            // Each outer pass adds (k+1)^2, built as a sum of the first k+1 odd numbers. For level
            // 3 that adds 1 and then 4.
            for(int k = 0; k < level - 1; k++)
            {
                int l = 0;
                for(int i1 = 0; i1 <= k; i1++)
                    l += 2 * (i1 + 1) - 1;

                cost += l;
            }

        } else
        {
            cost = statTable[unitType][15];
        }
        return cost;
    }

    /**
     * Same as levelUp, except experience is set back to the start of the new level and any
     * overflow is dropped.
     */
    public void levelUpResetExp()
    {
        freeSkillPoints++;
        freePoints += 3;
        // The pre-increment passes the new level. The build values are read before createState
        // rewrites the same object.
        GameWorld.player.stats = createState(++GameWorld.player.stats.level, GameWorld.player.stats.build.hpPoints, GameWorld.player.stats.build.mpPoints, GameWorld.player.stats.build.attackPoints, GameWorld.player.stats.build.defensePoints, GameWorld.player.stats.build.speedPoints);
        // levelStartExp was refreshed by the createState call just above, so this line must come
        // after it.
        GameWorld.player.stats.exp = levelStartExp;
        GameWorld.player.stats.hp = GameWorld.player.stats.maxHp;
        GameWorld.player.stats.mp = GameWorld.player.stats.maxMp;
        updateSkillPowers();
        GameWorld.player.startFlash();
    }

    public void levelUp()
    {
        freeSkillPoints++;
        freePoints += 3;
        // Experience is left unchanged, so an overflow carries into the new level.
        GameWorld.player.stats = createState(++GameWorld.player.stats.level, GameWorld.player.stats.build.hpPoints, GameWorld.player.stats.build.mpPoints, GameWorld.player.stats.build.attackPoints, GameWorld.player.stats.build.defensePoints, GameWorld.player.stats.build.speedPoints);
        GameWorld.player.stats.hp = GameWorld.player.stats.maxHp;
        GameWorld.player.stats.mp = GameWorld.player.stats.maxMp;
        updateSkillPowers();
        GameWorld.player.startFlash();
    }

    /**
     * Each kill restores 4 mp, capped at max mp, before experience is granted.
     */
    public void rewardKill(Stats enemy)
    {
        GameWorld.player.stats.mp += 4;
        if(GameWorld.player.stats.mp > GameWorld.player.stats.maxMp)
            GameWorld.player.stats.mp = GameWorld.player.stats.maxMp;
        // Example: an enemy at level 4 against a level 3 player gives 1 + 6 + 1 = 8. An enemy at
        // level 2 against a level 10 player gives -4, which becomes 2.
        int gained = 1 + (enemy.level * 3) / 2 + (enemy.level - GameWorld.player.stats.level);
        if(gained < 0)
            gained = 2;
        // At most one level is gained per call, even if the new total passes several thresholds.
        if(gained + GameWorld.player.stats.exp >= GameWorld.player.stats.nextLevelExp)
        {
            GameWorld.player.stats.exp = gained + GameWorld.player.stats.exp;
            levelUp();
        } else
        {
            GameWorld.player.stats.exp += gained;
        }
    }

    /**
     * Works like the experience step of rewardKill, with no mp gain and a caller-given amount.
     */
    public void gainExp(int amount)
    {
        if(amount + GameWorld.player.stats.exp >= GameWorld.player.stats.nextLevelExp)
        {
            GameWorld.player.stats.exp = amount + GameWorld.player.stats.exp;
            levelUp();
        } else
        {
            GameWorld.player.stats.exp += amount;
        }
    }

    public void usePotion(PlayerUnit playerUnit, int itemId)
    {
        // Item ids 5-7 restore hp, 8-10 restore mp, and 11-13 restore both. Any other id changes
        // nothing, but the caps below still run.
        if(itemId > 4 && itemId < 8)
            playerUnit.stats.hp += ItemTable.instance.getRestoreAmount(itemId);
        else
        if(itemId > 7 && itemId < 11)
            playerUnit.stats.mp += ItemTable.instance.getRestoreAmount(itemId);
        else
        if(itemId > 10 && itemId < 14)
        {
            playerUnit.stats.hp += ItemTable.instance.getRestoreAmount(itemId);
            // For the combined items, the mp amount is looked up under the id three higher, so ids
            // 14-16.
            playerUnit.stats.mp += ItemTable.instance.getRestoreAmount(itemId + 3);
        }
        // Only the upper bound is enforced. Values are capped at max but never raised from below.
        if(playerUnit.stats.hp > playerUnit.stats.maxHp)
            playerUnit.stats.hp = playerUnit.stats.maxHp;
        if(playerUnit.stats.mp > playerUnit.stats.maxMp)
            playerUnit.stats.mp = playerUnit.stats.maxMp;
    }

    /**
     * Boss stats do not depend on level. Hp is scaled by 100 and every other stat by 10, and the
     * level is not set.
     */
    public Stats makeBossStats(int i, int bossId)
    {
        Stats stats = new Stats();
        stats.maxHp = bossTable[bossId][0] * 100;
        stats.attack = bossTable[bossId][1] * 10;
        stats.defense = bossTable[bossId][2] * 10;
        stats.speed = bossTable[bossId][3] * 10;
        stats.accuracy = bossTable[bossId][4] * 10;
        stats.evasion = bossTable[bossId][5] * 10;
        stats.luck = bossTable[bossId][6] * 10;
        stats.hp = stats.maxHp;
        return stats;
    }

    public Stats makeEnemyStats(int level, int enemyId)
    {
        Stats stats = new Stats();
        stats.level = level;
        // Each stat is growth times level plus base, so a level-0 enemy gets only the base values.
        stats.maxHp = enemyTable[enemyId][4] * level + enemyTable[enemyId][0];
        stats.attack = enemyTable[enemyId][5] * level + enemyTable[enemyId][1];
        stats.defense = enemyTable[enemyId][6] * level + enemyTable[enemyId][2];
        stats.speed = enemyTable[enemyId][7] * level + enemyTable[enemyId][3];
        stats.hp = stats.maxHp;
        return stats;
    }

    /**
     * Adds one attack per two points, unlike the column-12 multiplier used by createState.
     */
    public int attackFor(int level, int points)
    {
        // Refreshes the equipment totals on every call, so the results always follow the current
        // inventory.
        sumEquipBonuses();
        return equipAttack + statTable[unitType][2] + (level - 1) * statTable[unitType][7] + points / 2;
    }

    public int defenseFor(int level, int points)
    {
        sumEquipBonuses();
        return equipDefense + statTable[unitType][3] + (level - 1) * statTable[unitType][8] + points / 2;
    }

    public int speedFor(int level, int points)
    {
        sumEquipBonuses();
        return equipSpeed + statTable[unitType][4] + (level - 1) * statTable[unitType][9] + points / 2;
    }

    /**
     * Always writes GameWorld.player's stats. Power is attack × rate / 10 with integer division,
     * so attack 40 at rate 15 gives 60, and a skill at tier 0 gets plain attack.
     */
    public void updateSkillPowers()
    {
        if(GameWorld.player.stats.build.skill1Tier != 0)
        {
            GameWorld.player.stats.skill1Power = GameWorld.player.stats.attack * skill1Rate;
            GameWorld.player.stats.skill1Power /= 10;
        } else
        {
            GameWorld.player.stats.skill1Power = GameWorld.player.stats.attack;
        }
        if(GameWorld.player.stats.build.skill2Tier != 0)
        {
            GameWorld.player.stats.skill2Power = GameWorld.player.stats.attack * skill2Rate;
            GameWorld.player.stats.skill2Power /= 10;
        } else
        {
            GameWorld.player.stats.skill2Power = GameWorld.player.stats.attack;
        }
        if(GameWorld.player.stats.build.skill3Tier != 0)
        {
            GameWorld.player.stats.skill3Power = GameWorld.player.stats.attack * skill3Rate;
            GameWorld.player.stats.skill3Power /= 10;
        } else
        {
            GameWorld.player.stats.skill3Power = GameWorld.player.stats.attack;
        }
        if(GameWorld.player.stats.build.skill4Tier != 0)
        {
            GameWorld.player.stats.skill4Power = GameWorld.player.stats.attack * skill4Rate;
            GameWorld.player.stats.skill4Power /= 10;
        } else
        {
            GameWorld.player.stats.skill4Power = GameWorld.player.stats.attack;
        }
        if(GameWorld.player.stats.build.skill5Tier != 0)
        {
            GameWorld.player.stats.skill5Power = GameWorld.player.stats.attack * skill5Rate;
            GameWorld.player.stats.skill5Power /= 10;
        } else
        {
            GameWorld.player.stats.skill5Power = GameWorld.player.stats.attack;
        }
    }

    /**
     * Packs 16 values into a fixed order, with hp, mp and exp first and the free point count last.
     * Anyone reading the array depends on this index order.
     */
    public int[] collectStatValues(PlayerUnit playerUnit)
    {
        int[] values = new int[heroColumns];
        values[0] = playerUnit.stats.hp;
        values[1] = playerUnit.stats.mp;
        values[2] = playerUnit.stats.exp;
        values[3] = playerUnit.stats.maxHp;
        values[4] = playerUnit.stats.maxMp;
        values[5] = playerUnit.stats.nextLevelExp;
        values[6] = playerUnit.stats.build.hpPoints;
        values[7] = playerUnit.stats.build.mpPoints;
        values[8] = playerUnit.stats.build.attackPoints;
        values[9] = playerUnit.stats.build.defensePoints;
        values[10] = playerUnit.stats.build.speedPoints;
        values[11] = playerUnit.stats.attack;
        values[12] = playerUnit.stats.defense;
        values[13] = playerUnit.stats.speed;
        values[14] = playerUnit.stats.level;
        values[15] = freePoints;
        return values;
    }

    public void applySkillLevels(PlayerUnit playerUnit, int[] skillLevels)
    {
        // Rates are reset before tier bonuses are added, so repeated calls do not accumulate.
        skill1Rate = 15;
        skill2Rate = 15;
        skill3Rate = 15;
        skill4Rate = 20;
        skill5Rate = 20;
        playerUnit.stats.build.skill1Level = skillLevels[0];
        playerUnit.stats.build.skill2Level = skillLevels[1];
        playerUnit.stats.build.skill3Level = skillLevels[2];
        playerUnit.stats.build.skill4Level = skillLevels[3];
        playerUnit.stats.build.skill5Level = skillLevels[4];
        // Every 5 skill levels make one tier, so levels 0-4 give tier 0.
        playerUnit.stats.build.skill1Tier = skillLevels[0] / 5;
        playerUnit.stats.build.skill2Tier = skillLevels[1] / 5;
        playerUnit.stats.build.skill3Tier = skillLevels[2] / 5;
        playerUnit.stats.build.skill4Tier = skillLevels[3] / 5;
        playerUnit.stats.build.skill5Tier = skillLevels[4] / 5;
        // The first three skills cost 2 mp per tier and the last two cost 10 per tier.
        playerUnit.stats.build.skill1MpCost = 2 * playerUnit.stats.build.skill1Tier;
        playerUnit.stats.build.skill2MpCost = 2 * playerUnit.stats.build.skill2Tier;
        playerUnit.stats.build.skill3MpCost = 2 * playerUnit.stats.build.skill3Tier;
        playerUnit.stats.build.skill4MpCost = 10 * playerUnit.stats.build.skill4Tier;
        playerUnit.stats.build.skill5MpCost = 10 * playerUnit.stats.build.skill5Tier;
        // Example: skill level 12 gives tier 2, so skills 1-3 get rate 20 and skills 4-5 get rate
        // 30. Tier 0 lowers the rate, but updateSkillPowers ignores the rate at tier 0.
        skill1Rate += (playerUnit.stats.build.skill1Tier - 1) * tierRateStep;
        skill2Rate += (playerUnit.stats.build.skill2Tier - 1) * tierRateStep;
        skill3Rate += (playerUnit.stats.build.skill3Tier - 1) * tierRateStep;
        skill4Rate += (playerUnit.stats.build.skill4Tier - 1) * bigTierRateStep;
        skill5Rate += (playerUnit.stats.build.skill5Tier - 1) * bigTierRateStep;
        updateSkillPowers();
    }

    /**
     * Recomputes the three equipment totals from scratch, using the same equipped filter and
     * per-slot columns as createState.
     */
    private void sumEquipBonuses()
    {
        equipAttack = 0;
        equipDefense = 0;
        equipSpeed = 0;
        for(int i = 0; i < InventoryManager.maxSlots; i++)
            if(InventoryManager.slots[i][2] == 3 || InventoryManager.slots[i][2] == 2 || InventoryManager.slots[i][2] == 1)
            {
                equipAttack += InventoryManager.instance.itemTable.getAttackBonus(InventoryManager.slots[i][0]) + InventoryManager.slots[i][4];
                equipDefense += InventoryManager.instance.itemTable.getDefenseBonus(InventoryManager.slots[i][0]) + InventoryManager.slots[i][5];
                equipSpeed += InventoryManager.instance.itemTable.getSpeedBonus(InventoryManager.slots[i][0]) + InventoryManager.slots[i][6];
            }

    }

    /**
     * Selects the statTable row used by every hero formula.
     */
    public int unitType;
    private final int heroColumns;
    public int statTable[][];
    /**
     * Skill rates are in tenths of attack, so 15 means 1.5 times attack.
     */
    public int skill1Rate;
    public int skill2Rate;
    public int skill3Rate;
    public int skill4Rate;
    public int skill5Rate;
    /**
     * Rate added per tier above 1: the smaller step for skills 1-3, the larger for skills 4-5.
     */
    private int tierRateStep;
    private int bigTierRateStep;
    private final int enemyRows;
    private final int enemyColumns;
    public int[][] enemyTable;
    private final int bossRows;
    private final int bossColumns;
    public int[][] bossTable;
    /**
     * Grows by one on each level-up.
     */
    public int freeSkillPoints;
    /**
     * Grows by three on each level-up and shrinks as assignPoints spends points.
     */
    public int freePoints;
    /**
     * Total experience at the start of the current level, set by createState.
     */
    public int levelStartExp;
    /**
     * Scratch totals filled by sumEquipBonuses just before attackFor, defenseFor and speedFor read
     * them.
     */
    private int equipAttack;
    private int equipDefense;
    private int equipSpeed;
    public static UnitStats instance;
}
