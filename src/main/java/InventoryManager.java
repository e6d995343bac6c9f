/**
 * Keeps the player's items in a static table of 21 rows of nine ints: item id, quantity, equip
 * flag, a column reset to 1, then additions to attack, defense, speed, max HP and max MP. Rows
 * 0..slotCount-1 are filled and kept packed, because each removal shifts later rows up and resets
 * the freed last row to the constructor's empty state. Equipping adds an item's table bonuses plus
 * its row additions to the player's stats, and unequipping subtracts them; both then refresh the
 * menu's stats and skill powers. init must run before any method that uses itemTable, menu or the
 * texts.
 */
public class InventoryManager
{
	/**
	 * Flags 1 and 2 go in a row's equip column (index 2), where 0 means not equipped; TYPE_INT,
	 * TYPE_DO and TYPE_FOR are compared with ItemTable categories, and value 3 is also the
	 * accessory flag.
	 */
	public static final int EQUIP_WEAPON = 1;
	public static final int EQUIP_ARMOR = 2;
	public static final int TYPE_INT = 3;
	public static final int TYPE_DO = 4;
	public static final int TYPE_FOR = 5;
	/**
	 * The first four lines of inven.txt, joined by updateDisplay around restore amounts.
	 */
	private String[] lines;
	private String consumableMenuText;
	private String quickConsumableMenuText;
	private String equipMenuText;
	private String unequipMenuText;
	/**
	 * Stack caps for TYPE_DO items, indexed by itemID - 29; the constructor sets all four to 20,
	 * so only ids 29 to 32 index it.
	 */
	private int[] maxCounts;
	
	/**
	 * Scans all 21 rows, not just the filled ones, and returns the first match's quantity or NONE;
	 * getQuantity(NONE) therefore returns 0 from the first empty row when one exists.
	 */
	public int getQuantity(int itemId)
	{
		for(int j = 0; j < maxSlots; j++)
		{
			if(slots[j][0] == itemId)
			{
				return slots[j][1];
			}
		}

		return NONE;
	}
	
	/**
	 * Accepts only keys 4 and 5. unequip first clears that flag from any row holding it, so each
	 * key marks at most one row. For flags outside 1..3 unequip changes no stats. The cursor must
	 * be a valid index here, not NONE.
	 */
	public void assignQuickKey(int quickKey)
	{
		if(quickKey == 4 || quickKey == 5)
		{
			unequip(quickKey);
			slots[cursor][2] = quickKey;
		}
	}
	
	public int coins;
	public static final int maxSlots = 21;
	public final int maxQuantity;
	private MainMenu menu;
	public ItemTable itemTable;
	public static final int NONE = -1;
	/**
	 * Static, so the table and slotCount are shared by every instance and reset by each
	 * constructor call.
	 */
	public static int[][] slots = new int[maxSlots][9];
	public static int slotCount;
	/**
	 * Grid index 0..20 while browsing, or NONE when the view is closed.
	 */
	public int cursor;
	private UnitStats unitStats;
	public static InventoryManager instance;
	
	/**
	 * Only ids 5 to 13 are searched; any other id gives NONE even if it is held, e.g. indexOf(4)
	 * is NONE.
	 */
	public int indexOf(int itemId)
	{
		if(itemId <= 4 || itemId >= 14)
		{
			return NONE;
		}
		
		for (int j = 0; j < slotCount; j++)
		{
			if (itemId == slots[j][0])
			{
				return j;
			}
		}

		return NONE;
	}
	
	/**
	 * Same id filter as indexOf, but reports 0 instead of NONE for filtered, absent or unheld ids.
	 */
	public int countOf(int itemId)
	{
		if(itemId <= 4 || itemId >= 14)
		{
			return 0;
		}
		
		for (int j = 0; j < slotCount; j++)
		{
			if (itemId == slots[j][0])
			{
				return slots[j][1];
			}
		}

		return 0;
	}
	
	public int getCoins()
	{
		return coins;
	}
	
	/**
	 * Handles every filled row carrying equipFlag. Flags 1 to 3 subtract exactly what equip added,
	 * the table bonuses plus the row's additions, so stats return to their earlier values while
	 * those additions stay unchanged. Any other flag only clears the column.
	 */
	public void unequip(int equipFlag)
	{
		for (int i = 0; i < slotCount; i++)
		{
			if(slots[i][2] != equipFlag)
			{
				continue;
			}
			if(equipFlag < InventoryManager.EQUIP_WEAPON || equipFlag > InventoryManager.TYPE_INT)
			{
				slots[i][2] = 0;
				continue;
			}
			int totalAttack = 0;
			int totalDefense = 0;
			int totalSpeed = 0;
			int totalMaxHp = 0;
			int totalMaxMp = 0;
			int attackBonus = itemTable.getAttackBonus(slots[i][0]);
			int defenseBonus = itemTable.getDefenseBonus(slots[i][0]);
			int speedBonus = itemTable.getSpeedBonus(slots[i][0]);
			int maxHpBonus = itemTable.getMaxHpBonus(slots[i][0]);
			int maxMpBonus = itemTable.getMaxMpBonus(slots[i][0]);
			if(slots[i][3] > 1)
			{
				totalAttack = attackBonus + slots[i][4];
				totalDefense = defenseBonus + slots[i][5];
				totalSpeed = speedBonus + slots[i][6];
				totalMaxHp = maxHpBonus + slots[i][7];
				totalMaxMp = maxMpBonus + slots[i][8];
			}
			// Current HP and MP are clamped to the lowered maxima. Example: maxHp 120 with a +20
			// item and hp 110 gives maxHp 100 and hp 100.
			GameWorld.player.stats.maxHp -= itemTable.getMaxHpBonus(slots[i][0]) + slots[i][7];
			if(GameWorld.player.stats.maxHp < GameWorld.player.stats.hp)
			{
				GameWorld.player.stats.hp = GameWorld.player.stats.maxHp;
			}
			GameWorld.player.stats.maxMp -= itemTable.getMaxMpBonus(slots[i][0]) + slots[i][8];
			if(GameWorld.player.stats.maxMp < GameWorld.player.stats.mp)
			{
				GameWorld.player.stats.mp = GameWorld.player.stats.maxMp;
			}
			GameWorld.player.stats.attack -= itemTable.getAttackBonus(slots[i][0]) + slots[i][4];
			GameWorld.player.stats.defense -= itemTable.getDefenseBonus(slots[i][0]) + slots[i][5];
			GameWorld.player.stats.speed -= itemTable.getSpeedBonus(slots[i][0]) + slots[i][6];
			// Stat values are collected into the menu before loadStats reads them, then skill
			// powers are recomputed from the new stats.
			menu.statValues = unitStats.collectStatValues(GameWorld.player);
			menu.loadStats(menu.statValues);
			unitStats.updateSkillPowers();
			// The flag is cleared last, and the loop goes on, so every row with this flag is
			// unequipped.
			slots[i][2] = 0;
		}

	}

	// Equips the item in the given slot; unless keepEquipped is set, whatever sat in that equipment slot is taken off first
	public void equip(int itemID, int slotIndex, boolean keepEquipped)
	{
		// The category picks the flag. Other categories leave the row's flag as it is, yet the
		// bonuses below are still added.
		switch(itemTable.getCategory(itemID))
		{
			case ItemTable.CATEGORY_WEAPON:
				if(!keepEquipped)
				{
					unequip(EQUIP_WEAPON);
				}
				slots[slotIndex][2] = EQUIP_WEAPON;
				break;
			case ItemTable.CATEGORY_ARMOR:
				if(!keepEquipped)
				{
					unequip(EQUIP_ARMOR);
				}
				slots[slotIndex][2] = EQUIP_ARMOR;
				break;
			case ItemTable.CATEGORY_ACCESSORY:
				if(!keepEquipped)
				{
					// Accessories use flag 3, which lies inside unequip's stat range of 1 to 3.
					unequip(3);
				}
				slots[slotIndex][2] = 3;
				break;
			default:
				break;
		}
		int totalAttack = 0;
		int totalDefense = 0;
		int totalSpeed = 0;
		int totalMaxHp = 0;
		int totalMaxMp = 0;
		int attackBonus = itemTable.getAttackBonus(slots[slotIndex][0]);
		int defenseBonus = itemTable.getDefenseBonus(slots[slotIndex][0]);
		int speedBonus = itemTable.getSpeedBonus(slots[slotIndex][0]);
		int maxHpBonus = itemTable.getMaxHpBonus(slots[slotIndex][0]);
		int maxMpBonus = itemTable.getMaxMpBonus(slots[slotIndex][0]);
		if(slots[slotIndex][3] > 1)
		{
			totalAttack = attackBonus + slots[slotIndex][4];
			totalDefense = defenseBonus + slots[slotIndex][5];
			totalSpeed = speedBonus + slots[slotIndex][6];
			totalMaxHp = maxHpBonus + slots[slotIndex][7];
			totalMaxMp = maxMpBonus + slots[slotIndex][8];
		}
		// Only maxima rise; current HP and MP are left as they are. The row's own additions
		// (columns 4 to 8) are added whatever its column 3 holds.
		GameWorld.player.stats.maxHp += itemTable.getMaxHpBonus(slots[slotIndex][0]) + slots[slotIndex][7];
		GameWorld.player.stats.maxMp += itemTable.getMaxMpBonus(slots[slotIndex][0]) + slots[slotIndex][8];
		GameWorld.player.stats.attack += itemTable.getAttackBonus(slots[slotIndex][0]) + slots[slotIndex][4];
		GameWorld.player.stats.defense += itemTable.getDefenseBonus(slots[slotIndex][0]) + slots[slotIndex][5];
		GameWorld.player.stats.speed += itemTable.getSpeedBonus(slots[slotIndex][0]) + slots[slotIndex][6];
		menu.statValues = unitStats.collectStatValues(GameWorld.player);
		menu.loadStats(menu.statValues);
		unitStats.updateSkillPowers();
	}

	/**
	 * Fills all 21 rows with the empty state that removals also restore: id NONE, quantity 0, flag
	 * 0, column 3 at 1, and no additions.
	 */
	public InventoryManager()
	{
		maxQuantity = 99;
		maxCounts = new int[4];
		coins = 0;
		instance = this;
		maxCounts[0] = 20;
		maxCounts[1] = 20;
		maxCounts[2] = 20;
		maxCounts[3] = 20;
		for (int j = 0; j < maxSlots; j++)
		{
			for(int k = 1; k < 9; k++)
			{
				slots[j][k] = 0;
			}
			slots[j][0] = NONE;
			slots[j][3] = 1;
		}

	}

	/**
	 * inven.txt must have at least eight newline-separated lines: 0 to 3 feed descriptions, 4 to 7
	 * are the four action menu texts. The cursor starts closed.
	 */
	public void init(MainMenu mainMenu, ItemTable itemtable, UnitStats unitstats)
	{
		unitStats = unitstats;
		cursor = NONE;
		menu = mainMenu;
		itemTable = itemtable;
		String texts[] = TextUtil.splitText("inven.txt", "\n");
		lines = new String[4];
		for(int j = 0; j < 4; j++)
		{
			lines[j] = texts[j];
		}

		consumableMenuText = texts[4];
		quickConsumableMenuText = texts[5];
		equipMenuText = texts[6];
		unequipMenuText = texts[7];
	}
	
	/**
	 * Branches on category. TYPE_DO stacks up to maxCounts and TYPE_FOR adds to coins. All others
	 * need quantity 1..99: TYPE_INT stacks up to 99, and other items take a new row each. Returns
	 * false when nothing changed.
	 */
	public boolean addItem(int itemID, int quantity)
	{
		if(itemTable.getCategory(itemID) == TYPE_DO)
		{
			// The id range is checked only after getCategory has been called. Quantity isn't
			// checked in this branch.
			if (itemID >= ItemTable.ITEM_COUNT || itemID < 0)
			{
				return false;
			}
			for (int i = 0; i < slotCount; i++)
			{
				if (slots[i][0] == itemID)
				{
					// Example: id 30 with 18 held, adding 3 gives 21 > maxCounts[1] = 20, so it
					// returns false and nothing is added.
					if (slots[i][1] + quantity > maxCounts[itemID - 29])
					{
						return false;
					}
					else
					{
						slots[i][1] += quantity;
						return true;
					}
				}
			}

			if (slotCount < maxSlots)
			{
				slots[slotCount][0] = itemID;
				slots[slotCount][1] = quantity;
				slotCount++;
				return true;
			}
			else
			{
				return false;
			}
		}
		else if(itemTable.getCategory(itemID) == TYPE_FOR)
		{
			// Coins take any quantity, negative included, and use no row.
			coins += quantity;
			return true;
		}
		else if(quantity > maxQuantity || quantity <= 0)
		{
			return false;
		}
		if (itemID >= ItemTable.ITEM_COUNT || itemID < 0)
		{
			return false;
		}
		if(itemTable.getCategory(itemID) == TYPE_INT)
		{
			for(int k = 0; k < slotCount; k++)
			{
				if (slots[k][0] == itemID)
				{
					if(slots[k][1] + quantity > maxQuantity)
					{
						return false;
					}
					else
					{
						slots[k][1] += quantity;
						// Hot slots are refreshed only when an existing stack grows, not when a
						// new row is made.
						MainMenu.instance.refreshHotSlots();
						return true;
					}
				}
			}

			if(slotCount < maxSlots)
			{
				slots[slotCount][0] = itemID;
				slots[slotCount][1] = quantity;
				slotCount++;
				return true;
			}
		}
		else if (slotCount < maxSlots && itemTable.getCategory(itemID) != TYPE_INT)
		{
			slots[slotCount][0] = itemID;
			if (itemID >= 24 && itemID <= 28)
			{
				slots[slotCount][0] = itemID - 5;
			}
			slotCount++;
			return true;
		}
		// Reached for TYPE_INT, or for other items, when the table is full.
		return false;
	}
	
	/**
	 * Removes the first row holding itemID whose equip state matches equipped. true picks an
	 * equipped row and unequips it first; false picks an unequipped one. The whole row goes
	 * regardless of quantity.
	 */
	public boolean removeItem(int itemID, boolean equipped)
	{
		if (itemID >= ItemTable.ITEM_COUNT || itemID < 0)
		{
			return false;
		}
		for(int i = 0; i < slotCount; i++)
		{
			if(slots[i][0] == itemID && equipped && slots[i][2] != 0)
			{
				if(slots[i][2] != 0)
				{
					unequip(slots[i][2]);
				}
				// Shifts the later rows up one. The j < 20 guard keeps j + 1 inside the 21 rows;
				// with 21 rows filled, row 20 is skipped and is then reset below.
				for (int j = i; j < slotCount; j++)
				{
					if (j < 20)
					{
						slots[j][0] = slots[j + 1][0];
						slots[j][2] = slots[j + 1][2];
						slots[j][1] = slots[j + 1][1];
						slots[j][3] = slots[j + 1][3];
						slots[j][4] = slots[j + 1][4];
						slots[j][5] = slots[j + 1][5];
						slots[j][6] = slots[j + 1][6];
						slots[j][7] = slots[j + 1][7];
						slots[j][8] = slots[j + 1][8];
					}
				}

				// The freed last row gets the constructor's empty state so scans by id never see a
				// stale copy.
				slotCount--;
				slots[slotCount][0] = NONE;
				slots[slotCount][1] = 0;
				slots[slotCount][2] = 0;
				slots[slotCount][3] = 1;
				slots[slotCount][4] = 0;
				slots[slotCount][5] = 0;
				slots[slotCount][6] = 0;
				slots[slotCount][7] = 0;
				slots[slotCount][8] = 0;
				return true;
			}
			else if(slots[i][0] == itemID && !equipped && slots[i][2] == 0)
			{
				for (int k = i; k < slotCount; k++)
				{
					if (k < 20)
					{
						slots[k][0] = slots[k + 1][0];
						slots[k][2] = slots[k + 1][2];
						slots[k][1] = slots[k + 1][1];
						slots[k][3] = slots[k + 1][3];
						slots[k][4] = slots[k + 1][4];
						slots[k][5] = slots[k + 1][5];
						slots[k][6] = slots[k + 1][6];
						slots[k][7] = slots[k + 1][7];
						slots[k][8] = slots[k + 1][8];
					}
				}

				slotCount--;
				slots[slotCount][0] = NONE;
				slots[slotCount][1] = 0;
				slots[slotCount][2] = 0;
				slots[slotCount][3] = 1;
				slots[slotCount][4] = 0;
				slots[slotCount][5] = 0;
				slots[slotCount][6] = 0;
				slots[slotCount][7] = 0;
				slots[slotCount][8] = 0;
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Subtracts amount from the row. When the quantity would drop to zero or below, the whole row
	 * is removed instead, unequipping first. Example: quantity 3, amount 2 leaves 1, while amount
	 * 3 removes the row.
	 */
	public boolean useItem(int slotIndex, int amount)
	{
		if(slotIndex >= maxSlots || slotIndex < 0 || slots[slotIndex][0] == NONE)
		{
			return false;
		}
		if(slots[slotIndex][1] > amount)
		{
			slots[slotIndex][1] -= amount;
			return true;
		}
		else if(slots[slotIndex][1] <= amount)
		{
			if(slots[slotIndex][2] != 0)
			{
				unequip(slots[slotIndex][2]);
			}
			for (int j = slotIndex; j < slotCount; j++)
			{
				if (j < 20)
				{
					slots[j][0] = slots[j + 1][0];
					slots[j][2] = slots[j + 1][2];
					slots[j][1] = slots[j + 1][1];
					slots[j][3] = slots[j + 1][3];
					slots[j][4] = slots[j + 1][4];
					slots[j][5] = slots[j + 1][5];
					slots[j][6] = slots[j + 1][6];
					slots[j][7] = slots[j + 1][7];
					slots[j][8] = slots[j + 1][8];
				}
			}

			slotCount--;
			slots[slotCount][0] = NONE;
			slots[slotCount][1] = 0;
			slots[slotCount][2] = 0;
			slots[slotCount][3] = 1;
			slots[slotCount][4] = 0;
			slots[slotCount][5] = 0;
			slots[slotCount][6] = 0;
			slots[slotCount][7] = 0;
			slots[slotCount][8] = 0;
			return true;
		}
		else
		{
			return false;
		}
	}
	
	/**
	 * Moves the cursor on a grid of 3 rows by 7 columns, index = row * 7 + column, wrapping at
	 * every edge.
	 */
	public void onKey(int key)
	{
		int previous = 0;
		int columns = 7;
		int column = cursor % 7;
		switch(key)
		{
			default:
				break;
			case Util.KEY_UP:
			case Util.KEY_2:
				previous = cursor;
				// Up from the top row wraps to the bottom: cursor 3 gives -4 < 0, so 3 + 14 = 17.
				cursor -= columns;
				if(cursor < 0)
				{
					cursor = previous;
					cursor += columns * 2;
				}
				updateDisplay();
				break;
			case Util.KEY_DOWN:
			case Util.KEY_8:
				previous = cursor;
				cursor += columns;
				// Down from the bottom row wraps to the top: cursor 16 gives 23 > 20, so 16 % 7 =
				// 2.
				if (cursor > 20)
				{
					cursor = previous % columns;
				}
				updateDisplay();
				break;
			case Util.KEY_LEFT:
			case Util.KEY_4:
				// Left and right wrap within the row: column 0 adds 6 and column 6 subtracts 6.
				// Both reset the store's scroll offset.
				if(column == 0)
				{
					cursor += columns - 1;
				}
				else
				{
					cursor--;
				}
				updateDisplay();
				GeneralStoreScreen.scrollOffset = 0;
				break;
			case Util.KEY_RIGHT:
			case Util.KEY_6:
				if(column == columns - 1)
				{
					cursor -= columns - 1;
				}
				else
				{
					cursor++;
				}
				updateDisplay();
				GeneralStoreScreen.scrollOffset = 0;
				break;
			case Util.KEY_FIRE:
			case Util.KEY_SOFT_LEFT:
			case Util.KEY_5:
				// Empty cells and TYPE_DO items open no menu. TYPE_INT items open the consumable
				// menu, or its quick-key variant when flagged. Others open the equip or unequip
				// menu according to their flag.
				if(itemTable.getCategory(slots[cursor][0]) != TYPE_DO && slots[cursor][0] != NONE)
				{
					if(itemTable.getCategory(slots[cursor][0]) == TYPE_INT)
					{
						if(slots[cursor][2] != 0)
						{
							menu.showMessage(2, quickConsumableMenuText, 120, 80, 51, 23);
						}
						else
						{
							menu.showMessage(2, consumableMenuText, 120, 80, 53, 28);
						}
					}
					else if(slots[cursor][2] != 0)
					{
						menu.showMessage(2, unequipMenuText, 120, 80, 33, 25);
					}
					else
					{
						menu.showMessage(2, equipMenuText, 120, 80, 31, 25);
					}
				}
				updateDisplay();
				break;
			case Util.KEY_0:
				// updateDisplay is not called here since it needs a valid cursor index.
				cursor = NONE;
				break;
		}
	}
	
	/**
	 * Ids 5 to 7 and 11 to 13 pair their restore amount with lines[0], and ids 8 to 10 with
	 * lines[1]. Ids 11 to 13 also set a sub-description from id + 3, e.g. id 12 uses the restore
	 * of 15. Other ids keep the previous descriptions. The cursor must be valid.
	 */
	public void updateDisplay()
	{
		if(slots[cursor][0] > 4 && slots[cursor][0] < 8)
		{
			menu.itemDescription = (new StringBuffer()).append(lines[3]).append(itemTable.getRestoreAmount(slots[cursor][0])).append(lines[0]).toString();
		}
		else if(slots[cursor][0] > 7 && slots[cursor][0] < 11)
		{
			menu.itemDescription = (new StringBuffer()).append(lines[3]).append(itemTable.getRestoreAmount(slots[cursor][0])).append(lines[1]).toString();
		}
		else if(slots[cursor][0] > 10 && slots[cursor][0] < 14)
		{
			menu.itemDescription = (new StringBuffer()).append(lines[3]).append(itemTable.getRestoreAmount(slots[cursor][0])).append(lines[0]).toString();
			menu.itemSubDescription = (new StringBuffer()).append(lines[3]).append(itemTable.getRestoreAmount(slots[cursor][0] + 3)).append(lines[1]).toString();
		}
		menu.consumableText = (new StringBuffer()).append(itemTable.getName(slots[cursor][0])).append("x").append(slots[cursor][1]).toString();
	}
	
	/**
	 * Returns the first filled row with the flag, or NONE. Flag 0 finds the first unequipped row.
	 */
	public int findSlotByEquipFlag(int equipFlag)
	{
		for(int i = 0; i < slotCount; i++)
		{
			if(slots[i][2] == equipFlag)
			{
				return i;
			}
		}

		return NONE;
	}
	
	/**
	 * Removes every row holding id, unequipping each first. The i-- rechecks the same index after
	 * the shift, so adjacent matches are not skipped.
	 */
	public void removeAll(int id)
	{
		for(int i = 0; i < maxSlots; i++)
		{
			if(id != slots[i][0])
			{
				continue;
			}
			if(slots[i][2] != 0)
			{
				unequip(slots[i][2]);
			}

			for(int j = i; j < slotCount; j++)
			{
				if(j < 20)
				{
					for(int k = 0; k < 9; k++)
					{
						slots[j][k] = slots[j + 1][k];
					}

				}
			}

			slotCount--;
			slots[slotCount][0] = NONE;
			slots[slotCount][1] = 0;
			slots[slotCount][2] = 0;
			slots[slotCount][3] = 1;
			slots[slotCount][4] = 0;
			slots[slotCount][5] = 0;
			slots[slotCount][6] = 0;
			slots[slotCount][7] = 0;
			slots[slotCount][8] = 0;
			i--;
		}

	}

}
