class UnitStats
{

    public UnitStats(int unitType, String statRecord, String levelRecord, String gridRecord)
    {
        slotCount = 16;
        levelStepA = 5;
        levelStepB = 10;
        capacity = 10;
        columnCount = 8;
        spareCount = 5;
        gridColumns = 7;
        instance = this;
        statTable = new int[2][slotCount];
        levelTable = new int[capacity][columnCount];
        gridTable = new int[spareCount][gridColumns];
        this.unitType = unitType;
        Util.mediumBuffer.load(statRecord);
        int i = 0;
        if(unitType == 1)
            i = 1;
        for(int j = 0; j < 2; j++)
        {
            for(int k = 0; k < slotCount; k++)
                statTable[j][k] = Util.mediumBuffer.data[k + i * slotCount];

        }

        Util.mediumBuffer.load(levelRecord);
        for(int l = 0; l < capacity; l++)
        {
            for(int i1 = 0; i1 < columnCount; i1++)
                levelTable[l][i1] = Util.mediumBuffer.data[i1 + l * columnCount];

        }

        Util.mediumBuffer.load(gridRecord);
        for(int j1 = 0; j1 < spareCount; j1++)
        {
            for(int k1 = 0; k1 < gridColumns; k1++)
                gridTable[j1][k1] = Util.mediumBuffer.data[k1 + j1 * gridColumns];

        }

    }

    public GameState createState(int level, int keyA, int keyB, int keyC, int keyD, int keyE)
    {
        GameState gameState = new GameState();
        if(GameWorld.player.stats != null)
        {
            gameState = GameWorld.player.stats;
            gameState.keys = GameWorld.player.stats.keys;
        }
        gameState.health = 0;
        gameState.level = level;
        level--;
        int i = 0;
        for(int j = 1; j <= gameState.level; j++)
            i += cumulativeCost(j);

        reserve = i - cumulativeCost(gameState.level);
        gameState.health = i;
        gameState.timer = statTable[unitType][0] + statTable[unitType][5] * level;
        gameState.ammo = statTable[unitType][1] + statTable[unitType][6] * level;
        gameState.bonus = statTable[unitType][2] + statTable[unitType][7] * level;
        gameState.combo = statTable[unitType][3] + statTable[unitType][8] * level;
        gameState.speed = statTable[unitType][4] + statTable[unitType][9] * level;
        gameState.keys.keyA = keyA;
        gameState.keys.keyB = keyB;
        gameState.keys.keyC = keyC;
        gameState.keys.keyD = keyD;
        gameState.keys.keyE = keyE;
        gameState.timer += gameState.keys.keyA * statTable[unitType][10];
        gameState.ammo += gameState.keys.keyB * statTable[unitType][11];
        gameState.bonus += (gameState.keys.keyC / 2) * statTable[unitType][12];
        gameState.combo += (gameState.keys.keyD / 2) * statTable[unitType][13];
        gameState.speed += (gameState.keys.keyE / 2) * statTable[unitType][14];
        InventoryManager inventoryManager = GameCore.instance.scene;
        for(int j = 0; j < 21; j++)
            if(InventoryManager.slots[j][2] == 3 || InventoryManager.slots[j][2] == 2 || InventoryManager.slots[j][2] == 1)
            {
                gameState.timer += inventoryManager.itemTable.getAttrZero(InventoryManager.slots[j][0]) + InventoryManager.slots[j][7];
                gameState.ammo += inventoryManager.itemTable.getAttrOne(InventoryManager.slots[j][0]) + InventoryManager.slots[j][8];
                gameState.bonus += inventoryManager.itemTable.getAttrTwo(InventoryManager.slots[j][0]) + InventoryManager.slots[j][4];
                gameState.combo += inventoryManager.itemTable.getAttrThree(InventoryManager.slots[j][0]) + InventoryManager.slots[j][5];
                gameState.speed += inventoryManager.itemTable.getAttrFour(InventoryManager.slots[j][0]) + InventoryManager.slots[j][6];
            }

        return gameState;
    }

    public void moveTo(PlayerUnit playerUnit, int keyA, int keyB, int keyC, int keyD, int keyE)
    {
        int i = keyA - playerUnit.stats.keys.keyA;
        int j = keyB - playerUnit.stats.keys.keyB;
        int k = keyC - playerUnit.stats.keys.keyC;
        int l = keyD - playerUnit.stats.keys.keyD;
        int i1 = keyE - playerUnit.stats.keys.keyE;
        playerUnit.stats.keys.keyA = keyA;
        playerUnit.stats.keys.keyB = keyB;
        playerUnit.stats.keys.keyC = keyC;
        playerUnit.stats.keys.keyD = keyD;
        playerUnit.stats.keys.keyE = keyE;
        stepBudget -= i + j + k + l + i1;
        playerUnit.stats.timer += i * statTable[unitType][10];
        playerUnit.stats.ammo += j * statTable[unitType][11];
        playerUnit.stats.bonus = getFirstStat(playerUnit.stats.level, keyC);
        playerUnit.stats.combo = getSecondStat(playerUnit.stats.level, keyD);
        playerUnit.stats.speed = getThirdStat(playerUnit.stats.level, keyE);
        applyRates();
    }

    // Base value plus 1^2 + 2^2 + ... + (i-1)^2
    private int cumulativeCost(int i)
    {
        int j = statTable[unitType][15];
        if(i != 1)
        {
            for(int k = 0; k < i - 1; k++)
            {
                int l = 0;
                for(int i1 = 0; i1 <= k; i1++)
                    l += 2 * (i1 + 1) - 1;

                j += l;
            }

        } else
        {
            j = statTable[unitType][15];
        }
        return j;
    }

    public void advanceWithReserve()
    {
        turnCount++;
        stepBudget += 3;
        GameWorld.player.stats = createState(++GameWorld.player.stats.level, GameWorld.player.stats.keys.keyA, GameWorld.player.stats.keys.keyB, GameWorld.player.stats.keys.keyC, GameWorld.player.stats.keys.keyD, GameWorld.player.stats.keys.keyE);
        GameWorld.player.stats.stage = reserve;
        GameWorld.player.stats.lives = GameWorld.player.stats.timer;
        GameWorld.player.stats.score = GameWorld.player.stats.ammo;
        applyRates();
        GameWorld.player.startFlash();
    }

    public void advanceWithoutReserve()
    {
        turnCount++;
        stepBudget += 3;
        GameWorld.player.stats = createState(++GameWorld.player.stats.level, GameWorld.player.stats.keys.keyA, GameWorld.player.stats.keys.keyB, GameWorld.player.stats.keys.keyC, GameWorld.player.stats.keys.keyD, GameWorld.player.stats.keys.keyE);
        GameWorld.player.stats.lives = GameWorld.player.stats.timer;
        GameWorld.player.stats.score = GameWorld.player.stats.ammo;
        applyRates();
        GameWorld.player.startFlash();
    }

    public void addProgress(Stats stats1)
    {
        GameWorld.player.stats.score += 4;
        if(GameWorld.player.stats.score > GameWorld.player.stats.ammo)
            GameWorld.player.stats.score = GameWorld.player.stats.ammo;
        int i = 1 + (stats1.level * 3) / 2 + (stats1.level - GameWorld.player.stats.level);
        if(i < 0)
            i = 2;
        if(i + GameWorld.player.stats.stage >= GameWorld.player.stats.health)
        {
            GameWorld.player.stats.stage = i + GameWorld.player.stats.stage;
            advanceWithoutReserve();
        } else
        {
            GameWorld.player.stats.stage += i;
        }
    }

    public void addProgressAmount(int i)
    {
        if(i + GameWorld.player.stats.stage >= GameWorld.player.stats.health)
        {
            GameWorld.player.stats.stage = i + GameWorld.player.stats.stage;
            advanceWithoutReserve();
        } else
        {
            GameWorld.player.stats.stage += i;
        }
    }

    public void applyBonus(PlayerUnit playerUnit, int i)
    {
        if(i > 4 && i < 8)
            playerUnit.stats.lives += ItemTable.instance.getPercent(i);
        else
        if(i > 7 && i < 11)
            playerUnit.stats.score += ItemTable.instance.getPercent(i);
        else
        if(i > 10 && i < 14)
        {
            playerUnit.stats.lives += ItemTable.instance.getPercent(i);
            playerUnit.stats.score += ItemTable.instance.getPercent(i + 3);
        }
        if(playerUnit.stats.lives > playerUnit.stats.timer)
            playerUnit.stats.lives = playerUnit.stats.timer;
        if(playerUnit.stats.score > playerUnit.stats.ammo)
            playerUnit.stats.score = playerUnit.stats.ammo;
    }

    public Stats makeGridEntry(int i, int j)
    {
        Stats stats1 = new Stats();
        stats1.maxExp = gridTable[j][0] * 100;
        stats1.attack = gridTable[j][1] * 10;
        stats1.defense = gridTable[j][2] * 10;
        stats1.speed = gridTable[j][3] * 10;
        stats1.accuracy = gridTable[j][4] * 10;
        stats1.evasion = gridTable[j][5] * 10;
        stats1.luck = gridTable[j][6] * 10;
        stats1.exp = stats1.maxExp;
        return stats1;
    }

    public Stats makeLevelEntry(int i, int j)
    {
        Stats stats1 = new Stats();
        stats1.level = i;
        stats1.maxExp = levelTable[j][4] * i + levelTable[j][0];
        stats1.attack = levelTable[j][5] * i + levelTable[j][1];
        stats1.defense = levelTable[j][6] * i + levelTable[j][2];
        stats1.speed = levelTable[j][7] * i + levelTable[j][3];
        stats1.exp = stats1.maxExp;
        return stats1;
    }

    public int getFirstStat(int i, int j)
    {
        int k = 0;
        recomputeSums();
        k = sumA + statTable[unitType][2] + (i - 1) * statTable[unitType][7] + j / 2;
        return k;
    }

    public int getSecondStat(int i, int j)
    {
        int k = 0;
        recomputeSums();
        k = sumB + statTable[unitType][3] + (i - 1) * statTable[unitType][8] + j / 2;
        return k;
    }

    public int getThirdStat(int i, int j)
    {
        int k = 0;
        recomputeSums();
        k = sumC + statTable[unitType][4] + (i - 1) * statTable[unitType][9] + j / 2;
        return k;
    }

    public void applyRates()
    {
        if(GameWorld.player.stats.keys.ratio0 != 0)
        {
            GameWorld.player.stats.shield = GameWorld.player.stats.bonus * ratioHead;
            GameWorld.player.stats.shield /= 10;
        } else
        {
            GameWorld.player.stats.shield = GameWorld.player.stats.bonus;
        }
        if(GameWorld.player.stats.keys.ratio1 != 0)
        {
            GameWorld.player.stats.coins = GameWorld.player.stats.bonus * ratioBody;
            GameWorld.player.stats.coins /= 10;
        } else
        {
            GameWorld.player.stats.coins = GameWorld.player.stats.bonus;
        }
        if(GameWorld.player.stats.keys.ratio2 != 0)
        {
            GameWorld.player.stats.keysHeld = GameWorld.player.stats.bonus * ratioArm;
            GameWorld.player.stats.keysHeld /= 10;
        } else
        {
            GameWorld.player.stats.keysHeld = GameWorld.player.stats.bonus;
        }
        if(GameWorld.player.stats.keys.ratio3 != 0)
        {
            GameWorld.player.stats.checkpoint = GameWorld.player.stats.bonus * ratioLeg;
            GameWorld.player.stats.checkpoint /= 10;
        } else
        {
            GameWorld.player.stats.checkpoint = GameWorld.player.stats.bonus;
        }
        if(GameWorld.player.stats.keys.ratio4 != 0)
        {
            GameWorld.player.stats.flags = GameWorld.player.stats.bonus * ratioTail;
            GameWorld.player.stats.flags /= 10;
        } else
        {
            GameWorld.player.stats.flags = GameWorld.player.stats.bonus;
        }
    }

    public int[] saveState(PlayerUnit playerUnit)
    {
        Object obj = null;
        int[] ai = new int[slotCount];
        ai[0] = playerUnit.stats.lives;
        ai[1] = playerUnit.stats.score;
        ai[2] = playerUnit.stats.stage;
        ai[3] = playerUnit.stats.timer;
        ai[4] = playerUnit.stats.ammo;
        ai[5] = playerUnit.stats.health;
        ai[6] = playerUnit.stats.keys.keyA;
        ai[7] = playerUnit.stats.keys.keyB;
        ai[8] = playerUnit.stats.keys.keyC;
        ai[9] = playerUnit.stats.keys.keyD;
        ai[10] = playerUnit.stats.keys.keyE;
        ai[11] = playerUnit.stats.bonus;
        ai[12] = playerUnit.stats.combo;
        ai[13] = playerUnit.stats.speed;
        ai[14] = playerUnit.stats.level;
        ai[15] = stepBudget;
        return ai;
    }

    public void applyStats(PlayerUnit playerUnit, int[] ai)
    {
        ratioHead = 15;
        ratioBody = 15;
        ratioArm = 15;
        ratioLeg = 20;
        ratioTail = 20;
        playerUnit.stats.keys.softLeftKey = ai[0];
        playerUnit.stats.keys.softRightKey = ai[1];
        playerUnit.stats.keys.fireKey = ai[2];
        playerUnit.stats.keys.backKey = ai[3];
        playerUnit.stats.keys.digitKey = ai[4];
        playerUnit.stats.keys.ratio0 = ai[0] / 5;
        playerUnit.stats.keys.ratio1 = ai[1] / 5;
        playerUnit.stats.keys.ratio2 = ai[2] / 5;
        playerUnit.stats.keys.ratio3 = ai[3] / 5;
        playerUnit.stats.keys.ratio4 = ai[4] / 5;
        playerUnit.stats.keys.twice0 = 2 * playerUnit.stats.keys.ratio0;
        playerUnit.stats.keys.twice1 = 2 * playerUnit.stats.keys.ratio1;
        playerUnit.stats.keys.twice2 = 2 * playerUnit.stats.keys.ratio2;
        playerUnit.stats.keys.tenfold3 = 10 * playerUnit.stats.keys.ratio3;
        playerUnit.stats.keys.tenfold4 = 10 * playerUnit.stats.keys.ratio4;
        ratioHead += (playerUnit.stats.keys.ratio0 - 1) * levelStepA;
        ratioBody += (playerUnit.stats.keys.ratio1 - 1) * levelStepA;
        ratioArm += (playerUnit.stats.keys.ratio2 - 1) * levelStepA;
        ratioLeg += (playerUnit.stats.keys.ratio3 - 1) * levelStepB;
        ratioTail += (playerUnit.stats.keys.ratio4 - 1) * levelStepB;
        applyRates();
    }

    private void recomputeSums()
    {
        sumA = 0;
        sumB = 0;
        sumC = 0;
        for(int i = 0; i < 21; i++)
            if(InventoryManager.slots[i][2] == 3 || InventoryManager.slots[i][2] == 2 || InventoryManager.slots[i][2] == 1)
            {
                sumA += InventoryManager.instance.itemTable.getAttrTwo(InventoryManager.slots[i][0]) + InventoryManager.slots[i][4];
                sumB += InventoryManager.instance.itemTable.getAttrThree(InventoryManager.slots[i][0]) + InventoryManager.slots[i][5];
                sumC += InventoryManager.instance.itemTable.getAttrFour(InventoryManager.slots[i][0]) + InventoryManager.slots[i][6];
            }

    }

    public int unitType;
    private final int slotCount;
    public int statTable[][];
    public int ratioHead;
    public int ratioBody;
    public int ratioArm;
    public int ratioLeg;
    public int ratioTail;
    private int levelStepA;
    private int levelStepB;
    private final int capacity;
    private final int columnCount;
    public int[][] levelTable;
    private final int spareCount;
    private final int gridColumns;
    public int[][] gridTable;
    public int turnCount;
    public int stepBudget;
    public int reserve;
    private int sumA;
    private int sumB;
    private int sumC;
    public static UnitStats instance;
}
