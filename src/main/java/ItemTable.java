/*
 * Holds per-item data: category, stat bonuses, price, restore amount, name and icon, plus four
 * tables of per-level upgrade increments. The constructor fills all of it from resource files
 * through Util.mediumBuffer and TextUtil. loadWeaponImages then fills the hero-dependent weapon
 * icons. Getters take an item id and remap it onto the 37-entry stat and cost arrays: ids 34-39
 * shift down by 5. When heroId is 1, ids 19-23 and 38-39 are sent to that hero's alternate
 * entries. heroId is static, so the last constructor call sets it for every lookup.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ItemTable {
    public static final int ITEM_COUNT = 42;
    
    public static final int CATEGORY_WEAPON = 0;
    public static final int CATEGORY_ARMOR = 1;
    public static final int CATEGORY_ACCESSORY = 2;
    public static final int CATEGORY_CONSUMABLE = 3;
    public static final int CATEGORY_MATERIAL = 4;
    public static final int CATEGORY_MONEY = 5;
    public static final int ITEM_WOLF_PELT = 29;
    public static final int ITEM_BEAST_BONE = 30;
    public static final int ITEM_REFINED_IRON = 31;
    public static final int ITEM_GHOST_GATE_TOKEN = 32;
    public static final int ITEM_MONEY = 33;
    
    /**
     * Set by the constructor; a value of 1 selects the alternate entries in getName and in every
     * stat and cost getter.
     */
    public static int heroId;
    /**
     * Icon slots filled in ranges by the constructor and loadWeaponImages; getImage remaps ids
     * 29-33 onto slots 24-28.
     */
    private Image[] images = new Image[ITEM_COUNT];
    private String[] names;
    private int[] categories = new int[ITEM_COUNT];
    /**
     * Each holds 37 signed values, one row of itmapt.pt per array.
     */
    private int[] maxHpBonus, maxMpBonus, attackBonus, defenseBonus, speedBonus;
    private int[] costs;
    private int[] restoreAmounts;
    /**
     * Each is 6 levels by 5 stat increments, read from irein.rin.
     */
    private int[][] swordUpgrades, bladeUpgrades, armorUpgrades, accessoryUpgrades;
    public static ItemTable instance;

    /**
     * After this call every getter throws NullPointerException, because its array is null; heroId
     * and instance stay set.
     */
    public void release() {
        images = null;
        names = null;
        categories = null;
        maxHpBonus = null;
        maxMpBonus = null;
        attackBonus = null;
        defenseBonus = null;
        speedBonus = null;
        costs = null;
        restoreAmounts = null;
        swordUpgrades = null;
        bladeUpgrades = null;
        armorUpgrades = null;
        accessoryUpgrades = null;
    }

    public void drawItem(Graphics g, int itemIndex, int x, int y) {
        // Anchor 0 places the image's top-left corner at x, y.
        g.drawImage(images[itemIndex], x, y, 0);
    }

    public ItemTable(int hero) {
        // 37 prices, indexed the same way as the stat arrays, so getCost remaps ids above 33
        // before the lookup.
        costs = new int[]{400, 1000, 4000, 8000, 15000, 25, 80, 150, 20, 70, 100, 30, 140, 300, 100, 500, 1000, 5000, 10000, 300, 1000, 3000, 7000, 10000, 300, 1000, 3000, 7000, 10000, 10000, 12000, 8000, 9000, 8000, 9000, 8000, 9000};

        ItemTable.instance = this;
        ItemTable.heroId = hero;
        maxHpBonus = new int[37];
        maxMpBonus = new int[37];
        attackBonus = new int[37];
        defenseBonus = new int[37];
        speedBonus = new int[37];
        // itmapt.pt is read as five rows of 37 values, row i starting at offset 37*i. Row 0 fills
        // maxHpBonus, row 1 maxMpBonus, row 2 attackBonus, row 3 defenseBonus and row 4
        // speedBonus.
        Util.mediumBuffer.load("itmapt.pt");
        for (int i = 0; i < 5; ++i) {
            for (int j = 0; j < 37; ++j) {
                switch (i) {
                    default: {
                        break;
                    }
                    case 4: {
                        speedBonus[j] = Util.mediumBuffer.data[j + 37 * i];
                        break;
                    }
                    case 3: {
                        defenseBonus[j] = Util.mediumBuffer.data[j + 37 * i];
                        break;
                    }
                    case 0: {
                        maxHpBonus[j] = Util.mediumBuffer.data[j + 37 * i];
                        break;
                    }
                    case 1: {
                        maxMpBonus[j] = Util.mediumBuffer.data[j + 37 * i];
                        break;
                    }
                    case 2: {
                        attackBonus[j] = Util.mediumBuffer.data[j + 37 * i];
                    }
                }
            }
        }
        swordUpgrades = new int[6][5];
        bladeUpgrades = new int[6][5];
        armorUpgrades = new int[6][5];
        accessoryUpgrades = new int[6][5];
        // irein.rin is read as four blocks of 30 values, one block per table, each holding 6 rows
        // of 5. Entry [j][k] of table i sits at 30*i + 5*j + k, so bladeUpgrades[2][3] comes from
        // offset 43.
        Util.mediumBuffer.load("irein.rin");
        for (int i = 0; i < 4; ++i) {
            for (int j = 0; j < 6; ++j) {
                for (int k = 0; k < 5; ++k) {
                    switch (i) {
                        case 0: {
                            swordUpgrades[j][k] = Util.mediumBuffer.data[k + 5 * j + 30 * i];
                            break;
                        }
                        case 1: {
                            bladeUpgrades[j][k] = Util.mediumBuffer.data[k + 5 * j + 30 * i];
                            break;
                        }
                        case 2: {
                            armorUpgrades[j][k] = Util.mediumBuffer.data[k + 5 * j + 30 * i];
                            break;
                        }
                        case 3: {
                            accessoryUpgrades[j][k] = Util.mediumBuffer.data[k + 5 * j + 30 * i];
                            break;
                        }
                    }
                }
            }
        }
        Util.mediumBuffer.load("pinc.num");
        restoreAmounts = new int[12];
        for (int i = 0; i < 12; ++i) {
            // The mask keeps only the low 8 bits, so a stored -1 reads as 255, unlike the stat
            // rows above, which keep their sign.
            restoreAmounts[i] = Util.mediumBuffer.data[i] & 0xFF;
        }
        // Names are indexed directly by item id, with hero 1's alternates at the offsets getName
        // adds.
        names = TextUtil.splitText("itm.txt", "#");
        // Categories by id range: 0-4 accessory, 5-13 consumable, 14-18 armor, 19-28 weapon, 29-32
        // material, 33 money, 34-35 accessory, 36-37 armor, and the rest weapon.
        for (int i = 0; i < ITEM_COUNT; ++i) {
            if (i < 5) {
                categories[i] = CATEGORY_ACCESSORY;
            } else if (i > 4 && i < 14) {
                categories[i] = CATEGORY_CONSUMABLE;
            } else if (i > 13 && i < 19) {
                categories[i] = CATEGORY_ARMOR;
            } else if (i > 18 && i < 29) {
                categories[i] = CATEGORY_WEAPON;
            } else if (i > 28 && i < 33) {
                categories[i] = CATEGORY_MATERIAL;
            } else if (i == ITEM_MONEY) {
                categories[i] = CATEGORY_MONEY;
            } else if (i == 34 || i == 35) {
                categories[i] = CATEGORY_ACCESSORY;
            } else if (i == 36 || i == 37) {
                categories[i] = CATEGORY_ARMOR;
            } else if (i >= 38 || i <= 42) {
                categories[i] = CATEGORY_WEAPON;
            }
        }
        for (int i = 0; i < 19; ++i) {
            Util.loadAnimation(images, 0, "item", 0, 18);
        }
        for (int i = 29; i < 34; ++i) {
            // The slot argument 24 lines up with getImage, which reads ids 29-33 from slots 24-28.
            Util.loadAnimation(images, 24, "item", 29, 33);
        }
        int i = 34;
        while (i <= 37) {
            Util.loadAnimation(images, 34, "item", 34, 37);
            ++i;
        }
    }

    /**
     * Both branches write the same slots, from 19 and from 38, but read different item numbers:
     * 19-23 and 38-39 for hero 0, 24-28 and 40-41 for any other hero.
     */
    public void loadWeaponImages(int hero) {
        if (hero == 0) {
            for (int i = 19; i < 24; ++i) {
                Util.loadAnimation(images, 19, "item", 19, 23);
            }
            for (int i = 38; i <= 39; ++i) {
                Util.loadAnimation(images, 38, "item", 38, 39);
            }
        } else {
            for (int i = 24; i < 29; ++i) {
                Util.loadAnimation(images, 19, "item", 24, 28);
            }
            for (int i = 38; i <= 39; ++i) {
                Util.loadAnimation(images, 38, "item", 40, 41);
            }
        }
    }

    /**
     * Expects a consumable id from 5 to 16, which maps to entries 0-11; for example, id 7 reads
     * entry 2.
     */
    public int getRestoreAmount(int itemId) {
        return restoreAmounts[itemId - 5];
    }

    /**
     * Adds rows 0 to level-2 column by column, giving the total increments from level 1 up to
     * level. Level 1 or less returns all zeros, level 3 sums rows 0 and 1, and the 6 rows cover
     * levels up to 7.
     */
    public int[] sumSwordUpgrades(int level) {
        int[] sums = new int[5];
        int rowIndex = 0;
        for (int i = 1; i < level; ++i) {
            sums[0] += swordUpgrades[rowIndex][0];
            sums[1] += swordUpgrades[rowIndex][1];
            sums[2] += swordUpgrades[rowIndex][2];
            sums[3] += swordUpgrades[rowIndex][3];
            sums[4] += swordUpgrades[rowIndex][4];
            ++rowIndex;
        }
        return sums;
    }

    /**
     * Same accumulation as sumSwordUpgrades, over bladeUpgrades.
     */
    public int[] sumBladeUpgrades(int level) {
        int[] sums = new int[5];
        int rowIndex = 0;
        for (int i = 1; i < level; ++i) {
            sums[0] += bladeUpgrades[rowIndex][0];
            sums[1] += bladeUpgrades[rowIndex][1];
            sums[2] += bladeUpgrades[rowIndex][2];
            sums[3] += bladeUpgrades[rowIndex][3];
            sums[4] += bladeUpgrades[rowIndex][4];
            ++rowIndex;
        }
        return sums;
    }

    /**
     * Same accumulation as sumSwordUpgrades, over armorUpgrades.
     */
    public int[] sumArmorUpgrades(int level) {
        int[] sums = new int[5];
        int rowIndex = 0;
        for (int i = 1; i < level; ++i) {
            sums[0] += armorUpgrades[rowIndex][0];
            sums[1] += armorUpgrades[rowIndex][1];
            sums[2] += armorUpgrades[rowIndex][2];
            sums[3] += armorUpgrades[rowIndex][3];
            sums[4] += armorUpgrades[rowIndex][4];
            ++rowIndex;
        }
        return sums;
    }

    /**
     * Same accumulation as sumSwordUpgrades, over accessoryUpgrades.
     */
    public int[] sumAccessoryUpgrades(int level) {
        int[] sums = new int[5];
        int rowIndex = 0;
        for (int i = 1; i < level; ++i) {
            sums[0] += accessoryUpgrades[rowIndex][0];
            sums[1] += accessoryUpgrades[rowIndex][1];
            sums[2] += accessoryUpgrades[rowIndex][2];
            sums[3] += accessoryUpgrades[rowIndex][3];
            sums[4] += accessoryUpgrades[rowIndex][4];
            ++rowIndex;
        }
        return sums;
    }

    /**
     * Returns null for any id outside 0-41.
     */
    public String getName(int index) {
        if (index > -1 && index < ITEM_COUNT) {
            String name = null;
            // hero 1 uses the alternate entries for items 19-23 and 38-39
            if (heroId == 1 && index >= 19 && index <= 23) {
                // For example, id 20 reads name 25.
                name = names[index + 5];
            } else if (heroId == 1 && index >= 38 && index <= 39) {
                // For example, id 38 reads name 40.
                name = names[index + 2];
            } else {
                name = names[index];
            }
            return name;
        }
        return null;
    }

    /**
     * Out-of-range ids give null rather than an exception.
     */
    public Image getImage(int imageIndex) {
        if (imageIndex > 28 && imageIndex < 34) {
            imageIndex -= 5;
        }
        if (imageIndex > -1 && imageIndex < ITEM_COUNT) {
            return images[imageIndex];
        }
        return null;
    }

    /**
     * -1 marks an id outside 0-41.
     */
    public int getCategory(int itemIndex) {
        if (itemIndex >= 0 && itemIndex < ITEM_COUNT) {
            return categories[itemIndex];
        }
        return -1;
    }

    /**
     * Returns -1 for ids outside 0-41. For hero 1, ids 19-23 map to entries 24-28. Ids 34-39 shift
     * down by 5, except hero 1's ids 38-39, which shift down by 3. Example: with hero 1, id 39
     * reads entry 36; with hero 0, it reads entry 34.
     */
    public int getMaxHpBonus(int itemId) {
        int result = -1;
        if (itemId >= 0 && itemId < ITEM_COUNT) {
            if (heroId == 1 && itemId >= 19 && itemId <= 23) {
                result = maxHpBonus[itemId + 5];
            } else if (itemId >= 34 && itemId <= 39) {
                if (heroId == 1 && itemId >= 38 && itemId <= 39) {
                    result = maxHpBonus[itemId + 2 - 5];
                } else {
                    result = maxHpBonus[itemId - 5];
                }
            } else {
                result = maxHpBonus[itemId];
            }
        }
        return result;
    }

    /**
     * Same id remapping as getMaxHpBonus, over maxMpBonus.
     */
    public int getMaxMpBonus(int itemId) {
        int result = -1;
        if (itemId >= 0 && itemId < ITEM_COUNT) {
            if (heroId == 1 && itemId >= 19 && itemId <= 23) {
                result = maxMpBonus[itemId + 5];
            } else if (itemId >= 34 && itemId <= 39) {
                if (heroId == 1 && itemId >= 38 && itemId <= 39) {
                    result = maxMpBonus[itemId + 2 - 5];
                } else {
                    result = maxMpBonus[itemId - 5];
                }
            } else {
                result = maxMpBonus[itemId];
            }
        }
        return result;
    }

    /**
     * Same id remapping as getMaxHpBonus, over attackBonus.
     */
    public int getAttackBonus(int itemId) {
        int result = -1;
        if (itemId >= 0 && itemId < ITEM_COUNT) {
            if (heroId == 1 && itemId >= 19 && itemId <= 23) {
                result = attackBonus[itemId + 5];
            } else if (itemId >= 34 && itemId <= 39) {
                if (heroId == 1 && itemId >= 38 && itemId <= 39) {
                    result = attackBonus[itemId + 2 - 5];
                } else {
                    result = attackBonus[itemId - 5];
                }
            } else {
                result = attackBonus[itemId];
            }
        }
        return result;
    }

    /**
     * Same id remapping as getMaxHpBonus, over speedBonus.
     */
    public int getSpeedBonus(int itemId) {
        int result = -1;
        if (itemId >= 0 && itemId < ITEM_COUNT) {
            if (heroId == 1 && itemId >= 19 && itemId <= 23) {
                result = speedBonus[itemId + 5];
            } else if (itemId >= 34 && itemId <= 39) {
                if (heroId == 1 && itemId >= 38 && itemId <= 39) {
                    result = speedBonus[itemId + 2 - 5];
                } else {
                    result = speedBonus[itemId - 5];
                }
            } else {
                result = speedBonus[itemId];
            }
        }
        return result;
    }

    /**
     * Same id remapping as getMaxHpBonus, over defenseBonus.
     */
    public int getDefenseBonus(int itemId) {
        int result = -1;
        if (itemId >= 0 && itemId < ITEM_COUNT) {
            if (heroId == 1 && itemId >= 19 && itemId <= 23) {
                result = defenseBonus[itemId + 5];
            } else if (itemId >= 34 && itemId <= 39) {
                if (heroId == 1 && itemId >= 38 && itemId <= 39) {
                    result = defenseBonus[itemId + 2 - 5];
                } else {
                    result = defenseBonus[itemId - 5];
                }
            } else {
                result = defenseBonus[itemId];
            }
        }
        return result;
    }

    /**
     * Half of getCost's price, rounded down by integer division, so a price of 25 gives 12.
     * Returns 0 for ids outside 0-41.
     */
    public int getHalfCost(int itemId) {
        if (itemId >= 0 && itemId < ITEM_COUNT) {
            if (heroId == 1 && itemId >= 19 && itemId <= 23) {
                return costs[itemId + 5] / 2;
            }
            if (itemId >= 34 && itemId <= 39) {
                if (heroId == 1 && itemId >= 38 && itemId <= 39) {
                    return costs[itemId + 2 - 5] / 2;
                }
                return costs[itemId - 5] / 2;
            }
            return costs[itemId] / 2;
        }
        return 0;
    }

    /**
     * Uses the same id remapping as the bonus getters: with hero 1, id 19 reads costs[24], which
     * is 300. Returns 0 for ids outside 0-41.
     */
    public int getCost(int itemId) {
        if (itemId >= 0 && itemId < ITEM_COUNT) {
            if (heroId == 1 && itemId >= 19 && itemId <= 23) {
                return costs[itemId + 5];
            }
            if (itemId >= 34 && itemId <= 39) {
                if (heroId == 1 && itemId >= 38 && itemId <= 39) {
                    return costs[itemId + 2 - 5];
                }
                return costs[itemId - 5];
            }
            return costs[itemId];
        }
        return 0;
    }
}
