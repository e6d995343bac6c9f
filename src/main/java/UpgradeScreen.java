/*
 * Runs the blacksmith screen: a five-entry top menu leads to a buy list, a sell list, an upgrade
 * list, a state change or leaving the screen. menuMode picks the view, with -1 for the top menu
 * and 0, 1, 2 for the lists, and panelMode picks which pop-up panel Layout shows and how
 * handleDialogKey reads keys while showDialog is true. Every list view fills the shared
 * EquipScreen grid through setupList, and purchases, sales and upgrades write back to
 * InventoryManager slots, the coin balance and the player's stats. An upgrade is confirmed in
 * panel 1, advanced by tick, and settled inside paintProgress once the bar reaches progressTarget,
 * so it only finishes while the panel is being painted. init must run before keys or painting,
 * because it fetches the shared objects, the text lines and the sprites that every other method
 * reads.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class UpgradeScreen implements GameScreen {

   /**
    * Current view: -1 is the top menu, and 0, 1 and 2 are the buy, sell and upgrade lists, which
    * match the first three menu entries.
    */
   private int menuMode = -1;

   private final int unsetValue = -1;

   private final int zeroValue = 0;

   private final int oneValue = 1;

   private final int twoValue = 2;

   private final int threeValue = 3;

   private final int fourValue = 4;

   /**
    * Selects the dialog layout in setPanel and the key group in handleDialogKey: 0 and 3 are plain
    * messages, 1 is the upgrade preview, 2 is the buy or sell confirmation, and 4 offers two
    * buttons whose first creates an SmsSender.
    */
   private int panelMode;

   private final int typeZero = 0;

   private final int typeOne = 1;

   private final int typeTwo = 2;

   private final int typeThree = 3;

   private final int typeFour = 4;

   private final int kindZero = 0;

   private final int kindOne = 1;

   private String title;

   /**
    * The first five lines of fg.txt, used as the top-menu labels and as the header of list view
    * menuMode.
    */
   private String[] menuItems;

   private String[] messages;

   /**
    * An upgrade is refused when the item's level equals this value.
    */
   private int maxLevel;

   /**
    * One row per category value and ten prices per row, read through getCost.
    */
   private int[][] costTable;

   /**
    * Preview values for the next upgrade level, worked out in handleMenuKey when panel 1 opens and
    * drawn by paintUpgradePanel.
    */
   private int nextLevel;

   private int nextMaxHp;

   private int nextMaxMp;

   private int nextSpeed;

   private int nextAttack;

   private int nextDefense;

   /**
    * While true, keys go to handleDialogKey instead of the list and paint draws Layout on top of
    * the view.
    */
   public boolean showDialog;

   /**
    * Shared list whose grid rows hold item id in column 0, level in 3, the attack, defense, speed,
    * max HP and max MP upgrade bonuses in 4 to 8, and the inventory slot index in 9.
    */
   private EquipScreen itemList;

   private InventoryManager inventory;

   private ItemTable itemTable;

   private MainMenu menu;

   private UnitStats unitStats;

   private int menuIndex;

   private int menuCount;

   private String[] detailLines;

   private String currentText;

   private SpriteFrames2 statSprites;

   private SpriteFrames2 subStatSprites;

   private SpriteFrames2 statItemSprites;

   private SpriteFrames2 commonTabSprites;

   private SpriteFrames2 digitSprites;

   private Image moneyImage;

   /**
    * Holds the button chosen in panel 2 while its action runs, and is reset to -1 afterwards.
    */
   private int pendingChoice;

   /**
    * Set when an upgrade is confirmed; while set, tick advances progress and handleDialogKey
    * ignores every key.
    */
   private boolean upgrading;

   private int progress;

   /**
    * Doubles as the percentage goal and the bar width in pixels, so progress is both the percent
    * and the fill length.
    */
   private int progressTarget;

   /**
    * Sets the level cap of 7 and the five top-menu entries; everything else waits for init.
    */
   UpgradeScreen() {
      this.maxLevel = 7;
      this.costTable = new int[][]{new int[]{100, 300, 400, 500, 700, 900, 1000, 1200, 1500, 2000}, new int[]{80, 150, 300, 500, 700, 900, 1200, 1500, 1800, 2000}, new int[]{100, 300, 400, 500, 700, 900, 1000, 1200, 1500, 2000}};
      this.menuCount = 5;
   }

   /**
    * Pulls the shared menu, item table, inventory, unit stats and list from the GameCore and
    * GameWorld singletons, then loads text and sprites. fg.txt must hold at least 14 lines,
    * because the loops read indices 0 to 13.
    */
   public void init() {
      this.menu = GameCore.instance.menuScreen;
      this.itemTable = GameCore.instance.itemTable;
      this.inventory = GameCore.instance.inventory;
      this.unitStats = GameWorld.instance.unitStats;
      this.itemList = GameCore.instance.equipScreen;
      this.itemList.load(this.itemTable);
      this.title = "铁匠铺";
      String[] lines = TextUtil.splitText("fg.txt", "\n");
      this.menuItems = new String[5];
      this.messages = new String[9];

      for(int i = 0; i < 5; ++i) {
         this.menuItems[i] = lines[i];
      }

      for(int i = 0; i < 9; ++i) {
         this.messages[i] = lines[5 + i];
      }

      this.upgrading = false;
      this.progressTarget = 100;
      this.menuIndex = 0;
      this.moneyImage = Util.loadImage("money.png");
      // Ten digit frames, one per digit, each starting 3 pixels further along x than the one
      // before.
      FrameData[] frames = new FrameData[10];

      for(int i = 0; i < 10; ++i) {
         frames[i] = new FrameData(i * 3, 0, 3, 5, 3, 0);
      }

      this.digitSprites = new SpriteFrames2("num3x5.png", frames);
      this.statSprites = new SpriteFrames2("stat.mix");
      this.subStatSprites = new SpriteFrames2("subStat.mix");
      this.commonTabSprites = new SpriteFrames2("commonTabs.mix");
      this.statItemSprites = new SpriteFrames2("statItems.mix");
   }

   /**
    * Drops the sprite, image and text references so they can be collected, and has the shared list
    * release its own resources; init must run again before the screen is reused.
    */
   public void exit() {
      this.digitSprites = null;
      this.statSprites = null;
      this.subStatSprites = null;
      this.commonTabSprites = null;
      this.statItemSprites = null;
      this.moneyImage = null;
      this.title = null;
      this.menuItems = null;
      this.messages = null;
      this.itemList.release();
   }

   /**
    * Clears the grid, then refills it. Mode 0 lists owned weapons, armor and accessories from the
    * inventory, and mode 1 lists a fixed catalog of item ids for buying.
    */
   public void setupList(int mode) {
      this.itemList.clearGrid();
      if(mode == 0) {
         int row = 0;

         // Rows are packed from 0 in inventory order, skipping other categories, so a row number
         // can differ from its slot number and column 9 keeps the slot for later write-backs.
         for(int slot = 0; slot < InventoryManager.slotCount; ++slot) {
            if(this.itemTable.getCategory(InventoryManager.slots[slot][0]) == ItemTable.CATEGORY_ACCESSORY || this.itemTable.getCategory(InventoryManager.slots[slot][0]) == ItemTable.CATEGORY_ARMOR || this.itemTable.getCategory(InventoryManager.slots[slot][0]) == ItemTable.CATEGORY_WEAPON) {
               this.itemList.grid[row][0] = InventoryManager.slots[slot][0];
               this.itemList.grid[row][2] = InventoryManager.slots[slot][2];
               this.itemList.grid[row][3] = InventoryManager.slots[slot][3];
               this.itemList.grid[row][4] = InventoryManager.slots[slot][4];
               this.itemList.grid[row][5] = InventoryManager.slots[slot][5];
               this.itemList.grid[row][6] = InventoryManager.slots[slot][6];
               this.itemList.grid[row][7] = InventoryManager.slots[slot][7];
               this.itemList.grid[row][8] = InventoryManager.slots[slot][8];
               // tryUpgrade and paintProgress use this slot index to update the matching inventory
               // entry.
               this.itemList.grid[row][9] = slot;
               ++row;
            }
         }
      } else if(mode == 1) {
         int row = 0;
         int first = 0;
         if(first == 0) {
            // The catalog is filled in this order: ids 0 to 4, 34 to 35, 14 to 18, 36 to 37, 19 to
            // 23 and 38 to 39, which makes 21 rows.
            for(int id = first; id < 5; ++id) {
               this.itemList.grid[row][0] = id;
               ++row;
            }

            for(int id = 34; id <= 35; ++id) {
               this.itemList.grid[row][0] = id;
               ++row;
            }

            for(int id = 14; id <= 18; ++id) {
               this.itemList.grid[row][0] = id;
               ++row;
            }

            for(int id = 36; id <= 37; ++id) {
               this.itemList.grid[row][0] = id;
               ++row;
            }

            for(int id = 19; id <= 23; ++id) {
               this.itemList.grid[row][0] = id;
               ++row;
            }

            for(int id = 38; id <= 39; ++id) {
               this.itemList.grid[row][0] = id;
               ++row;
            }
         }
      }

   }

   /**
    * Rolls one try at raising the item in the given inventory slot, which must be the slot of the
    * row under the list cursor, and returns true on success. chance is a percentage, so 70
    * succeeds on rolls 0 to 69.
    */
   public boolean tryUpgrade(int slot, int chance) {
      boolean upgraded = false;
      Random random = new Random();
      // roll a percentage between 0 and 99
      int roll = random.nextInt() % 100;
      // Java's remainder keeps the sign of nextInt, so the raw value ranges from -99 to 99;
      // flipping the sign maps, for example, -1234 % 100 = -34 to 34.
      if(roll < 0) {
         roll *= -1;
      }

      if(roll < chance) {
         // The level is raised in both the inventory slot and the grid row so that the list and
         // the inventory stay in step.
         InventoryManager.slots[slot][3]++;
         this.itemList.grid[this.itemList.cursor][3]++;
         int[] bonus = null;
         // The bonus arrays hold cumulative totals for the new level, in the order attack,
         // defense, speed, max HP and max MP; for weapons the table depends on whether the player
         // id is 0 or 1.
         switch(this.itemList.itemTable.getCategory(this.itemList.grid[this.itemList.cursor][0])) {
         case ItemTable.CATEGORY_WEAPON:
            if(GameWorld.player.id == 0) {
               bonus = this.itemTable.sumSwordUpgrades(this.itemList.grid[this.itemList.cursor][3]);
            } else if(GameWorld.player.id == 1) {
               bonus = this.itemTable.sumBladeUpgrades(this.itemList.grid[this.itemList.cursor][3]);
            }
            break;
         case ItemTable.CATEGORY_ARMOR:
            bonus = this.itemTable.sumArmorUpgrades(this.itemList.grid[this.itemList.cursor][3]);
            break;
         case ItemTable.CATEGORY_ACCESSORY:
            bonus = this.itemTable.sumAccessoryUpgrades(this.itemList.grid[this.itemList.cursor][3]);
            break;
         default:
            break;
         }

         int attackUpgrade = bonus[0];
         int defenseUpgrade = bonus[1];
         int speedUpgrade = bonus[2];
         int maxHpUpgrade = bonus[3];
         int maxMpUpgrade = bonus[4];
         this.itemList.grid[this.itemList.cursor][4] = attackUpgrade;
         this.itemList.grid[this.itemList.cursor][5] = defenseUpgrade;
         this.itemList.grid[this.itemList.cursor][6] = speedUpgrade;
         this.itemList.grid[this.itemList.cursor][7] = maxHpUpgrade;
         this.itemList.grid[this.itemList.cursor][8] = maxMpUpgrade;
         // When column 2 is non-zero, the player gets only the difference between the new total
         // and the old total still stored in the slot; for example, an old attack bonus of 4 and a
         // new one of 7 add 3. This must run before the slot columns are overwritten below.
         if(this.itemList.grid[this.itemList.cursor][2] != 0) {
            GameWorld.player.stats.maxHp += maxHpUpgrade - InventoryManager.slots[slot][7];
            GameWorld.player.stats.maxMp += maxMpUpgrade - InventoryManager.slots[slot][8];
            GameWorld.player.stats.attack += attackUpgrade - InventoryManager.slots[slot][4];
            GameWorld.player.stats.defense += defenseUpgrade - InventoryManager.slots[slot][5];
            GameWorld.player.stats.speed += speedUpgrade - InventoryManager.slots[slot][6];
            // Rebuilds the menu's stat values from the changed player so that the stat display
            // shows the upgrade.
            this.menu.statValues = this.unitStats.collectStatValues(GameWorld.player);
            this.menu.loadStats(this.menu.statValues);
         }

         InventoryManager.slots[slot][4] = attackUpgrade;
         InventoryManager.slots[slot][5] = defenseUpgrade;
         InventoryManager.slots[slot][6] = speedUpgrade;
         InventoryManager.slots[slot][7] = maxHpUpgrade;
         InventoryManager.slots[slot][8] = maxMpUpgrade;
         this.unitStats.updateSkillPowers();
         upgraded = true;
      } else {
         // Skill powers are recomputed on failure as well.
         this.unitStats.updateSkillPowers();
      }

      return upgraded;
   }

   /**
    * Handles keys while a dialog is open. Keys 48 and 53 are the '0' and '5' keypad codes, and the
    * negative codes are device soft and arrow keys. Every key is swallowed while an upgrade is in
    * progress.
    */
   public void handleDialogKey(int keyCode) {
      if(!this.upgrading) {
         switch(this.panelMode) {
         // Message panels close on any confirm or cancel key.
         case 0:
         case 3:
            switch(keyCode) {
            case -7:
            case -6:
            case -5:
            case 48:
            case 53:
               this.showDialog = false;
               break;
            default:
               break;
            }
            break;
         case 1:
            switch(keyCode) {
            case -7:
            case 48:
               this.showDialog = false;
               // Panel 1 turns on horizontal buttons, so closing it resets that flag and the
               // selection for the next dialog.
               Layout.horizontal = false;
               Layout.selectedButton = 0;
               break;
            case -6:
            case -5:
            case 53:
               if(Layout.selectedButton == 0) {
                  int cost = 0;
                  // Levels of 11 or more cost nothing here, which keeps getCost's column index
                  // (level + 1 - 2) at 9 or below.
                  if(this.itemList.grid[this.itemList.cursor][3] < 11) {
                     cost = this.getCost(this.itemTable.getCategory(this.itemList.grid[this.itemList.cursor][0]), this.itemList.grid[this.itemList.cursor][3] + 1);
                  }

                  if(this.inventory.getCoins() < cost) {
                     GameMenu.setState(3);
                  } else {
                     // Only starts the bar; coins are taken and the roll made when paintProgress
                     // sees the bar full.
                     this.progress = 0;
                     this.upgrading = true;
                  }
               } else {
                  Layout.horizontal = false;
                  this.showDialog = false;
                  Layout.selectedButton = 0;
               }
               break;
            case -4:
            case -3:
            case 52:
            case 54:
               // XOR flips the selection between the two buttons, 0 and 1.
               Layout.selectedButton ^= 1;
               break;
            default:
               break;
            }
            break;
         case 2:
            switch(keyCode) {
            case -6:
            case -5:
            case 53:
               // Button 0 confirms; the action depends on whether the list is the buy list (mode
               // 0) or the sell list (mode 1).
               this.pendingChoice = Layout.selectedButton;
               if(this.pendingChoice == 0) {
                  switch(this.menuMode) {
                  case 0:
                     this.inventory.addItem(this.itemList.grid[this.itemList.cursor][0], 1);
                     // Pays the full catalog price by adding a negative amount of money.
                     this.inventory.addItem(ItemTable.ITEM_MONEY, -this.itemTable.getCost(this.itemList.grid[this.itemList.cursor][0]));
                     Layout.setText(this.itemList.purchaseText);
                     break;
                  case 1:
                     // Selling pays half the price, and the flag from column 2 tells removeItem
                     // which removal to perform.
                     this.inventory.addItem(ItemTable.ITEM_MONEY, this.itemTable.getHalfCost(this.itemList.grid[this.itemList.cursor][0]));
                     if(this.itemList.grid[this.itemList.cursor][2] != 0) {
                        this.inventory.removeItem(this.itemList.grid[this.itemList.cursor][0], true);
                     } else {
                        this.inventory.removeItem(this.itemList.grid[this.itemList.cursor][0], false);
                     }

                     // Rebuilds the list because the sold row's inventory slot no longer exists.
                     this.setupList(0);
                     Layout.setText(this.itemList.saleText);
                     break;
                  default:
                     break;
                  }

                  this.pendingChoice = -1;
                  Layout.selectedButton = 0;
                  this.showDialog = true;
                  // Swaps to result panel 3, which keeps the purchase or sale text just set.
                  this.setPanel(3);
               } else {
                  this.pendingChoice = -1;
                  Layout.selectedButton = 0;
                  this.showDialog = false;
               }
               break;
            case -2:
            case -1:
            case 50:
            case 56:
               // This panel's buttons toggle with the up and down keys rather than left and right.
               Layout.selectedButton ^= 1;
               break;
            case 48:
               this.pendingChoice = -1;
               this.showDialog = false;
               Layout.selectedButton = 0;
               break;
            default:
               break;
            }
            break;
         case 4:
            switch(keyCode) {
            case -7:
            case 48:
               this.showDialog = false;
               break;
            case -6:
            case -5:
            case 53:
               if(Layout.selectedButton == 1) {
                  this.showDialog = false;
               } else {
                  new SmsSender();
               }
               break;
            case -2:
            case 56:
               Layout.selectedButton ^= 1;
               break;
            case -1:
            case 50:
               Layout.selectedButton ^= 1;
               break;
            default:
               break;
            }
            break;
         default:
            break;
         }
      }

   }

   /**
    * Handles the top menu itself and passes every other view to handleMenuKey.
    */
   public void keyPressed(int keyCode) {
      switch(this.menuMode) {
      case -1:
         switch(keyCode) {
         case -7:
         case 48:
            this.menuMode = -1;
            GameCore.instance.leaveScreen();
            break;
         case -6:
         case -5:
         case 53:
            // Entry 0 opens the catalog for buying, entries 1 and 2 open the owned-equipment list
            // for selling and upgrading, entry 3 switches GameMenu to state 6, and entry 4 leaves
            // the screen.
            switch(this.menuIndex) {
            case 0:
               this.setupList(1);
               this.menuMode = 0;
               break;
            case 1:
               this.setupList(0);
               this.menuMode = 1;
               break;
            case 2:
               this.setupList(0);
               this.menuMode = 2;
               break;
            case 3:
               GameMenu.setState(6);
               this.menuMode = -1;
               break;
            case 4:
               this.menuMode = -1;
               GameCore.instance.leaveScreen();
            }

            // Every selection starts the list at its first row.
            this.itemList.cursor = 0;
            break;
         case -2:
         case 56:
            // Navigation wraps: pressing down on entry 4 returns to entry 0, and pressing up on
            // entry 0 goes to entry 4.
            ++this.menuIndex;
            if(this.menuIndex >= this.menuCount) {
               this.menuIndex = 0;
            }
            break;
         case -1:
         case 50:
            --this.menuIndex;
            if(this.menuIndex < 0) {
               this.menuIndex = this.menuCount - 1;
            }
         }
         break;
      default:
         this.handleMenuKey(keyCode);
      }
   }

   /**
    * The list reads the key first so the cursor can move, then the same key is checked for back or
    * confirm. A row whose id is -1 is treated as empty and ignored.
    */
   private void handleMenuKey(int keyCode) {
      if(!this.showDialog) {
         this.itemList.onKey(keyCode);
         switch(keyCode) {
         case -7:
         case 48:
            this.itemList.cursor = 0;
            this.menuMode = -1;
            break;
         case -6:
         case -5:
         case 53:
            switch(this.menuMode) {
            case 0:
               if(this.itemList.grid[this.itemList.cursor][0] != -1) {
                  // Buying needs a free inventory slot and enough coins; without coins GameMenu is
                  // set to state 3, and a full inventory shows message 7.
                  if(InventoryManager.slotCount < InventoryManager.maxSlots) {
                     if(this.inventory.getCoins() >= this.itemTable.getCost(this.itemList.grid[this.itemList.cursor][0])) {
                        this.setPanel(2);
                        this.showDialog = true;
                     } else {
                        GameMenu.setState(3);
                     }
                  } else {
                     this.showMessage(7, 80, 40, GameCanvas.centerX, GameCanvas.centerY - 73 + 58);
                  }
               }
               break;
            case 1:
               if(this.itemList.grid[this.itemList.cursor][0] != -1) {
                  this.setPanel(2);
                  this.showDialog = true;
               }
               break;
            case 2:
               if(this.itemList.grid[this.itemList.cursor][0] != -1) {
                  // An item at the level cap gets the max-level notice instead of the preview.
                  if(this.maxLevel == this.itemList.grid[this.itemList.cursor][3]) {
                     Layout.setText(this.messages[4]);
                     Layout.setLayout(0, 0, 0, 1, GameCanvas.centerX, GameCanvas.centerY - 73 + 56, 100, 50);
                     this.showDialog = true;
                  } else {
                     Layout.selectedButton = 0;
                     // Wraps the upgrade description to a width of 120 for paintUpgradePanel to
                     // draw line by line.
                     this.detailLines = TextUtil.wrapText(this.messages[2], 120);
                     int[] bonus = null;
                     this.nextLevel = this.itemList.grid[this.itemList.cursor][3] + 1;
                     switch(this.itemTable.getCategory(this.itemList.grid[this.itemList.cursor][0])) {
                     case ItemTable.CATEGORY_WEAPON:
                        if(GameWorld.player.id == 0) {
                           bonus = this.itemTable.sumSwordUpgrades(this.nextLevel);
                        } else {
                           bonus = this.itemTable.sumBladeUpgrades(this.nextLevel);
                        }
                        break;
                     case ItemTable.CATEGORY_ARMOR:
                        bonus = this.itemTable.sumArmorUpgrades(this.nextLevel);
                        break;
                     case ItemTable.CATEGORY_ACCESSORY:
                        bonus = this.itemTable.sumAccessoryUpgrades(this.nextLevel);
                        break;
                     default:
                        break;
                     }

                     int attackBonus = this.itemTable.getAttackBonus(this.itemList.grid[this.itemList.cursor][0]);
                     int defenseBonus = this.itemTable.getDefenseBonus(this.itemList.grid[this.itemList.cursor][0]);
                     int speedBonus = this.itemTable.getSpeedBonus(this.itemList.grid[this.itemList.cursor][0]);
                     int maxHpBonus = this.itemTable.getMaxHpBonus(this.itemList.grid[this.itemList.cursor][0]);
                     int maxMpBonus = this.itemTable.getMaxMpBonus(this.itemList.grid[this.itemList.cursor][0]);
                     // Preview values are the item's base bonus plus the cumulative upgrade bonus
                     // at the next level; for example, a base attack of 10 and an upgrade total of
                     // 6 give 16.
                     this.nextAttack = attackBonus + bonus[0];
                     this.nextDefense = defenseBonus + bonus[1];
                     this.nextSpeed = speedBonus + bonus[2];
                     this.nextMaxHp = maxHpBonus + bonus[3];
                     this.nextMaxMp = maxMpBonus + bonus[4];
                     this.setPanel(1);
                     this.showDialog = true;
                  }
               }
            }
         }
      } else {
         this.handleDialogKey(keyCode);
      }

   }

   /**
    * Shows one entry of messages as a plain panel 0 at the given size and position, bypassing
    * setPanel and its currentText.
    */
   public void showMessage(int messageIndex, int width, int height, int x, int y) {
      Layout.setText(this.messages[messageIndex]);
      this.panelMode = 0;
      Layout.setLayout(0, 0, 0, 1, x, y, width, height);
      this.showDialog = true;
   }

   /**
    * Stores the panel mode and configures Layout for it. Panel 1 clears the text and turns on
    * horizontal buttons because paintUpgradePanel draws its contents; panel 3 keeps whatever text
    * the caller set.
    */
   private void setPanel(int mode) {
      this.panelMode = mode;
      switch(this.panelMode) {
      case 0:
         Layout.setText(this.currentText);
         Layout.setLayout(GameCanvas.centerX, GameCanvas.centerY - 73 + 71, 23, 1, GameCanvas.centerX, GameCanvas.centerY - 73 + 56, 100, 50);
         break;
      case 1:
         Layout.setText(null);
         Layout.horizontal = true;
         Layout.setLayout(GameCanvas.centerX - 60 + 24, GameCanvas.centerY - 73 + 125, 45, 0, 0, 0, 120, 156);
         break;
      case 2:
         // The confirmation prompt is chosen by menuIndex, so buying shows messages[0] and selling
         // shows messages[1].
         Layout.setText(this.messages[this.menuIndex]);
         Layout.setLayout(GameCanvas.centerX, GameCanvas.centerY - 73 + 71, 23, 0, GameCanvas.centerX, GameCanvas.centerY - 73 + 35, 100, 90);
         break;
      case 3:
         Layout.setLayout(GameCanvas.centerX, GameCanvas.centerY + 18, 23, 1, GameCanvas.centerX, GameCanvas.centerY - 73 + 66, 100, 30);
         break;
      case 4:
         Layout.setLayout(GameCanvas.centerX, GameCanvas.centerY + 25, 21, 0, GameCanvas.centerX, GameCanvas.centerY - 60, 120, 140);
      }

   }

   public void paint(Graphics g) {
      // Vertical offset that centres text in a 22-pixel row; for example, a line height of 16
      // gives 3.
      int textOffset = (22 - TextUtil.lineHeight) / 2;
      this.itemList.paintDialog(g);
      switch(this.menuMode) {
      case -1:
         GraphicsUtil.drawBevelBox(g, GameCanvas.centerX - 52, GameCanvas.centerY - 46 - 8, 103, 132, 16118249, 4667932, 7232055);

         for(int i = 0; i < this.menuItems.length; ++i) {
            // Menu rows are 25 pixels apart; the selected row is drawn again over these in
            // highlight colours, and the labels are drawn last so they stay on top.
            GraphicsUtil.drawRoundPanel(g, GameCanvas.centerX - 45, GameCanvas.centerY - 35 + 25 * i - 15, 90, 24, 2823190, 7232055);
         }

         GraphicsUtil.drawRoundPanel(g, GameCanvas.centerX - 45, GameCanvas.centerY - 35 + this.menuIndex * 25 - 15, 90, 24, 8218950, 2823190);

         for(int i = 0; i < this.menuItems.length; ++i) {
            g.setColor(16777215);
            g.drawString(this.menuItems[i], GameCanvas.centerX, GameCanvas.centerY - 34 + i * 25 + textOffset - 15, Graphics.TOP | Graphics.HCENTER);
         }

         g.drawString(this.title, GameCanvas.centerX, GameCanvas.centerY - 70 - 5 + textOffset, Graphics.TOP | Graphics.HCENTER);
         break;
      default:
         this.itemList.paintFrame(g);
         this.itemList.paintGrid(g);
         this.paintItemDetail(g);
         g.setColor(16777215);
         // The list header reuses the menu label at index menuMode, so menuMode must stay within 0
         // to 4.
         g.drawString(this.menuItems[this.menuMode], GameCanvas.centerX, GameCanvas.centerY - 70 - 5 + textOffset, Graphics.TOP | Graphics.HCENTER);
      }

      // Dialogs are drawn after the view so they cover it, and the progress bar is drawn over the
      // upgrade panel.
      if(this.showDialog) {
         Layout.paint(g);
         if(this.panelMode == 1) {
            this.paintUpgradePanel(g);
            if(this.upgrading) {
               this.paintProgress(g);
            }
         }
      }

   }

   /**
    * Draws the bar and, once progress reaches progressTarget, settles the upgrade: it stops the
    * bar, resets the buttons, rolls, charges and reports. With a step of 5 per tick, this happens
    * after 20 ticks.
    */
   private void paintProgress(Graphics g) {
      g.setColor(15190940);
      g.fillRect(GameCanvas.centerX - 56, GameCanvas.centerY, 115, 77);
      GraphicsUtil.drawRoundPanel(g, GameCanvas.centerX - 51, GameCanvas.centerY + 33, this.progressTarget + 2, 5, 16777215, 3244799);
      g.setColor(16711680);
      g.fillRect(GameCanvas.centerX - 50, GameCanvas.centerY + 34, this.progress, 3);
      g.setColor(0);
      g.drawString("进行率: " + this.progress + "%", GameCanvas.centerX, GameCanvas.centerY + 45, Graphics.TOP | Graphics.HCENTER);
      g.drawString(this.messages[8], GameCanvas.centerX, GameCanvas.centerY + 12, Graphics.TOP | Graphics.HCENTER);
      if(this.progress >= this.progressTarget) {
         Layout.selectedButton = 0;
         Layout.horizontal = false;
         this.upgrading = false;
         // The cost is read before tryUpgrade raises the level; read afterwards, it would charge
         // the price of the level after next.
         int cost = 0;
         if(this.itemList.grid[this.itemList.cursor][3] < 11) {
            cost = this.getCost(this.itemTable.getCategory(this.itemList.grid[this.itemList.cursor][0]), this.itemList.grid[this.itemList.cursor][3] + 1);
         }

         // low levels succeed more often
         boolean succeeded;
         // Items below level 3 roll against 70, and all others against 40.
         if(this.itemList.grid[this.itemList.cursor][3] < 3) {
            succeeded = this.tryUpgrade(this.itemList.grid[this.itemList.cursor][9], 70);
         } else {
            succeeded = this.tryUpgrade(this.itemList.grid[this.itemList.cursor][9], 40);
         }

         this.showDialog = false;
         // The fee is charged whether the roll succeeds or fails.
         this.inventory.addItem(ItemTable.ITEM_MONEY, -cost);
         if(succeeded) {
            this.showMessage(5, 80, 50, GameCanvas.centerX, GameCanvas.centerY - 16);
         } else {
            this.showMessage(6, 80, 50, GameCanvas.centerX, GameCanvas.centerY - 16);
            // On failure the item is removed, still found through the cursor row, before setupList
            // rebuilds the list and the row changes.
            if(this.itemList.grid[this.itemList.cursor][2] != 0) {
               this.inventory.removeItem(this.itemList.grid[this.itemList.cursor][0], true);
            } else {
               this.inventory.removeItem(this.itemList.grid[this.itemList.cursor][0], false);
            }

            this.setupList(0);
         }
      }

   }

   /**
    * Draws the panel-1 preview: the current level and stat totals (base plus stored bonus) on one
    * side, the next level and values prepared by handleMenuKey on the other, the wrapped
    * description, and the next-level price.
    */
   private void paintUpgradePanel(Graphics g) {
      g.setColor(10845481);
      g.fillRect(GameCanvas.centerX - 57, GameCanvas.centerY - 70 - 5, 115, 24);
      g.setColor(10845481);
      g.drawRect(GameCanvas.centerX - 59, GameCanvas.centerY - 72 - 7, 117, 157);
      g.setColor(2695192);
      g.drawRoundRect(GameCanvas.centerX - 60, GameCanvas.centerY - 73 - 7, 119, 159, 5, 5);
      g.setColor(16777215);
      g.drawString(this.menuItems[2], GameCanvas.centerX, GameCanvas.centerY - 70 - 3, Graphics.TOP | Graphics.HCENTER);
      GraphicsUtil.drawRoundPanel(g, GameCanvas.centerX - 56, GameCanvas.centerY - 53, 112, 53, 2823190, 7232055);
      this.statSprites.drawFrame(g, 0, GameCanvas.centerX - 53, GameCanvas.centerY - 48);
      GraphicsUtil.drawNumberIfValid(g, this.digitSprites, this.itemList.grid[this.itemList.cursor][3], GameCanvas.centerX - 30 + 5 + 2, GameCanvas.centerY - 48 + 3, 4);

      for(int i = 0; i < 5; ++i) {
         if(i < 2) {
            this.subStatSprites.drawFrame(g, i, GameCanvas.centerX - 53, GameCanvas.centerY - 73 + 32 + 5 + i * 12);
            this.commonTabSprites.drawFrame(g, 13, GameCanvas.centerX - 23 + 5 + 2, GameCanvas.centerY - 73 + 32 + 5 + i * 12 + 3);
         } else {
            this.subStatSprites.drawFrame(g, i, GameCanvas.centerX + 5, GameCanvas.centerY - 73 + 3 + 32 + (i - 2) * 12);
            this.commonTabSprites.drawFrame(g, 13, GameCanvas.centerX + 5 + 35, GameCanvas.centerY - 73 + 3 + 32 + (i - 2) * 12 + 3);
         }
      }

      GraphicsUtil.drawNumber(g, this.digitSprites, this.itemTable.getMaxHpBonus(this.itemList.grid[this.itemList.cursor][0]) + this.itemList.grid[this.itemList.cursor][7], GameCanvas.centerX - 29 + 4, GameCanvas.centerY - 38 + 5, 4);
      GraphicsUtil.drawNumber(g, this.digitSprites, this.itemTable.getMaxMpBonus(this.itemList.grid[this.itemList.cursor][0]) + this.itemList.grid[this.itemList.cursor][8], GameCanvas.centerX - 29 + 4, GameCanvas.centerY - 29 + 8, 4);
      GraphicsUtil.drawNumber(g, this.digitSprites, this.itemTable.getAttackBonus(this.itemList.grid[this.itemList.cursor][0]) + this.itemList.grid[this.itemList.cursor][4], GameCanvas.centerX + 32 + 1, GameCanvas.centerY - 38 + 3, 4);
      GraphicsUtil.drawNumber(g, this.digitSprites, this.itemTable.getDefenseBonus(this.itemList.grid[this.itemList.cursor][0]) + this.itemList.grid[this.itemList.cursor][5], GameCanvas.centerX + 32 + 1, GameCanvas.centerY - 29 + 6, 4);
      GraphicsUtil.drawNumber(g, this.digitSprites, this.itemTable.getSpeedBonus(this.itemList.grid[this.itemList.cursor][0]) + this.itemList.grid[this.itemList.cursor][6], GameCanvas.centerX + 32 + 1, GameCanvas.centerY - 20 + 10, 4);
      this.commonTabSprites.drawFrame(g, 13, GameCanvas.centerX - 26 + 5 + 5, GameCanvas.centerY - 48 + 3);
      GraphicsUtil.drawNumberIfValid(g, this.digitSprites, this.nextLevel, GameCanvas.centerX - 13 + 5 + 3, GameCanvas.centerY - 48 + 3, 4);
      GraphicsUtil.drawNumber(g, this.digitSprites, this.nextMaxHp, GameCanvas.centerX - 14 + 5 + 3, GameCanvas.centerY - 38 + 5, 4);
      GraphicsUtil.drawNumber(g, this.digitSprites, this.nextMaxMp, GameCanvas.centerX - 14 + 5 + 2, GameCanvas.centerY - 29 + 8, 4);
      GraphicsUtil.drawNumber(g, this.digitSprites, this.nextAttack, GameCanvas.centerX + 47 + 2, GameCanvas.centerY - 38 + 3, 4);
      GraphicsUtil.drawNumber(g, this.digitSprites, this.nextDefense, GameCanvas.centerX + 47 + 2, GameCanvas.centerY - 29 + 6, 4);
      GraphicsUtil.drawNumber(g, this.digitSprites, this.nextSpeed, GameCanvas.centerX + 47 + 2, GameCanvas.centerY - 20 + 10, 4);
      g.setColor(0);

      for(int i = 0; i < this.detailLines.length; ++i) {
         g.drawString(this.detailLines[i], GameCanvas.centerX, GameCanvas.centerY + 1 + i * (TextUtil.lineHeight + 1), Graphics.TOP | Graphics.HCENTER);
      }

      g.setColor(5391649);
      g.drawLine(GameCanvas.centerX - 59, GameCanvas.centerY - 55, GameCanvas.centerX + 58, GameCanvas.centerY - 55);
      // Panel 1 opens only below the level cap of 7, so the level + 1 passed here is at most 7 and
      // the column index at most 5.
      GraphicsUtil.drawNumberIfValid(g, this.digitSprites, this.getCost(this.itemTable.getCategory(this.itemList.grid[this.itemList.cursor][0]), this.itemList.grid[this.itemList.cursor][3] + 1), GameCanvas.centerX + 47, GameCanvas.centerY - 47, 4);
      this.statItemSprites.drawFrame(g, 1, GameCanvas.centerX + 5, GameCanvas.centerY - 50);
   }

   // the cost table starts at level 2
   public int getCost(int category, int level) {
      return this.costTable[category][level - 2];
   }

   /**
    * Draws the info box for the row under the cursor, then the coin balance. Stats are shown only
    * for named items that are not consumables.
    */
   private void paintItemDetail(Graphics g) {
      GraphicsUtil.drawRoundPanel(g, GameCanvas.centerX - 57, GameCanvas.centerY, 114, 65, 2823190, 7232055);
      GraphicsUtil.drawRoundPanel(g, GameCanvas.centerX - 57, GameCanvas.centerY + 43 + 22 - 9, 114, 22, 2823190, 7232055);
      if(this.itemTable.getName(this.itemList.grid[this.itemList.cursor][0]) != null) {
         if(this.itemTable.getCategory(this.itemList.grid[this.itemList.cursor][0]) != ItemTable.CATEGORY_CONSUMABLE) {
            int textOffset = (22 - TextUtil.lineHeight) / 2;
            g.setColor(16777215);
            g.drawString(this.itemTable.getName(this.itemList.grid[this.itemList.cursor][0]), GameCanvas.centerX, GameCanvas.centerY + 46 + 20 + textOffset - 10, Graphics.TOP | Graphics.HCENTER);
            this.statSprites.drawFrame(g, 0, GameCanvas.centerX - 51, GameCanvas.centerY + 4);
            GraphicsUtil.drawNumber(g, this.digitSprites, this.itemList.grid[this.itemList.cursor][3], GameCanvas.centerX - 16, GameCanvas.centerY + 5 + 5, 4);
            // The price label sprite is shown in the buy and sell lists, and in the upgrade list
            // only while the item is below the level cap.
            if(this.menuMode != 2) {
               this.statItemSprites.drawFrame(g, 1, GameCanvas.centerX - 51, GameCanvas.centerY + 29 + 22 - 9);
            }

            if(this.itemList.grid[this.itemList.cursor][3] < this.maxLevel && this.menuMode == 2) {
               this.statItemSprites.drawFrame(g, 1, GameCanvas.centerX - 51, GameCanvas.centerY + 29 + 22 - 9);
            }

            for(int i = 0; i < 5; ++i) {
               if(i < 2) {
                  this.subStatSprites.drawFrame(g, i, GameCanvas.centerX - 51, GameCanvas.centerY + 15 + (i + 1) * 12 - 11);
                  this.commonTabSprites.drawFrame(g, 12, GameCanvas.centerX - 30 + 12 - 9, GameCanvas.centerY + 15 + (i + 1) * 12 - 11 + 5);
               } else {
                  this.subStatSprites.drawFrame(g, i, GameCanvas.centerX + 5, GameCanvas.centerY + 15 + (i - 2) * 12 - 11);
                  this.commonTabSprites.drawFrame(g, 12, GameCanvas.centerX + 27 + 12 - 9, GameCanvas.centerY + 15 + (i - 2) * 12 - 11 + 5);
               }
            }

            GraphicsUtil.drawNumber(g, this.digitSprites, this.itemTable.getMaxHpBonus(this.itemList.grid[this.itemList.cursor][0]) + this.itemList.grid[this.itemList.cursor][7], GameCanvas.centerX - 19 + 3, GameCanvas.centerY + 12 + 13 - 5, 4);
            GraphicsUtil.drawNumber(g, this.digitSprites, this.itemTable.getMaxMpBonus(this.itemList.grid[this.itemList.cursor][0]) + this.itemList.grid[this.itemList.cursor][8], GameCanvas.centerX - 19 + 3, GameCanvas.centerY + 20 + 13, 4);
            GraphicsUtil.drawNumber(g, this.digitSprites, this.itemTable.getAttackBonus(this.itemList.grid[this.itemList.cursor][0]) + this.itemList.grid[this.itemList.cursor][4], GameCanvas.centerX + 38 + 3, GameCanvas.centerY + 4 + 13 - 8, 4);
            GraphicsUtil.drawNumber(g, this.digitSprites, this.itemTable.getDefenseBonus(this.itemList.grid[this.itemList.cursor][0]) + this.itemList.grid[this.itemList.cursor][5], GameCanvas.centerX + 38 + 3, GameCanvas.centerY + 12 + 13 - 3, 4);
            GraphicsUtil.drawNumber(g, this.digitSprites, this.itemTable.getSpeedBonus(this.itemList.grid[this.itemList.cursor][0]) + this.itemList.grid[this.itemList.cursor][6], GameCanvas.centerX + 38 + 3, GameCanvas.centerY + 20 + 13, 4);
         }

         int price = 0;
         // Buying shows the full price, selling half the price, and upgrading the next-level cost;
         // a price of 0 hides the number.
         switch(this.menuMode) {
         case 0:
            price = this.itemTable.getCost(this.itemList.grid[this.itemList.cursor][0]);
            break;
         case 1:
            price = this.itemTable.getHalfCost(this.itemList.grid[this.itemList.cursor][0]);
            break;
         case 2:
            if(this.itemList.grid[this.itemList.cursor][3] < this.maxLevel) {
               price = this.getCost(this.itemTable.getCategory(this.itemList.grid[this.itemList.cursor][0]), this.itemList.grid[this.itemList.cursor][3] + 1);
            }
         }

         if(price != 0) {
            GraphicsUtil.drawNumberIfValid(g, this.digitSprites, price, GameCanvas.centerX - 18, GameCanvas.centerY + 32 + 22 - 9, 4);
         }
      }

      // The coin balance is drawn in every list view, whatever item is selected.
      GraphicsUtil.drawRoundPanel(g, GameCanvas.centerX + 14, GameCanvas.centerY + 30 + 22 - 9, 39, 9, 3224625, 16777215);
      GraphicsUtil.drawNumberIfValid(g, this.digitSprites, this.inventory.getCoins(), GameCanvas.centerX + 51, GameCanvas.centerY + 32 + 22 - 9, 4);
      g.drawImage(this.moneyImage, GameCanvas.centerX - 13, GameCanvas.centerY + 31 + 22 - 3 - 9, 0);
   }

   /**
    * Key releases are not used by this screen.
    */
   public void keyReleased(int keyCode) {
   }

   /**
    * Advances the progress bar by 5 per tick during an upgrade; completion is checked in
    * paintProgress, not here.
    */
   public void tick() {
      if(this.upgrading) {
         this.progress += 5;
      }

   }
}
