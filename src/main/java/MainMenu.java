/*
 * Runs the in-game character menu as five tabs: stats, bag, skills, quests and a system page with
 * save, options, help and quit. paint draws the frame and tab bar, then the body for currentTab,
 * then any open message box, confirm panel or Layout overlay on top. keyPressed sends each key to
 * the open confirm panel first, then to the open message box, and only then to the handler of the
 * current tab. The static flags messageShown, confirmShown, skillMessageShown and systemPage are
 * shared by drawing and key handling. init must run before paint to load sprites and text, and
 * exit drops them again. saveState packs player, bag, quest and map progress into a fixed 157-byte
 * record.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MainMenu implements GameScreen {
    /**
     * Each constructor call replaces this static reference, so it points at the most recently
     * built menu.
     */
    public static MainMenu instance;
    /**
     * While true, the skill tab paints the Layout overlay, and only the close keys listed in
     * keyPressed are handled; init resets it to false.
     */
    public static boolean skillMessageShown;
    private String[] questLines;
    private String questItemText;
    /**
     * A compacted list of quest indices built by init: accepted or reached quests fill the front
     * in index order, and every remaining cell holds -1, which the quest tab draws as an empty
     * box.
     */
    public int[] questSlots = new int[7];
    /**
     * -1 means the quest grid has no focus and the tab keys switch tabs; 0 to 6 is the selected
     * cell, which wraps at both ends in handleQuestKey.
     */
    int questCursor;
    /**
     * While true, paint draws drawTextBox and keyPressed sends every key to handleDialogKey
     * instead of the tab handlers.
     */
    public static boolean messageShown;
    public final int slotNone;
    public final int slotHead;
    public final int slotBody;
    public final int slotHand;
    public final int slotFoot;
    /**
     * Picks what the system tab shows and which handler gets its keys: 0 is the item list, 1 the
     * help screen and 2 the options menu.
     */
    public static int systemPage;
    public static final int DEFAULT_PAGE = 0;
    public final int kindOne;
    public final int kindTwo;
    public final int kindZero;
    public final int kindAlt;
    public final int kindFive;
    public final int kindThree;
    public final int kindNull;
    public final int kindOneAlt;
    public final int kindTwoBis;
    public String inventoryHint;
    public String itemDescription;
    private String[] messageLines;
    public String[] skillInfoLines;
    private String[] tipLines;
    public String caption;
    public String consumableText;
    private String statHint;
    public String[] skillKeyHints;
    public String title;
    public String[] options;
    private String[] messages;
    private String[] systemItems;
    private String[] confirmLines;
    private String skillUsageLabel;
    private String starLabel;
    private String hashLabel;
    private String[] resultMessages;
    private String manaCostLabel;
    /**
     * Two rows of {item id, count}, with -1 as the id of an empty row. refreshHotSlots fills row 0
     * from the bag entry whose field 2 is 4 and row 1 from the entry whose field 2 is 5.
     */
    public int[][] hotSlots;
    public int[] selection;
    /**
     * Values from UnitStats.collectStatValues, read by index: 2 experience, 3 and 4 max HP and MP,
     * 6 to 10 allocated points, 11 to 13 attack, defense and speed, 14 level and 15 free points.
     * paint draws from this array, not from the fields below.
     */
    public int[] statValues;
    public int level;
    private int experience;
    private int maxHp;
    private int maxMp;
    private int attack;
    private int defense;
    private int speed;
    /**
     * Working copies filled by loadStats. allocatePoint changes them while points are pending, and
     * storeStats copies them back into statValues so the screen shows the change before it is
     * applied.
     */
    public int freePoints;
    public int hpPoints;
    public int mpPoints;
    public int attackPoints;
    public int defensePoints;
    public int speedPoints;
    /**
     * How many items of the current stack the quantity panel will use. handleConfirmKey keeps it
     * between 1 and the stack's count.
     */
    private int quantity;
    private int messageWidth;
    private int messageHeight;
    private int messageOffset;
    private int messageAnchor;
    public int auxCounter;
    public int auxIndex;
    public int auxOffset;
    public int auxState;
    /**
     * Which of the two quick-key boxes is highlighted in confirm mode 0. It only takes 0 or 1
     * because it is toggled with XOR.
     */
    private int quickChoice;
    /**
     * Index of the open tab, 0 to 4. moveTab wraps it, so one step left from 0 lands on 4.
     */
    public int currentTab;
    /**
     * Chooses the message drawing and key path: modes 0, 1 and 5 go through Layout, and mode 2
     * uses the custom box in drawTextBox and the item-action keys in handleDialogKey.
     */
    private int messageMode;
    private int confirmMode;
    /**
     * 0 means no stat row is selected and the first select press only moves to row 1; 1 to 5 are
     * the rows HP, MP, attack, defense and speed, which allocatePoint uses as its case numbers.
     */
    private int statCursor;
    /**
     * 1-based index into the system list. It wraps between 1 and 4, and paint subtracts 1 to place
     * the highlight.
     */
    private int systemCursor;
    public boolean auxFlag;
    public boolean showSkillInfo;
    /**
     * Set by allocatePoint and cleared once the apply/cancel dialog is answered. While it is set,
     * leaving the stat tab opens that dialog instead.
     */
    private boolean pointsChanged;
    public static boolean confirmShown;
    public MenuController menuController;
    private ItemTable itemTable;
    public InventoryManager inventory;
    public PlayerUnit player;
    public HelpScreen helpScreen;
    private OptionsMenu optionsMenu;
    public SpriteFrames2 statIcons;
    public SpriteFrames2 subStatIcons;
    public SpriteFrames2 clearOkSprite;
    public SpriteFrames2 tabSprite;
    public Image tabImage;
    public SpriteFrames2 statItemSprite;
    public SpriteFrames2 digitSprite;
    public SpriteFrames2 arrowSprite;
    public SpriteFrames2 skillSprite;
    private SpriteFrames2 frameSprite;
    private Image questIcon;
    public Image equipFlagImage;
    public Image infoImage;
    private UnitStats unitStats;
    private String[] attackTexts;
    public String itemSubDescription;

    /**
     * Writes a 157-byte save record into the shared medium buffer, then stores it under the
     * current save slot's name. Only the first 157 bytes of the buffer are written; anything after
     * them is left as it was. Each value is cast to byte, so only its low 8 bits are kept in each
     * cell.
     */
    public void saveState() {
        int size = 157;
        byte[] state = Util.mediumBuffer.data;
        // bag slots as 21 entries of 4 bytes each
        for (int slot = 0; slot < 21; slot++) {
            for (int field = 0; field < 4; field++) {
                // The bag entry's field goes to slot * 4 + field, so slot 3, field 2 lands in byte
                // 14, and bytes 0 to 83 cover all 21 entries. Only fields 0 to 3 are written; the
                // bonus fields that the bag panel reads from index 4 upward are not part of this
                // record.
                state[field + slot * 4] = (byte) InventoryManager.slots[slot][field];
            }
        }
        // Bytes 85 to 89 keep one byte per skill level, so each level is stored modulo 256.
        state[84] = (byte) InventoryManager.slotCount;
        state[85] = (byte) GameWorld.player.stats.build.skill1Level;
        state[86] = (byte) GameWorld.player.stats.build.skill2Level;
        state[87] = (byte) GameWorld.player.stats.build.skill3Level;
        state[88] = (byte) GameWorld.player.stats.build.skill4Level;
        state[89] = (byte) GameWorld.player.stats.build.skill5Level;
        // Each point total is split into a high byte in 90 to 94 and a low byte in 138 to 142. For
        // example, 300 HP points store 1 at byte 90 and 44 at byte 138, because 300 = 1 * 256 +
        // 44. A loader must join these two ranges back together.
        state[90] = (byte) (GameWorld.player.stats.build.hpPoints >> 8);
        state[138] = (byte) GameWorld.player.stats.build.hpPoints;
        state[91] = (byte) (GameWorld.player.stats.build.mpPoints >> 8);
        state[139] = (byte) GameWorld.player.stats.build.mpPoints;
        state[92] = (byte) (GameWorld.player.stats.build.attackPoints >> 8);
        state[140] = (byte) GameWorld.player.stats.build.attackPoints;
        state[93] = (byte) (GameWorld.player.stats.build.defensePoints >> 8);
        state[141] = (byte) GameWorld.player.stats.build.defensePoints;
        state[94] = (byte) (GameWorld.player.stats.build.speedPoints >> 8);
        state[142] = (byte) GameWorld.player.stats.build.speedPoints;
        state[95] = (byte) GameWorld.player.stats.level;
        int experience = GameWorld.player.stats.exp;
        // Experience is stored big-endian over four bytes. For example, 70000 is written as 0, 1,
        // 17, 112 into bytes 96 to 99, because 70000 = 1 * 65536 + 17 * 256 + 112.
        state[96] = (byte) (experience >> 24);
        state[97] = (byte) (experience >> 16);
        state[98] = (byte) (experience >> 8);
        state[99] = (byte) experience;
        int hp = GameWorld.player.stats.hp;
        state[100] = (byte) (hp >> 8);
        state[101] = (byte) hp;
        int mp = GameWorld.player.stats.mp;
        state[102] = (byte) (mp >> 8);
        state[103] = (byte) mp;
        // Free stat and skill points come from the UnitStats object passed to the constructor, not
        // from this menu's working fields. Points that are pending but not yet applied are
        // therefore not part of the record.
        int stepBudget = unitStats.freePoints;
        state[104] = (byte) (stepBudget >> 8);
        state[105] = (byte) stepBudget;
        int turnCount = unitStats.freeSkillPoints;
        state[106] = (byte) (turnCount >> 8);
        state[107] = (byte) turnCount;
        int coins = inventory.getCoins();
        // Coins use the same four-byte big-endian layout as experience, in bytes 108 to 111.
        state[108] = (byte) (coins >> 24);
        state[109] = (byte) (coins >> 16);
        state[110] = (byte) (coins >> 8);
        state[111] = (byte) coins;
        state[112] = (byte) GameWorld.player.id;
        // The position takes two bytes per axis, so coordinates above 65535 lose their high bits.
        state[113] = (byte) (GameWorld.player.posX >> 8);
        state[114] = (byte) GameWorld.player.posX;
        state[115] = (byte) (GameWorld.player.posY >> 8);
        state[116] = (byte) GameWorld.player.posY;
        state[117] = (byte) GameWorld.player.hFacing;
        // Bytes 118 to 124 hold the seven quest states, and bytes 125 to 134 hold the two sets of
        // five event flags as 1 or 0.
        state[118] = (byte) QuestManager.states[0];
        state[119] = (byte) QuestManager.states[1];
        state[120] = (byte) QuestManager.states[2];
        state[121] = (byte) QuestManager.states[3];
        state[122] = (byte) QuestManager.states[4];
        state[123] = (byte) QuestManager.states[5];
        state[124] = (byte) QuestManager.states[6];
        state[125] = (byte) (EventScreen.seenFlags[0] ? 1 : 0);
        state[126] = (byte) (EventScreen.seenFlags[1] ? 1 : 0);
        state[127] = (byte) (EventScreen.seenFlags[2] ? 1 : 0);
        state[128] = (byte) (EventScreen.seenFlags[3] ? 1 : 0);
        state[129] = (byte) (EventScreen.seenFlags[4] ? 1 : 0);
        state[130] = (byte) (EventScreen.doneFlags[0] ? 1 : 0);
        state[131] = (byte) (EventScreen.doneFlags[1] ? 1 : 0);
        state[132] = (byte) (EventScreen.doneFlags[2] ? 1 : 0);
        state[133] = (byte) (EventScreen.doneFlags[3] ? 1 : 0);
        state[134] = (byte) (EventScreen.doneFlags[4] ? 1 : 0);
        state[135] = (byte) MapScreen.unlockedLevel;
        int mapProgress = MapScreen.maxStage;
        state[136] = (byte) (mapProgress >> 8);
        state[137] = (byte) mapProgress;
        // Ten level scores go into bytes 143 to 152 and four level flags into 153 to 156. The last
        // byte written is 156, which is why size is 157.
        for (int j = 0; j < 10; j++) {
            state[143 + j] = (byte) MainMenuScreen.levelScores[SceneManager.saveSlot][j];
        }
        for (int j = 0; j < 4; j++) {
            state[153 + j] = (byte) MainMenuScreen.levelFlags[SceneManager.saveSlot][j];
        }

        // The record name is the save slot number as a decimal string, so slot 2 is saved as "2".
        Util.saveRecord("" + SceneManager.saveSlot, state, 0, size);
    }

    /**
     * Keeps the shared item table, bag manager and unit stats, and builds the options menu, menu
     * controller and help screen. Sprites, images and text are not loaded here; init loads them
     * before the first paint.
     */
    public MainMenu(ItemTable paramItemTable, InventoryManager paramInventoryManager, UnitStats paramUnitStats) {
        slotNone = 0;
        slotHead = 1;
        slotBody = 2;
        slotHand = 3;
        slotFoot = 4;
        kindOne = 1;
        kindTwo = 2;
        kindZero = 0;
        kindAlt = 1;
        kindFive = 5;
        kindThree = 2;
        kindNull = 0;
        kindOneAlt = 1;
        kindTwoBis = 2;
        starLabel = "*";
        hashLabel = "#";
        // Indexed by purpose: 0 after applying stat points, 1 after saving, 2 after equipping and
        // 3 after unequipping.
        resultMessages = new String[] {
                "操作成功", "存储成功", "装备成功", "卸载成功"
        };
        manaCostLabel = "消耗魔法 : ";
        // Both rows start empty (id -1, count 0), which is also the state refreshHotSlots resets
        // to before it scans.
        hotSlots = new int[][] {
                {-1, 0}, {-1, 0}
        };
        selection = new int[] {
                -1, -1, -1
        };
        instance = this;
        this.unitStats = paramUnitStats;
        this.inventory = paramInventoryManager;
        this.itemTable = paramItemTable;
        this.optionsMenu = new OptionsMenu(1);
        this.menuController = new MenuController();
        this.helpScreen = new HelpScreen();
    }

    /**
     * Rebuilds both quick-key rows from the bag. If more than one entry carries the same marker,
     * the last one in slot order wins. If no entry carries a marker, that row stays at -1 and the
     * confirm panel draws its box empty.
     */
    public void refreshHotSlots() {
        this.hotSlots[0][0] = -1;
        this.hotSlots[1][0] = -1;
        this.hotSlots[0][1] = 0;
        this.hotSlots[1][1] = 0;
        for (int i = 0; i < InventoryManager.slotCount; i++) {
            if (InventoryManager.slots[i][2] == 4) {
                this.hotSlots[0][0] = InventoryManager.slots[i][0];
                this.hotSlots[0][1] = InventoryManager.slots[i][1];
            } else if (InventoryManager.slots[i][2] == 5) {
                this.hotSlots[1][0] = InventoryManager.slots[i][0];
                this.hotSlots[1][1] = InventoryManager.slots[i][1];
            }
        }
    }

    public void drawInventoryPanel(Graphics paramGraphics) {
        // Centers one text line in a 24-pixel row. For example, a line height of 12 gives an
        // offset of 6.
        int textOffset = (24 - TextUtil.lineHeight) / 2;
        int row = 0;
        // Advances the marquee by one step on every paint. The scrolling text below moves 2 pixels
        // per step, and exit resets the counter.
        GeneralStoreScreen.scrollOffset += 1;
        for (int i1 = 0; i1 < InventoryManager.slotCount; i1++) {
            int x = i1;
            if (x != 0) {
                // row goes up at each index that is a multiple of 7 after the first, so each row
                // holds seven cells. Index 15 gives row 2 and column 1, drawn at centerX - 30,
                // centerY - 13.
                if (i1 % 7 == 0) {
                    row++;
                }
            }

            int column = x % 7;
            if (InventoryManager.slots[i1][0] != -1) {
                paramGraphics.drawImage(this.itemTable.getImage(InventoryManager.slots[i1][0]),
                        GameCanvas.centerX - 45 + column * 15,
                        GameCanvas.centerY - 43 + row * 15,
                        Graphics.HCENTER | Graphics.VCENTER);
                // The small flag marks entries whose field 2 is 1 to 5. That range includes the
                // markers 4 and 5 that refreshHotSlots reads as quick-key assignments.
                if ((InventoryManager.slots[i1][2] > 0) && (InventoryManager.slots[i1][2] < 6)) {
                    paramGraphics.drawImage(this.equipFlagImage,
                            GameCanvas.centerX - 44 + column * 15,
                            GameCanvas.centerY - 44 + row * 15, 0);
                }
            }
        }
        // A cursor of -1 means the grid has no focus, so only the hint line is drawn.
        if (this.inventory.cursor >= 0) {
            // Material items show their name, an "X" and the stack count from field 1 at the
            // bottom, with the fixed quest-item caption in the middle.
            if (this.itemTable.getCategory(InventoryManager.slots[this.inventory.cursor][0]) == ItemTable.CATEGORY_MATERIAL) {
                paramGraphics.setColor(16777215);
                paramGraphics.drawString(this.itemTable
                        .getName(InventoryManager.slots[this.inventory.cursor][0])
                        + "X"
                        + InventoryManager.slots[this.inventory.cursor][1],
                        GameCanvas.centerX,
                        GameCanvas.centerY + 46 + 7 + textOffset, Graphics.TOP | Graphics.HCENTER);
                paramGraphics.drawString(this.questItemText,
                        GameCanvas.centerX, GameCanvas.centerY + 10
                                + textOffset, Graphics.TOP | Graphics.HCENTER);
            } else {
                if (this.itemTable.getName(InventoryManager.slots[this.inventory.cursor][0]) != null) {
                    paramGraphics.setColor(16777215);
                    if (this.itemTable.getCategory(InventoryManager.slots[this.inventory.cursor][0]) != ItemTable.CATEGORY_CONSUMABLE) {
                        paramGraphics.drawString(
                                this.itemTable.getName(InventoryManager.slots[this.inventory.cursor][0]),
                                GameCanvas.centerX,
                                GameCanvas.centerY + 42 + 11
                                        + textOffset, Graphics.TOP | Graphics.HCENTER);
                    } else {
                        int textWidth = TextUtil.font.stringWidth(this.consumableText);
                        // Text at least 112 pixels wide scrolls as a marquee through a 112-pixel
                        // clip. It starts at the clip's right edge and moves left 2 pixels per
                        // step. Once scrollOffset * 2 is more than 112 plus the text width, the
                        // text has fully left the window, so the offset restarts at 0. For a
                        // 150-pixel string that happens after step 131.
                        if (textWidth >= 112) {
                            if (GeneralStoreScreen.scrollOffset * 2 > 112 + textWidth) {
                                GeneralStoreScreen.scrollOffset = 0;
                            }
                            paramGraphics.setClip(GameCanvas.centerX - 56
                                    , GameCanvas.centerY + 36 + 15, 112, 24);
                            paramGraphics
                                    .drawString(
                                            this.consumableText,
                                            GameCanvas.centerX - GeneralStoreScreen.scrollOffset * 2
                                                    + 56, GameCanvas.centerY + 36 + 16
                                                    + textOffset, Graphics.TOP | Graphics.LEFT);
                            // The clip is reset to the full screen so that the cursor rectangles
                            // and overlays drawn later are not cut off.
                            paramGraphics.setClip(0, 0,
                                    GameCanvas.screenWidth, GameCanvas.screenHeight);
                        } else {
                            paramGraphics.drawString(this.consumableText,
                                    GameCanvas.centerX, GameCanvas.centerY + 36 + 16
                                            + textOffset, Graphics.TOP | Graphics.HCENTER);
                        }
                    }
                    if (this.itemTable.getCategory(InventoryManager.slots[this.inventory.cursor][0]) != ItemTable.CATEGORY_CONSUMABLE) {
                        // For equipment, field 3 of the entry is drawn beside the first stat icon.
                        // The five stat icons are laid out as two on the left and three on the
                        // right.
                        this.statIcons.drawFrame(paramGraphics, 0, GameCanvas.centerX - 51, GameCanvas.centerY + 4);

                        GraphicsUtil.drawNumber(paramGraphics, this.digitSprite
                                , InventoryManager.slots[this.inventory.cursor][3]
                                , GameCanvas.centerX - 60 + 32 + 12
                                , GameCanvas.centerY - 73 + 78 + 3, 4);
                        for (int x = 0; x < 5; x++) {
                            if (x < 2) {
                                this.subStatIcons.drawFrame(paramGraphics, x, GameCanvas.centerX - 51, GameCanvas.centerY + 13 + 5 + x * 15);
                                this.tabSprite.drawFrame(paramGraphics, 12, GameCanvas.centerX - 30 + 5, GameCanvas.centerY + 13 + 5 + 3 + x * 15);
                            } else {
                                this.subStatIcons.drawFrame(paramGraphics, x,
                                        GameCanvas.centerX + 5, GameCanvas.centerY + 4 + (x - 2) * 15);
                                this.tabSprite.drawFrame(paramGraphics, 12,
                                        GameCanvas.centerX + 27 + 5, GameCanvas.centerY + 4 + 3 + (x - 2) * 15);
                            }
                        }
                        // Each bonus shown is the item table's base value plus a per-entry
                        // addition. HP uses field 7, MP field 8, attack field 4, defense field 5
                        // and speed field 6.
                        GraphicsUtil.drawNumber(paramGraphics, this.digitSprite,
                                this.itemTable.getMaxHpBonus(InventoryManager.slots[this.inventory.cursor][0])
                                        + InventoryManager.slots[this.inventory.cursor][7],
                                GameCanvas.centerX - 19 + 5
                                , GameCanvas.centerY + 13 + 8, 4);

                        GraphicsUtil.drawNumber(paramGraphics, this.digitSprite,
                                this.itemTable.getMaxMpBonus(InventoryManager.slots[this.inventory.cursor][0])
                                        + InventoryManager.slots[this.inventory.cursor][8],
                                GameCanvas.centerX - 19 + 5
                                , GameCanvas.centerY + 22 + 11 + 4, 4);

                        GraphicsUtil.drawNumber(paramGraphics, this.digitSprite,
                                this.itemTable.getAttackBonus(InventoryManager.slots[this.inventory.cursor][0])
                                        + InventoryManager.slots[this.inventory.cursor][4],
                                GameCanvas.centerX + 38 + 5
                                , GameCanvas.centerY + 13 - 5, 4);

                        GraphicsUtil.drawNumber(paramGraphics, this.digitSprite,
                                this.itemTable.getDefenseBonus(InventoryManager.slots[this.inventory.cursor][0])
                                        + InventoryManager.slots[this.inventory.cursor][5],
                                GameCanvas.centerX + 38 + 5
                                , GameCanvas.centerY + 22 - 2 + 2, 4);

                        GraphicsUtil.drawNumber(paramGraphics, this.digitSprite,
                                this.itemTable.getSpeedBonus(InventoryManager.slots[this.inventory.cursor][0])
                                        + InventoryManager.slots[this.inventory.cursor][6],
                                GameCanvas.centerX + 38 + 5
                                , GameCanvas.centerY + 31 + 2 + 4, 4);
                    } else {
                        // Item ids 11 to 13 show two description lines, scrolled together when the
                        // first one is too wide. Other consumables show one line lower down.
                        if ((InventoryManager.slots[this.inventory.cursor][0] > 10)
                                && (InventoryManager.slots[this.inventory.cursor][0] < 14)) {
                            int textWidth = TextUtil.font.stringWidth(this.itemDescription);
                            if (textWidth >= 112) {
                                if (GeneralStoreScreen.scrollOffset * 2 > 112 + textWidth) {
                                    GeneralStoreScreen.scrollOffset = 0;
                                }
                                paramGraphics.setClip(GameCanvas.centerX - 56
                                        , GameCanvas.centerY + 1, 112, 50);
                                paramGraphics
                                        .drawString(this.itemDescription,
                                                GameCanvas.centerX + 56 - GeneralStoreScreen.scrollOffset * 2
                                                , GameCanvas.centerY + 1 + textOffset, Graphics.TOP | Graphics.LEFT);
                                paramGraphics
                                        .drawString(this.itemSubDescription,
                                                GameCanvas.centerX + 56 - GeneralStoreScreen.scrollOffset * 2
                                                , GameCanvas.centerY + 24 + textOffset, Graphics.TOP | Graphics.LEFT);
                                paramGraphics.setClip(0, 0,
                                        GameCanvas.screenWidth, GameCanvas.screenHeight);
                            } else {
                                paramGraphics.drawString(this.itemDescription,
                                        GameCanvas.centerX, GameCanvas.centerY + 1
                                                + textOffset, Graphics.TOP | Graphics.HCENTER);
                                paramGraphics.drawString(this.itemSubDescription,
                                        GameCanvas.centerX, GameCanvas.centerY + 24
                                                + textOffset, Graphics.TOP | Graphics.HCENTER);
                            }
                        } else {
                            int textWidth = TextUtil.font.stringWidth(this.itemDescription);
                            if (textWidth >= 112) {
                                if (GeneralStoreScreen.scrollOffset * 2 > 112 + textWidth) {
                                    GeneralStoreScreen.scrollOffset = 0;
                                }
                                paramGraphics.setClip(GameCanvas.centerX - 56
                                        , GameCanvas.centerY + 1, 112, 50);
                                paramGraphics.drawString(this.itemDescription,
                                        GameCanvas.centerX + 56 - GeneralStoreScreen.scrollOffset * 2
                                        , GameCanvas.centerY + 18, Graphics.TOP | Graphics.LEFT);
                                paramGraphics.setClip(0, 0,
                                        GameCanvas.screenWidth, GameCanvas.screenHeight);
                            } else {
                                paramGraphics.drawString(this.itemDescription,
                                        GameCanvas.centerX, GameCanvas.centerY + 18, Graphics.TOP | Graphics.HCENTER);
                            }
                        }
                    }
                }
            }
            // The cursor is drawn as two nested rectangles, 15 and 13 pixels wide, to make a
            // 2-pixel outline. Cursor 9, for example, is row 1, column 2.
            int cursorRow = this.inventory.cursor / 7;
            paramGraphics.setColor(16581408);
            paramGraphics.drawRect(GameCanvas.centerX - 53 + this.inventory.cursor % 7 * 15,
                    GameCanvas.centerY - 51 + cursorRow * 15, 15, 15);
            paramGraphics.drawRect(GameCanvas.centerX - 52 + this.inventory.cursor % 7 * 15,
                    GameCanvas.centerY - 50 + cursorRow * 15, 13, 13);
        } else {
            paramGraphics.setColor(16777215);
            paramGraphics.drawString(this.inventoryHint, GameCanvas.centerX,
                    GameCanvas.centerY + 13, Graphics.TOP | Graphics.HCENTER);
        }
    }

    /**
     * Puts the given system item's text into Layout as a single-button notice (the fourth argument
     * is 1) in the given box, and marks a message as open so keys go to handleDialogKey.
     */
    public void keyPressed(int itemIndex, int width, int height, int x, int y) {
        Layout.setText(this.systemItems[itemIndex]);
        Layout.setLayout(0, 0, 0, 1, x,
                y, width,
                height);
        messageShown = true;
    }

    public void showMessage(int mode, String text, int width, int height, int anchor, int offset) {
        // The text is also wrapped at width 100 into messageLines, but only the mode 2 box in
        // drawTextBox draws those lines. Modes 0, 1 and 5 hand the raw text to Layout instead.
        this.messageLines = TextUtil.wrapText(text, 100);
        this.messageMode = mode;
        this.messageWidth = width;
        this.messageHeight = height;
        this.messageOffset = offset;
        this.messageAnchor = anchor;
        // Every new message starts with button 0 selected. For mode 0 confirms, that makes apply,
        // use or save the default answer.
        Layout.selectedButton = 0;
        messageShown = true;
        switch (mode) {
            case 0:
                Layout.setText(text);
                // The mode 0 box is centered 10 pixels below the screen center. With height 115,
                // its top is at centerY - 47.
                Layout.setLayout(GameCanvas.centerX, GameCanvas.centerY + 7, 23, 0, GameCanvas.centerX, GameCanvas.centerY - (height / 2) + 10, width, height);
                break;
            case 1:
                Layout.setText(text);
                Layout.setLayout(GameCanvas.centerX, GameCanvas.centerY - 2, 23, 1, GameCanvas.centerX, GameCanvas.centerY - 17, width, height);
                break;
            case 5:
                Layout.setText(text);
                // Mode 5 places the box at centerY - 73 + offset, so offset 67 puts it at centerY
                // - 6.
                Layout.setLayout(GameCanvas.centerX, GameCanvas.centerY - 2, 23, 1, GameCanvas.centerX, GameCanvas.centerY - 73 + offset, width, height);
                break;
            default:
                break;
        }
        // Opening a message closes any confirm panel, just as openConfirm closes any message.
        // Whichever was opened last is the only overlay that takes keys.
        closeConfirm();
    }

    /**
     * The mode and color arguments are not read: the branch comes from messageMode. For mode 2,
     * the box grows by lineHeight + 3 per line plus 10. For example, three 12-pixel lines give a
     * 55-pixel box centered on the screen.
     */
    public void drawTextBox(Graphics paramGraphics, String[] lines, int mode, int color) {
        if ((this.messageMode == 0) || (this.messageMode == 1) || (this.messageMode == 5)) {
            Layout.paint(paramGraphics);
        } else {
            if (this.messageMode == 2) {
                int boxWidth = 130;
                int boxHeight = (TextUtil.lineHeight + 3) * lines.length + 10;
                GraphicsUtil.drawRoundFrame(paramGraphics, GameCanvas.centerX - boxWidth / 2, GameCanvas.centerY - boxHeight / 2, boxWidth, boxHeight, 15190940, 16777215, 7232055, 5);

                paramGraphics.setColor(0);
                for (int k = 0; k < lines.length; k++) {
                    paramGraphics.drawString(lines[k], GameCanvas.centerX - 60 + 10, GameCanvas.centerY - boxHeight / 2 + 5 + k * (TextUtil.lineHeight + 3), 0);
                }
            }
        }
    }

    /**
     * Mode 0 opens the quick-key chooser with the left box selected. Mode 1 opens the quantity
     * picker starting at 1. The prompt is wrapped at width 90 and drawn by drawConfirmPanel.
     */
    public void openConfirm(int mode) {
        this.confirmMode = mode;
        confirmShown = true;
        switch (mode) {
            case 0:
                this.quickChoice = 0;
                this.confirmLines = TextUtil.wrapText(this.messages[2], 90);
                break;
            case 1:
                this.quantity = 1;
                this.confirmLines = TextUtil.wrapText(this.messages[4], 90);
                break;
            default:
                break;
        }
        closeMessage();
    }

    public void drawConfirmPanel(Graphics paramGraphics, int mode, int color) {
        switch (mode) {
            case 0:
                // The two quick-key boxes sit 41 pixels apart. Row 1 of hotSlots is drawn in the
                // left box and row 0 in the right one, which matches handleConfirmKey: choice 0
                // assigns marker 5 and choice 1 assigns marker 4.
                GraphicsUtil.drawRoundFrame(paramGraphics, GameCanvas.centerX - 60, GameCanvas.centerY - 40, 120, 90, 15190940, 16777215, 7232055, 5);

                paramGraphics.setColor(0);
                for (int i = 0; i < this.confirmLines.length; i++) {
                    paramGraphics.drawString(this.confirmLines[i], GameCanvas.centerX, GameCanvas.centerY - 29 + i * 21, Graphics.TOP | Graphics.HCENTER);
                }
                paramGraphics.drawString(this.starLabel, GameCanvas.centerX - 20 - 4 + 3, GameCanvas.centerY + 3 + 4 + 3, 0);
                paramGraphics.drawString(this.hashLabel, GameCanvas.centerX + 20 - 1, GameCanvas.centerY + 3 + 4 + 3, 0);
                for (int i = 0; i < 2; i++) {

                    GraphicsUtil.drawRoundPanel(paramGraphics, GameCanvas.centerX - 25 + i * 41, GameCanvas.centerY + 18 + 4 + 4, 16, 16, 2692112, 16777215);

                    paramGraphics.setColor(5646603);
                    paramGraphics.drawRect(GameCanvas.centerX - 24 + i * 41, GameCanvas.centerY + 19 + 4 + 4, 13, 13);
                }

                if (this.hotSlots[0][0] != -1) {
                    paramGraphics.drawImage(this.itemTable.getImage(this.hotSlots[0][0]), GameCanvas.centerX - 17 + 41, GameCanvas.centerY + 26 + 4 + 4, Graphics.HCENTER | Graphics.VCENTER);
                }
                if (this.hotSlots[1][0] != -1) {
                    paramGraphics.drawImage(this.itemTable.getImage(this.hotSlots[1][0]), GameCanvas.centerX - 17 + 0, GameCanvas.centerY + 26 + 4 + 4, Graphics.HCENTER | Graphics.VCENTER);
                }

                paramGraphics.setColor(16257559);
                paramGraphics.drawRect(GameCanvas.centerX - 24 + this.quickChoice * 41, GameCanvas.centerY + 19 + 4 + 4, 13, 13);
                break;
            case 1:
                // The quantity panel shows left and right arrows around the current quantity.
                // handleConfirmKey changes that value and wraps it at the stack's count.
                GraphicsUtil.drawRoundFrame(paramGraphics, GameCanvas.centerX - 60, GameCanvas.centerY - 30, 120, 70, 15190940, 16777215, 7232055, 5);

                paramGraphics.setColor(0);
                for (int i = 0; i < this.confirmLines.length; i++) {
                    paramGraphics.drawString(this.confirmLines[i], GameCanvas.centerX, GameCanvas.centerY - 22 + i * 21, Graphics.TOP | Graphics.HCENTER);
                }

                GraphicsUtil.drawRoundPanel(paramGraphics, GameCanvas.centerX - 8, GameCanvas.centerY + 14 + 10, 16, 11, 2823190, 16777215);

                this.arrowSprite.drawFrame(paramGraphics, 0, GameCanvas.centerX - 15, GameCanvas.centerY - 73 + 10 + 88);
                this.arrowSprite.drawFrame(paramGraphics, 1, GameCanvas.centerX + 9, GameCanvas.centerY - 73 + 10 + 88);

                GraphicsUtil.drawNumberIfValid(paramGraphics, this.digitSprite, this.quantity,
                        GameCanvas.centerX + 3, GameCanvas.centerY + 17 + 10, Graphics.HCENTER | Graphics.VCENTER);
                break;
            default:
                break;
        }
    }

    public void drawTabBar(Graphics graphics) {

        // The active tab's frame is drawn at 18 pixels per index. The label strip is then clipped
        // to a 23 x 11 window and shifted up by 12 pixels per tab, so only that tab's label row
        // shows through.
        this.tabSprite.drawFrame(graphics, 5, GameCanvas.centerX - 55 + currentTab * 18,
                GameCanvas.centerY - 70);
        graphics.setClip(GameCanvas.centerX - 55 + currentTab * 18 + 19 - 11,
                GameCanvas.centerY - 69, 23, 11);

        graphics.drawImage(tabImage, GameCanvas.centerX - 55 + currentTab * 18 + 19 - 11,
                GameCanvas.centerY - 69 - currentTab * 12, 0);

        graphics.setClip(0, 0, GameCanvas.screenWidth,
                GameCanvas.screenHeight);

        // Tabs before the active one keep the normal 18-pixel pitch. Tabs after it start 46 pixels
        // past the active slot to leave room for the wider active tab. For tab 1, inactive tab 0
        // is at centerX - 55 and tab 2 at centerX + 5.
        for (int i = 0; i < 5; i++) {
            if (i > currentTab) {
                this.tabSprite.drawFrame(
                        graphics,
                        0 + i,
                        GameCanvas.centerX - 59 + (currentTab * 18 + 46) + (i - currentTab - 1) * 18,
                        GameCanvas.centerY - 69);
            } else if (i < currentTab) {
                this.tabSprite.drawFrame(graphics, 0 + i,
                        GameCanvas.centerX - 55 + 18 * i, GameCanvas.centerY - 69);
            }
        }
    }

    public void paint(Graphics graphics) {
        // Centers a text line in a 22-pixel row. For example, a line height of 12 gives 5.
        int text_height_offset = (22 - TextUtil.lineHeight) / 2;
        GraphicsUtil.drawDialogFrame(graphics, this.frameSprite, this.clearOkSprite, true);

        drawTabBar(graphics);
        switch (currentTab) {
            case 0:
                GraphicsUtil.drawRoundPanel(
                        graphics, GameCanvas.centerX - 57, GameCanvas.centerY - 53, 114,
                        40, 2823190, 7232055);
                // The portrait frame depends on player id: id 0 uses frame 5 and id 1 uses frame
                // 4. Any other id gets no portrait.
                if (GameWorld.player.id == 0) {
                    this.statItemSprite.drawFrame(graphics, 5,
                            GameCanvas.centerX - 47, GameCanvas.centerY - 50);
                } else if (GameWorld.player.id == 1) {
                    this.statItemSprite.drawFrame(graphics, 4,
                            GameCanvas.centerX - 47, GameCanvas.centerY - 50);
                }
                this.statIcons.drawFrame(graphics, 0, GameCanvas.centerX - 48 - 7,
                        GameCanvas.centerY - 25);
                GraphicsUtil.drawRoundPanel(graphics, GameCanvas.centerX - 58,
                        GameCanvas.centerY - 12, 80, 70, 2823190, 7232055);
                for (int i = 0; i < 5; i++) {
                    if ((i != 0) && (i != 4)) {
                        this.statIcons.drawFrame(graphics, i,
                                GameCanvas.centerX - 22 + 7, GameCanvas.centerY - 61 + i * 12);
                    }
                    this.statItemSprite.drawFrame(graphics, 0,
                            GameCanvas.centerX - 13 + 5, GameCanvas.centerY - 5 + 2 + i * 12);
                    this.subStatIcons.drawFrame(graphics, i,
                            GameCanvas.centerX - 52 - 2, GameCanvas.centerY - 8 + i * 12);
                    if (i < 3) {
                        this.statItemSprite.drawFrame(graphics, 0, GameCanvas.centerX + 23 + 8,
                                GameCanvas.centerY - 46 + i * 12);
                    }
                }

                // The selection marker sits on row statCursor - 1 at a 12-pixel pitch, and is
                // hidden while statCursor is 0.
                if (this.statCursor != 0) {
                    this.statItemSprite.drawFrame(graphics, 6, GameCanvas.centerX - 5,
                            GameCanvas.centerY - 9 + 2 + 12 * (this.statCursor - 1));
                }
                GraphicsUtil.drawRoundPanel(graphics, GameCanvas.centerX + 23,
                        GameCanvas.centerY - 12, 35, 70, 2823190, 7232055);

                this.statItemSprite.drawFrame(graphics, 6, GameCanvas.centerX + 28,
                        GameCanvas.centerY - 1 + 5);
                this.statItemSprite.drawFrame(graphics, 2, GameCanvas.centerX + 30,
                        GameCanvas.centerY - 9);
                GraphicsUtil.drawNumberIfValid(graphics, this.digitSprite, this.freePoints,
                        GameCanvas.centerX + 49, GameCanvas.centerY + 2 + 5, 4);
                this.statItemSprite.drawFrame(graphics, 1, GameCanvas.centerX + 37,
                        GameCanvas.centerY + 18 + 2 + 14);
                this.statItemSprite.drawFrame(graphics, 3, GameCanvas.centerX + 25,
                        GameCanvas.centerY + 29 + 2 + 14);
                GraphicsUtil.drawNumberIfValid(graphics, this.digitSprite,
                        this.inventory.getCoins(), GameCanvas.centerX + 54,
                        GameCanvas.centerY + 32 + 2 + 14, 4);
                GraphicsUtil.drawRoundPanel(graphics, GameCanvas.centerX - 58, GameCanvas.centerY + 44 + 12, 116, 22,
                        2823190, 7232055);
                GraphicsUtil.drawNumberIfValid(graphics, this.digitSprite, this.statValues[14], GameCanvas.centerX - 26 + 8,
                        GameCanvas.centerY - 24 + 4, 4);

                // The value grid reads statValues by index: 0 to 5 in the upper right, 11 to 13
                // for the three combat stats, 6 to 10 for allocated points per row, and 3 to 4
                // again next to the HP and MP rows.
                for (int i = 0; i < 5; i++) {
                    if (i < 3) {
                        GraphicsUtil.drawNumberIfValid(graphics, this.digitSprite, this.statValues[i], GameCanvas.centerX + 21 + 8, GameCanvas.centerY - 48 + 2 + i * 12, 4);
                        GraphicsUtil.drawNumberIfValid(graphics, this.digitSprite, this.statValues[i + 3], GameCanvas.centerX + 54, GameCanvas.centerY - 48 + 2 + i * 12, 4);
                        GraphicsUtil.drawNumberIfValid(graphics, this.digitSprite, this.statValues[i + 11], GameCanvas.centerX - 18 + 8, GameCanvas.centerY + 12 + 8 + i * 12, 4);
                    }
                    GraphicsUtil.drawNumberIfValid(graphics, this.digitSprite, this.statValues[i + 6], GameCanvas.centerX + 15, GameCanvas.centerY - 6 + i * 12 + 2, 4);
                    if (i < 2) {
                        GraphicsUtil.drawNumberIfValid(graphics, this.digitSprite, this.statValues[i + 3], GameCanvas.centerX - 18 + 8, GameCanvas.centerY - 6 + i * 12 + 2, 4);
                    }
                }
                // statHint stays null until a stat row has been selected once, so the bottom line
                // stays empty at first.
                if (this.statHint != null) {
                    graphics.setColor(16777215);
                    graphics.drawString(this.statHint, GameCanvas.centerX, GameCanvas.centerY + 46 + 12 + text_height_offset - 1, Graphics.TOP | Graphics.HCENTER);
                }
                break;
            case 1: // inventory
                GraphicsUtil.drawRoundPanel(graphics,
                        GameCanvas.centerX - 57, GameCanvas.centerY - 54, 114, 52,
                        2823190, 7232055);
                // The 3 x 7 background grid gives 21 cells, the same count as the bag entries
                // written by saveState.
                for (int i = 0; i < 3; i++) {
                    for (int j = 0; j < 7; j++) {
                        GraphicsUtil.drawRoundPanel(graphics,
                                GameCanvas.centerX - 53 + j * 15, GameCanvas.centerY - 51 + i * 15, 16, 16,
                                14797471, 7232055);
                        graphics.setColor(5646603);
                        graphics.drawRect(GameCanvas.centerX - 52 + j * 15,
                                GameCanvas.centerY - 50 + i * 15, 13, 13);
                    }
                }
                GraphicsUtil.drawRoundPanel(graphics, GameCanvas.centerX - 57,
                        GameCanvas.centerY, 114, 50, 2823190, 7232055);
                GraphicsUtil.drawRoundPanel(graphics, GameCanvas.centerX - 57,
                        GameCanvas.centerY + 44 - 8 + 16, 114, 24, 2823190, 7232055);

                // drawing bag box
                drawInventoryPanel(graphics);
                break;
            case 2:
                GraphicsUtil.drawRoundPanel(graphics, GameCanvas.centerX - 57, GameCanvas.centerY - 54, 114, 130, 2823190, 7232055);
                GraphicsUtil.drawRoundPanel(graphics, GameCanvas.centerX + 4 + 15, GameCanvas.centerY - 48, 16, 9, 8225658, 16777215);

                // Five skill rows at a 20-pixel pitch. Rows 3 and 4 are pushed down an extra 3
                // pixels, the same gap drawSkillPanel and drawLevelBar add.
                for (int i = 0; i < 5; i++) {
                    int j = 0;
                    if (i >= 3) {
                        j = 3;
                    }
                    GraphicsUtil.drawRoundPanel(graphics, GameCanvas.centerX - 49, GameCanvas.centerY - 34 + j + i * 20, 16, 16, 14797471, 7232055);
                    graphics.setColor(5646603);
                    graphics.drawRect(GameCanvas.centerX - 48, GameCanvas.centerY - 33 + j + i * 20, 13, 13);

                    GraphicsUtil.drawRoundPanel(graphics, GameCanvas.centerX + 31, GameCanvas.centerY - 28 + j + i * 20, 16, 9, 8225658, 4487240);
                    GraphicsUtil.drawRoundPanel(graphics, GameCanvas.centerX - 32, GameCanvas.centerY - 73 + j + 50 + i * 20, 57, 4, 0, 7232055);

                    this.statIcons.drawFrame(graphics, 0, GameCanvas.centerX - 32, GameCanvas.centerY - 34 + j + i * 20);
                }
                this.statItemSprite.drawFrame(graphics, 2, GameCanvas.centerX - 19 + 15, GameCanvas.centerY - 49);

                drawSkillPanel(graphics);
                if (skillMessageShown) {
                    Layout.paint(graphics);
                }
                break;
            case 3: // quests
                GraphicsUtil.drawRoundFrame(graphics, GameCanvas.centerX - 57, GameCanvas.centerY - 54, 114, 132, 16777215, 2692112, 2692112, 5);
                GraphicsUtil.drawRoundPanel(graphics, GameCanvas.centerX - 53, GameCanvas.centerY - 32, 106, 83, 2823190, 7232055);
                GraphicsUtil.drawRoundPanel(graphics, GameCanvas.centerX - 53, GameCanvas.centerY + 40 + 12, 106, 22, 2823190, 7232055);

                for (int i = 0; i < 7; i++) {
                    GraphicsUtil.drawRoundPanel(graphics, GameCanvas.centerX - 53 + i * 15, GameCanvas.centerY - 50, 16, 16, 15190940, 7035185);
                    graphics.setColor(5646603);

                    graphics.drawRect(GameCanvas.centerX - 52 + i * 15, GameCanvas.centerY - 49, 13, 13);
                    if (this.questSlots[i] != -1) {
                        graphics.drawImage(this.questIcon, GameCanvas.centerX - 45 + i * 15, GameCanvas.centerY - 42, Graphics.HCENTER | Graphics.VCENTER);
                    }
                }

                if (this.questCursor != -1) {
                    graphics.setColor(16581408);
                    graphics.drawRect(GameCanvas.centerX - 53 + this.questCursor % 7 * 15, GameCanvas.centerY - 50, 15, 15);
                    graphics.drawRect(GameCanvas.centerX - 52 + this.questCursor % 7 * 15, GameCanvas.centerY - 49, 13, 13);

                    // The description is wrapped again on every paint at width 90 from the quest
                    // selected through questSlots. Empty cells show no text.
                    if (this.questSlots[this.questCursor] != -1) {
                        graphics.setColor(16777215);
                        this.questLines = TextUtil.wrapText(QuestManager.quests[this.questSlots[this.questCursor]].description, 90);
                        if (this.questLines != null) {
                            for (int i = 0; i < this.questLines.length; i++) {
                                graphics.drawString(this.questLines[i], GameCanvas.centerX - 49, GameCanvas.centerY - 28 + i * (TextUtil.lineHeight + 1), Graphics.TOP | Graphics.LEFT);
                            }
                        }
                        graphics.drawString(QuestManager.quests[this.questSlots[this.questCursor]].title, GameCanvas.centerX, GameCanvas.centerY + 42 + 10 + text_height_offset, Graphics.TOP | Graphics.HCENTER);
                    }
                } else {
                    graphics.setColor(16777215);
                    graphics.drawString("任务", GameCanvas.centerX
                            , GameCanvas.centerY, Graphics.TOP
                                    | Graphics.HCENTER);
                }
                break;
            case 4:
                switch (systemPage) {
                    case 0:
                        GraphicsUtil.drawBevelBox(graphics, GameCanvas.centerX - 52, GameCanvas.centerY - 46, 103, 120, 16118249, 4667932, 7232055);

                        for (int i = 0; i < this.systemItems.length; i++) {
                            GraphicsUtil.drawRoundPanel(graphics, GameCanvas.centerX - 45, GameCanvas.centerY - 30 + 25 * i - 2, 90, 23, 2823190, 7232055);
                        }

                        // systemCursor is 1-based, so the highlight is drawn at row systemCursor -
                        // 1. Cursor 1 lights the first item.
                        GraphicsUtil.drawRoundPanel(graphics, GameCanvas.centerX - 45, GameCanvas.centerY - 30 + 25 * (systemCursor - 1) - 2, 90, 23, 8218950, 2823190);

                        graphics.setColor(16777215);
                        for (int i = 0; i < this.systemItems.length; i++) {
                            graphics.drawString(this.systemItems[i], GameCanvas.centerX, GameCanvas.centerY - 29 + 25 * i - 2 + text_height_offset, Graphics.TOP | Graphics.HCENTER);
                        }
                        break;
                    case 1:
                        this.helpScreen.paint(graphics);
                        break;
                    case 2:
                        this.optionsMenu.paint(graphics);
                        break;
                    default:
                        break;
                }

                break;
            default:
                break;
        }
        if (messageShown) {
            drawTextBox(graphics, this.messageLines, this.messageMode, 16777215);
        }

        if (confirmShown) {
            drawConfirmPanel(graphics, this.confirmMode, 16777215);
        }
        // When a Layout overlay is visible and skill info is on, a skill card is drawn for
        // menuController.cursor (1 to 5). It shows the label for the player's id, the attack rate,
        // MP cost, a usage label and a key hint.
        if (Layout.visible) {
            Layout.paint(graphics);
            if (this.showSkillInfo) {
                graphics.setColor(16711680);
                graphics.drawString(this.menuController.labels[this.player.id][(this.menuController.cursor - 1)], GameCanvas.centerX, GameCanvas.centerY - 50 + text_height_offset, Graphics.TOP | Graphics.HCENTER);
                GraphicsUtil.drawRoundPanel(graphics, GameCanvas.centerX - 65, GameCanvas.centerY - 35 + 8, 130, 98, 2823190, 7232055);

                graphics.setColor(16777215);
                switch (this.menuController.cursor) {
                    case 1:
                        // Rates are stored in tenths and shown with one decimal place. For
                        // example, a rate of 15 prints as 1.5 between the two attack texts.
                        graphics.drawString(this.attackTexts[0] + this.unitStats.skill1Rate / 10 + "." + this.unitStats.skill1Rate % 10 + this.attackTexts[1], GameCanvas.centerX, GameCanvas.centerY - 32 + 10, Graphics.TOP | Graphics.HCENTER);
                        graphics.drawString(this.manaCostLabel + this.player.stats.build.skill1MpCost, GameCanvas.centerX, GameCanvas.centerY - 24 + 24 + text_height_offset, Graphics.TOP | Graphics.HCENTER);
                        break;
                    case 2:
                        graphics.drawString(this.attackTexts[0] + this.unitStats.skill2Rate / 10 + "." + this.unitStats.skill2Rate % 10 + this.attackTexts[1], GameCanvas.centerX, GameCanvas.centerY - 32 + 10, Graphics.TOP | Graphics.HCENTER);
                        graphics.drawString(this.manaCostLabel + this.player.stats.build.skill2MpCost, GameCanvas.centerX, GameCanvas.centerY - 24 + 24 + text_height_offset, Graphics.TOP | Graphics.HCENTER);
                        break;
                    case 3:
                        graphics.drawString(this.attackTexts[0] + this.unitStats.skill3Rate / 10 + "." + this.unitStats.skill3Rate % 10 + this.attackTexts[1], GameCanvas.centerX, GameCanvas.centerY - 32 + 10, Graphics.TOP | Graphics.HCENTER);
                        graphics.drawString(this.manaCostLabel + this.player.stats.build.skill3MpCost, GameCanvas.centerX, GameCanvas.centerY - 24 + 24 + text_height_offset, Graphics.TOP | Graphics.HCENTER);
                        break;
                    case 4:
                        graphics.drawString(this.attackTexts[0] + this.unitStats.skill4Rate / 10 + "." + this.unitStats.skill4Rate % 10 + this.attackTexts[1], GameCanvas.centerX, GameCanvas.centerY - 32 + 10, Graphics.TOP | Graphics.HCENTER);
                        graphics.drawString(this.manaCostLabel + this.player.stats.build.skill4MpCost, GameCanvas.centerX, GameCanvas.centerY - 24 + 24 + text_height_offset, Graphics.TOP | Graphics.HCENTER);
                        break;
                    case 5:
                        graphics.drawString(this.attackTexts[0] + this.unitStats.skill5Rate / 10 + "." + this.unitStats.skill5Rate % 10 + this.attackTexts[1], GameCanvas.centerX, GameCanvas.centerY - 32 + 10, Graphics.TOP | Graphics.HCENTER);
                        graphics.drawString(this.manaCostLabel + this.player.stats.build.skill5MpCost, GameCanvas.centerX, GameCanvas.centerY - 24 + 24 + text_height_offset, Graphics.TOP | Graphics.HCENTER);
                        break;
                    default:
                        break;
                }

                graphics.drawString(this.skillUsageLabel, GameCanvas.centerX, GameCanvas.centerY - 24 + 22 + 22 + text_height_offset, Graphics.TOP | Graphics.HCENTER);

                graphics.drawString(this.skillKeyHints[(this.menuController.cursor - 1)], GameCanvas.centerX, GameCanvas.centerY - 24 + 22 + 22 + 24 + text_height_offset, Graphics.TOP | Graphics.HCENTER);
            }
        }
    }

    /**
     * Draws the skill tab's dynamic parts: remaining points, per-skill levels and bars, tiers,
     * skill icons and lock overlays, and the cursor.
     */
    public void drawSkillPanel(Graphics paramGraphics) {

        if (this.menuController.remaining > 0) {
            this.statItemSprite.drawFrame(paramGraphics, 7, GameCanvas.centerX + 4 + 15, GameCanvas.centerY - 49);
        }

        paramGraphics.drawImage(this.infoImage, GameCanvas.centerX - 48, GameCanvas.centerY - 47, 0);

        GraphicsUtil.drawNumberIfValid(paramGraphics, this.digitSprite, this.menuController.remaining, GameCanvas.centerX + 18 + 15, GameCanvas.centerY - 46, 4);

        for (int i = 0; i < 5; i++) {
            int rowGap = 0;
            if (i >= 3) {
                rowGap = 3;
            }
            if (this.menuController.skillLevels[i] > 0) {
                this.statItemSprite.drawFrame(paramGraphics, 7, GameCanvas.centerX + 31, GameCanvas.centerY - 29 + rowGap + 20 * i);
            }

            GraphicsUtil.drawNumberIfValid(paramGraphics, this.digitSprite, this.menuController.skillLevels[i], GameCanvas.centerX + 44, GameCanvas.centerY - 26 + rowGap + i * 20, 4);
            // Each bar shows the level modulo 5 as 11-pixel segments. Level 7 gives 2 segments (22
            // pixels), and a multiple of 5 draws nothing.
            if (this.player.stats.build.skill1Level > 0) {
                drawLevelBar(paramGraphics, this.player.stats.build.skill1Level % 5, 0);
            }
            if (this.player.stats.build.skill2Level > 0) {
                drawLevelBar(paramGraphics, this.player.stats.build.skill2Level % 5, 1);
            }
            if (this.player.stats.build.skill3Level > 0) {
                drawLevelBar(paramGraphics, this.player.stats.build.skill3Level % 5, 2);
            }

            if (this.player.stats.build.skill4Level > 0) {
                drawLevelBar(paramGraphics, this.player.stats.build.skill4Level % 5, 3);
            }

            if (this.player.stats.build.skill5Level > 0) {
                drawLevelBar(paramGraphics, this.player.stats.build.skill5Level % 5, 4);
            }
        }
        GraphicsUtil.drawNumberIfValid(paramGraphics, this.digitSprite,
                GameWorld.player.stats.build.skill1Tier, GameCanvas.centerX - 11 + 10, GameCanvas.centerY - 32 + 2, 4);

        GraphicsUtil.drawNumberIfValid(paramGraphics, this.digitSprite, GameWorld.player.stats.build.skill2Tier, GameCanvas.centerX - 11 + 10, GameCanvas.centerY - 32 + 20 + 2, 4);

        GraphicsUtil.drawNumberIfValid(paramGraphics, this.digitSprite, GameWorld.player.stats.build.skill3Tier, GameCanvas.centerX - 11 + 10, GameCanvas.centerY - 32 + 40 + 2, 4);

        GraphicsUtil.drawNumberIfValid(paramGraphics, this.digitSprite, GameWorld.player.stats.build.skill4Tier, GameCanvas.centerX - 11 + 10, GameCanvas.centerY - 29 + 60 + 2, 4);

        GraphicsUtil.drawNumberIfValid(paramGraphics, this.digitSprite, GameWorld.player.stats.build.skill5Tier, GameCanvas.centerX - 11 + 10, GameCanvas.centerY - 29 + 80 + 2, 4);

        this.skillSprite.drawFrame(paramGraphics, 4, GameCanvas.centerX - 47, GameCanvas.centerY - 32 + 20);
        this.skillSprite.drawFrame(paramGraphics, 5, GameCanvas.centerX - 47, GameCanvas.centerY - 32 + 0);
        this.skillSprite.drawFrame(paramGraphics, 6, GameCanvas.centerX - 47, GameCanvas.centerY - 32 + 40);
        // A lock frame covers an icon whose level score for this save slot is 0. The score index
        // is 2 * heroId plus an offset. Offset 0 covers row 0, offset 1 row 2, offset 2 row 1, and
        // offsets 3 and 4 rows 3 and 4. For heroId 1, scores 2 to 6 are checked.
        if (MainMenuScreen.levelScores[SceneManager.saveSlot][(2 * SceneManager.heroId + 0)] == 0) {
            this.skillSprite.drawFrame(paramGraphics, 7, GameCanvas.centerX - 47, GameCanvas.centerY - 32 + 0);
        }

        if (MainMenuScreen.levelScores[SceneManager.saveSlot][(2 * SceneManager.heroId + 1)] == 0) {
            this.skillSprite.drawFrame(paramGraphics, 7, GameCanvas.centerX - 47, GameCanvas.centerY - 32 + 40);
        }
        if (MainMenuScreen.levelScores[SceneManager.saveSlot][(2 * SceneManager.heroId + 2)] == 0) {
            this.skillSprite.drawFrame(paramGraphics, 7, GameCanvas.centerX - 47, GameCanvas.centerY - 32 + 20);
        }
        // Rows 3 and 4 use character-specific icons: frames 0 and 1 for player id 0, and frames 2
        // and 3 for id 1.
        for (int i = 0; i < 2; i++) {
            if (GameWorld.player.id == 0) {
                this.skillSprite.drawFrame(paramGraphics, 0 + i, GameCanvas.centerX - 47, GameCanvas.centerY - 29 + (3 + i) * 20);
            } else if (GameWorld.player.id == 1) {
                this.skillSprite.drawFrame(paramGraphics, 2 + i, GameCanvas.centerX - 47, GameCanvas.centerY - 29 + (3 + i) * 20);
            }
        }
        if (MainMenuScreen.levelScores[SceneManager.saveSlot][(2 * SceneManager.heroId + 3)] == 0) {
            this.skillSprite.drawFrame(paramGraphics, 7, GameCanvas.centerX - 47, GameCanvas.centerY - 29 + 60);
        }

        if (MainMenuScreen.levelScores[SceneManager.saveSlot][(2 * SceneManager.heroId + 4)] == 0) {
            this.skillSprite.drawFrame(paramGraphics, 7, GameCanvas.centerX - 47, GameCanvas.centerY - 29 + 80);
        }

        // The cursor is 1-based like the skill rows. From cursor 4 on, it also gets the 3-pixel
        // gap so it stays aligned with the lower two rows.
        int cursorGap = 0;
        if (this.menuController.cursor >= 4) {
            cursorGap = 3;
        }
        paramGraphics.setColor(16711680);
        paramGraphics.drawRect(GameCanvas.centerX - 49, GameCanvas.centerY - 34 + cursorGap + (this.menuController.cursor - 1) * 20, 15, 15);
        paramGraphics.drawRect(GameCanvas.centerX - 48, GameCanvas.centerY - 33 + cursorGap + (this.menuController.cursor - 1) * 20, 13, 13);
    }

    /**
     * segments runs from 0 to 4 and is drawn as a 2-pixel-high bar, 11 pixels per segment. A value
     * of 0 draws nothing. Rows 3 and 4 are shifted by 3 pixels to match the row gap.
     */
    private void drawLevelBar(Graphics paramGraphics, int segments, int row) {
        int rowGap = 0;

        paramGraphics.setColor(16711680);
        if (row >= 3) {
            rowGap = 3;
        }
        if (segments != 0) {
            paramGraphics.fillRect(GameCanvas.centerX - 31, GameCanvas.centerY - 22 + rowGap + row * 20, segments * 11, 2);
        }
    }

    /**
     * Copies the statValues entries that can change before points are applied into the working
     * fields. The index mapping must stay the reverse of storeStats.
     */
    public void loadStats(int[] values) {
        this.maxHp = values[3];
        this.maxMp = values[4];
        this.attack = values[11];

        this.defense = values[12];
        this.speed = values[13];
        this.freePoints = values[15];
        this.hpPoints = values[6];
        this.mpPoints = values[7];
        this.attackPoints = values[8];
        this.defensePoints = values[9];
        this.speedPoints = values[10];
        this.level = values[14];
        this.experience = values[2];
    }

    /**
     * Writes the working fields back to the same indexes. It is skipped while maxHp is 0, which is
     * the field's default before loadStats has run.
     */
    public void storeStats() {
        if (this.maxHp != 0) {
            this.statValues[3] = this.maxHp;
            this.statValues[4] = this.maxMp;
            this.statValues[11] = this.attack;
            this.statValues[12] = this.defense;
            this.statValues[13] = this.speed;
            this.statValues[15] = this.freePoints;
            this.statValues[6] = this.hpPoints;
            this.statValues[7] = this.mpPoints;
            this.statValues[8] = this.attackPoints;
            this.statValues[9] = this.defensePoints;
            this.statValues[10] = this.speedPoints;
            this.statValues[14] = this.level;
            this.statValues[2] = this.experience;
        }
    }

    /**
     * Drops the loaded sprites, images and text, resets the stat cursor and the shared marquee
     * offset, and releases the help screen and menu controller. paint needs these again, so init
     * must run before the next paint.
     */
    public void exit() {
        this.itemSubDescription = null;
        this.attackTexts = null;
        this.tabImage = null;
        this.statCursor = 0;
        this.statItemSprite = null;
        this.tabSprite = null;
        this.clearOkSprite = null;
        this.statIcons = null;
        this.subStatIcons = null;
        this.arrowSprite = null;
        this.digitSprite = null;
        this.skillSprite = null;
        this.equipFlagImage = null;
        this.infoImage = null;
        this.inventoryHint = null;
        this.messages = null;
        this.systemItems = null;
        this.skillUsageLabel = null;
        this.skillKeyHints = null;
        this.tipLines = null;
        this.questIcon = null;
        GeneralStoreScreen.scrollOffset = 0;
        this.helpScreen.release();
        this.menuController.clear();
    }

    public void init() {
        skillMessageShown = false;

        this.questItemText = "任务物品";
        this.questIcon = Util.loadImage("q.png");
        // Each cell is cleared to -1 first, then accepted or reached quests are packed to the
        // front. For example, with quests 1 and 4 active the list becomes {1, 4, -1, -1, -1, -1,
        // -1}.
        for (int i = 0; i < 7; i++) {
            this.questSlots[i] = -1;
        }
        int questCount = 0;

        for (int i = 0; i < 7; i++) {
            if ((QuestManager.states[i] == QuestManager.STATE_REACHED) || (QuestManager.states[i] == QuestManager.STATE_ACCEPTED)) {
                this.questSlots[questCount] = i;
                questCount++;
            }
        }
        this.questCursor = -1;
        this.attackTexts = new String[2];
        this.attackTexts[0] = "攻击力+";
        this.attackTexts[1] = "倍";
        // corner frames of the dialog border
        FrameData[] cornerFrames = new FrameData[4];
        cornerFrames[0] = new FrameData(0, 0, 17, 18, 7, 7);
        cornerFrames[1] = new FrameData(0, 18, 17, 18, 7,
                -160);
        cornerFrames[2] = new FrameData(17, 18, 17, 18, -128, -160);

        cornerFrames[3] = new FrameData(17, 0, 17, 18, -128, 7);
        this.frameSprite = new SpriteFrames2("mb.png", cornerFrames);

        MainMenu.systemPage = DEFAULT_PAGE;

        // Lines of sm.txt by index: 0 is the bag hint, 1 to 13 the messages, 14 the system items
        // wrapped at 80, 15 the skill usage label, 16 to 20 the skill key hints and 21 to 22 the
        // tips.
        String[] textLines = TextUtil.splitText("sm.txt", "\n");
        this.player = GameWorld.player;
        // The system list opens on its first item, since the cursor is 1-based.
        this.systemCursor = 1;

        this.inventoryHint = textLines[0];
        this.messages = new String[13];
        for (int i = 0; i < 13; i++) {
            this.messages[i] = textLines[(1 + i)];
        }
        this.systemItems = TextUtil.wrapText(textLines[14], 80);


        this.skillUsageLabel = textLines[15];
        this.skillKeyHints = new String[5];
        for (int i = 0; i < 5; i++) {
            this.skillKeyHints[i] = textLines[(16 + i)];
        }
        this.tipLines = new String[2];
        for (int i = 0; i < 2; i++) {
            this.tipLines[i] = textLines[(21 + i)];
        }
        this.equipFlagImage = Util.loadImage("equipFlag.png");
        this.infoImage = Util.loadImage("info.png");
        this.tabImage = Util.loadImage("commonTabs1.png");
        this.arrowSprite = new SpriteFrames2("arrowKey.mix");

        FrameData[] digitFrames = new FrameData[10];
        for (int i = 0; i < 10; i++) {
            // Cuts ten 3 x 5 digit frames from one strip, with digit i starting at x = i * 3.
            digitFrames[i] = new FrameData(i * 3, 0, 3, 5, 3, 0);
        }
        this.digitSprite = new SpriteFrames2("num3x5.png", digitFrames);
        this.statIcons = new SpriteFrames2("stat.mix");
        this.subStatIcons = new SpriteFrames2("subStat.mix");
        this.clearOkSprite = new SpriteFrames2("clrOk.mix");
        this.tabSprite = new SpriteFrames2("commonTabs.mix");
        this.statItemSprite = new SpriteFrames2("statItems.mix");
        // statValues must be collected before loadStats copies from it. menuController.init then
        // receives this menu and the world's unit stats.
        this.statValues = this.unitStats.collectStatValues(GameWorld.player);
        loadStats(this.statValues);
        this.menuController.init(this, GameWorld.instance.unitStats);
        this.skillSprite = new SpriteFrames2("skill.mix");
    }

    /**
     * Adds delta and wraps the tab index within 0 to 4.
     */
    public void moveTab(int delta) {
        currentTab += delta;

        if (currentTab < 0) {
            currentTab = 4;
        } else if (currentTab > 4) {
            currentTab = 0;
        }
    }

    /**
     * Wraps the stat row within 1 to 5. From the unselected state 0, up goes to row 5 and down to
     * row 1.
     */
    public void moveCursor(int delta) {
        statCursor += delta;

        if (statCursor < 1) {
            statCursor = 5;
        } else if (statCursor > 5) {
            statCursor = 1;
        }
    }

    public void keyPressed(int key) {
        if (!confirmShown) {
            if (!messageShown) {
                switch (currentTab) {
                    case 0:
                        switch (key) {
                            default:
                                break;
                            case 52:
                            case -3:
                                // While allocated points are pending, the tab-change keys and the
                                // leave keys open the apply/cancel message instead. This way
                                // unsaved points are never dropped silently.
                                if (pointsChanged) {
                                    showMessage(0, messages[0], 120, 115, 34, 40);
                                    break;
                                }
                                statCursor = 0;
                                moveTab(-1);
                                break;
                            case 54:
                            case -4:
                                if (pointsChanged) {
                                    showMessage(0, messages[0], 120, 115, 34, 40);
                                    break;
                                }
                                statCursor = 0;
                                moveTab(1);
                                break;
                            case 50:
                            case -1:
                                moveCursor(-1);
                                break;
                            case 56:
                            case -2:
                                moveCursor(1);
                                break;
                            case 53:
                            case -5:
                            case -6:
                                // With points left, each select press adds one point to the
                                // selected row and refreshes statValues. With none left, it opens
                                // the apply/cancel confirm if points are pending, or a
                                // single-button notice (messages[1]) if not.
                                if (statCursor == 0) {
                                    statCursor += 1;
                                } else {
                                    if (freePoints > 0) {
                                        allocatePoint(statCursor);
                                        storeStats();
                                    } else if (pointsChanged) {
                                        showMessage(0, messages[0], 120, 115, 34, 40);
                                    } else {
                                        showMessage(1, messages[1], 90, 50, 34, 15);
                                    }
                                }
                                break;
                            case 48:
                            case -7:

                                if (pointsChanged) {
                                    showMessage(0, messages[0], 120, 115, 34, 40);
                                    break;
                                }
                                GameCore.instance.leaveScreen();
                                statCursor = 0;
                                break;
                        }

                        // Row 1 to 5 shows hint messages[7] to messages[11].
                        if (statCursor != 0) {
                            statHint = messages[(6 + statCursor)];
                        }
                        break;
                    case 1:
                        // Until the grid has focus, the keys switch tabs or leave. The down and
                        // select keys put the cursor on the first cell, and after that every key
                        // goes to InventoryManager.onKey.
                        if (inventory.cursor == -1) {
                            switch (key) {
                                case 52:
                                case -3:
                                    moveTab(-1);
                                    break;
                                case 54:
                                case -4:
                                    moveTab(1);
                                    break;
                                case 56:
                                case -2:
                                case 53:
                                case -5:
                                case -6:
                                    inventory.cursor = 0;
                                    inventory.updateDisplay();
                                    break;
                                case 48:
                                case -7:
                                    GameCore.instance.leaveScreen();
                                    currentTab = 0;
                                    break;
                                default:
                                    break;
                            }
                        } else {
                            inventory.onKey(key);
                        }
                        break;
                    case 2:
                        // The menu controller takes skill keys unless the skill message is up; in
                        // that case only the listed keys do anything, and they just close it.
                        if (!skillMessageShown) {
                            this.menuController.keyPressed(key);
                        } else {
                            switch (key) {
                                case 48:
                                case 53:
                                case -7:
                                case -6:
                                case -5:
                                    skillMessageShown = false;
                                    break;
                                default:
                                    break;
                            }
                        }

                        break;
                    case 3:
                        if (this.questCursor == -1) {
                            switch (key) {
                                case 52:
                                case -3:
                                    moveTab(-1);
                                    break;
                                case 54:
                                case -4:
                                    moveTab(1);
                                    break;
                                case 56:
                                case -2:
                                case 53:
                                case -5:
                                case -6:
                                    this.questCursor = 0;
                                    break;
                                case 48:
                                case -7:
                                    GameCore.instance.leaveScreen();
                                    currentTab = 0;
                                    break;
                                default:
                                    break;
                            }

                        } else {
                            handleQuestKey(key);
                        }
                        break;
                    case 4:
                        switch (systemPage) {
                            case 0:
                                switch (key) {
                                    case 52:
                                    case -3:
                                        systemCursor = 1;
                                        moveTab(-1);
                                        break;
                                    case 54:
                                    case -4:
                                        systemCursor = 1;
                                        moveTab(1);
                                        break;
                                    case 56:
                                    case -2:
                                        systemCursor += 1;
                                        if (systemCursor > 4) {
                                            systemCursor = 1;
                                        }
                                        break;
                                    case 50:
                                    case -1:
                                        systemCursor -= 1;
                                        if (systemCursor < 1) {
                                            systemCursor = 4;
                                        }
                                        break;
                                    case 53:
                                    case -5:
                                    case -6:
                                        switch (systemCursor) {
                                            case 1:
                                                // Saving only works when the scene id is 0.
                                                // Otherwise a notice is shown, sized to the width of
                                                // its second line plus 10 pixels.
                                                if (SceneManager.currentSceneId != 0) {
                                                    showMessage(1, "战斗中\\不能保存", TextUtil.font.stringWidth("不能保存") + 10, 50, 34, 15);
                                                    break;
                                                }
                                                GameMenu.setState(GameMenu.STATE_SAVE);
                                                break;
                                            case 2:
                                                systemPage = 2;
                                                this.optionsMenu.initMenu();
                                                break;
                                            case 3:
                                                systemPage = 1;
                                                this.helpScreen.load(0);
                                                break;
                                            case 4:
                                                // Quitting sends the main menu screen to its intro
                                                // state, starts a scene transition and clears the
                                                // cached entry for this save slot.
                                                MainMenuScreen.screenState = MainMenuScreen.STATE_INTRO;
                                                SceneManager.instance.startTransition(-1);
                                                MainMenuScreen.saveSlots[SceneManager.saveSlot] = null;
                                                break;
                                            default:
                                                break;
                                        }
                                        break;
                                    case 48:
                                    case -7:

                                        GameCore.instance.leaveScreen();
                                        currentTab = 0;
                                        break;
                                    default:
                                        break;
                                }

                                break;
                            case 1:
                                this.helpScreen.handleKey(key);
                                break;
                            case 2:
                                // The options menu gets every key first, and the listed keys then
                                // release it and return to the system list.
                                this.optionsMenu.handleKey(key, true);
                                switch (key) {
                                    case 48:
                                    case 53:
                                    case -7:
                                    case -6:
                                    case -5:
                                        this.optionsMenu.release();
                                        systemPage = DEFAULT_PAGE;
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }
            } else {
                handleDialogKey(key);
            }
        } else {
            handleConfirmKey(key);
        }
    }

    /**
     * Left and right move the quest cursor and wrap at the ends: left from 0 goes to 6 and right
     * from 6 goes to 0. The back keys give up focus by setting the cursor to -1.
     */
    private void handleQuestKey(int key) {
        switch (key) {
            case 52:
            case -3:

                if (this.questCursor == 0) {
                    this.questCursor += 6;
                } else {
                    this.questCursor -= 1;
                }
                break;
            case 54:
            case -4:

                if (this.questCursor == 6) {
                    this.questCursor -= 6;
                } else {
                    this.questCursor += 1;
                }
                break;
            case 48:
            case -7:

                this.questCursor = -1;
                break;
            default:
                break;
        }
    }

    /**
     * Clears only the static flag; the confirm panel's other fields keep their values until it is
     * opened again.
     */
    public void closeConfirm() {
        confirmShown = false;
    }

    public void closeMessage() {
        messageShown = false;
    }

    public void handleDialogKey(int key) {
        switch (messageMode) {
            case 0:
                if (currentTab == 0) {
                    switch (key) {
                        case -7:
                        case 48:
                            messageShown = false;
                            break;
                        case -6:
                        case -5:
                        case 53:
                            // A single-button notice just closes. Otherwise button 0 applies the
                            // pending points to the player and shows a result message, keeping the
                            // box open. Button 1 reloads the player's stats, which discards the
                            // pending points. pointsChanged is cleared either way.
                            if (Layout.dialogMode == 1) {
                                messageShown = false;
                                break;
                            }

                            switch (Layout.selectedButton) {
                                case 0:
                                    this.unitStats.assignPoints(GameWorld.player, hpPoints, mpPoints, attackPoints, defensePoints, speedPoints);
                                    this.statValues = this.unitStats.collectStatValues(GameWorld.player);
                                    loadStats(this.statValues);
                                    Layout.setText(resultMessages[0]);
                                    Layout.setLayout(0, 0, 0, 1, GameCanvas.centerX, GameCanvas.centerY - 7, 98, 40);

                                    messageShown = true;
                                    break;
                                case 1:
                                    this.statValues = this.unitStats.collectStatValues(GameWorld.player);
                                    loadStats(this.statValues);
                                    messageShown = false;
                                    break;
                                default:
                                    break;
                            }

                            pointsChanged = false;
                            break;
                        default:
                            break;
                    }
                } else if (currentTab == 1) {
                    switch (key) {
                        case -7:
                        case 48:
                            closeMessage();
                            break;
                        case -6:
                        case -5:
                        case 53:
                            switch (Layout.selectedButton) {
                                case 0:
                                    // In the bag, button 0 calls useItem on the selected entry
                                    // with the value 9.
                                    this.inventory.useItem(inventory.cursor, 9);
                                    break;
                                default:
                                    break;
                            }
                            closeMessage();
                            break;
                        default:
                            break;
                    }
                } else if (currentTab == 4) {
                    if (Layout.dialogMode == 1) {
                        switch (key) {
                            case -6:
                            case -5:
                            case 48:
                            case 53:
                            case -7:
                                messageShown = false;
                                break;
                            default:
                                break;
                        }
                    } else {
                        switch (key) {
                            case -7:
                            case 48:
                                closeMessage();
                                break;
                            case -6:
                            case -5:
                            case 53:
                                switch (Layout.selectedButton) {
                                    case 0:
                                        // Button 0 saves and then reuses the same box for the save
                                        // result message, so messageShown is set back to true
                                        // after closeMessage.
                                        saveState();
                                        closeMessage();
                                        Layout.setText(resultMessages[1]);
                                        Layout.setLayout(0, 0, 0, 1, GameCanvas.centerX, GameCanvas.centerY - 7, 98, 40);

                                        messageShown = true;
                                        break;
                                    case 1:
                                        messageShown = false;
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
                // This runs after the tab-specific handling and applies to any mode 0 message: the
                // up and down keys flip between the two buttons by XOR with 1.
                switch (key) {
                    case -2:
                    case -1:
                    case 50:
                    case 56:
                        Layout.selectedButton = (1 ^ Layout.selectedButton);
                        break;
                    default:
                        break;
                }
                break;
            case 1:
            case 5:
                switch (key) {
                    case -6:
                    case -5:
                    case 53:
                    case -7:
                    case 48:
                        messageShown = false;
                        break;
                    default:
                        break;
                }

                break;
            case 2:
                // Mode 2 offers item actions on the selected bag entry. Consumables and equipment
                // use the same keys 49, 50 and 51 for different actions.
                if (this.itemTable.getCategory(InventoryManager.slots[inventory.cursor][0]) == ItemTable.CATEGORY_CONSUMABLE) {
                    switch (key) {
                        case 48:
                        case -7:
                            closeMessage();
                            break;
                        case 49:
                            // Uses one consumable: the stack count is lowered and the potion
                            // effect applied. An empty stack is handed to useItem with the value
                            // 10. The quick-key rows, display and stats are then refreshed, since
                            // the item may have been assigned to a quick key.
                            InventoryManager.slots[inventory.cursor][1] -= 1;
                            this.unitStats.usePotion(GameWorld.player, InventoryManager.slots[inventory.cursor][0]);

                            if (InventoryManager.slots[inventory.cursor][1] == 0) {
                                inventory.useItem(inventory.cursor, 10);
                            }
                            refreshHotSlots();
                            inventory.updateDisplay();
                            this.statValues = this.unitStats.collectStatValues(GameWorld.player);
                            loadStats(this.statValues);
                            closeMessage();
                            break;
                        case 50:
                            // If the consumable already has a quick-key marker, the marker is
                            // cleared. Otherwise the quick-key chooser opens, which also closes
                            // this message.
                            if (InventoryManager.slots[inventory.cursor][2] != 0) {
                                InventoryManager.slots[inventory.cursor][2] = 0;
                            } else {
                                openConfirm(0);
                            }
                            refreshHotSlots();

                            closeMessage();
                            break;
                        case 51:

                            openConfirm(1);
                            break;
                        default:
                            break;
                    }
                } else {
                    switch (key) {
                        case 48:
                        case -7:
                            closeMessage();

                            break;
                        case 49:
                            // Field 2 of 0 means the item is not equipped, so it is equipped.
                            // Otherwise it is unequipped from slot category + 1, and its marker is
                            // cleared. In both cases the result is shown as a mode 5 message.
                            if (InventoryManager.slots[inventory.cursor][2] == 0) {
                                this.inventory.equip(InventoryManager.slots[inventory.cursor][0], inventory.cursor, false);

                                closeMessage();
                                showMessage(5, resultMessages[2], 120, 40, 34, 67);
                            } else {
                                int category = this.itemTable.getCategory(InventoryManager.slots[inventory.cursor][0]);

                                this.inventory.unequip(category + 1);
                                InventoryManager.slots[inventory.cursor][2] = 0;
                                closeMessage();
                                showMessage(5, resultMessages[3], 100, 40, 34, 67);
                            }
                            break;
                        case 50:

                            closeMessage();
                            showMessage(0, messages[6], 120, 115, 34, 40);
                            break;
                        default:
                            break;
                    }
                }
                break;
            default:
                break;
        }
    }

    public void handleConfirmKey(int key) {
        switch (confirmMode) {
            case 0:
                switch (key) {
                    case 52:
                    case -3:
                    case 54:
                    case -4:
                        // Left and right toggle between the two quick-key boxes.
                        this.quickChoice ^= 1;
                        break;
                    case 48:
                        closeConfirm();
                        break;
                    case 53:
                    case -5:
                    case -6:

                        // The left box (choice 0) assigns marker 5 and the right box assigns 4.
                        // showMessage then closes this confirm panel and shows messages[3].
                        if (this.quickChoice == 0) {
                            this.inventory.assignQuickKey(5);
                        } else {
                            this.inventory.assignQuickKey(4);
                        }
                        refreshHotSlots();
                        showMessage(5, messages[3], 100, 25, 34, 67);
                        break;
                    default:
                        break;
                }

                break;
            case 1:
                switch (key) {
                    case 48:
                        this.quantity = 1;
                        closeConfirm();

                        break;
                    case 52:
                    case -3:

                        // The quantity wraps within 1 and the stack's count. With a stack of 3,
                        // left from 1 jumps to 3 and right from 3 jumps back to 1.
                        if (this.quantity > 1) {
                            this.quantity -= 1;
                        } else {
                            this.quantity = InventoryManager.slots[inventory.cursor][1];
                        }
                        break;
                    case 54:
                    case -4:

                        if (InventoryManager.slots[inventory.cursor][1] > this.quantity) {
                            this.quantity += 1;
                        } else {
                            this.quantity = 1;
                        }
                        break;
                    case 53:
                    case -5:
                    case -6:
                        // Uses the chosen amount from the selected stack. The quantity is then
                        // reset to 1 for the next time the panel opens.
                        this.inventory.useItem(inventory.cursor, this.quantity);
                        this.quantity = 1;
                        refreshHotSlots();
                        inventory.updateDisplay();
                        closeConfirm();
                        break;
                    default:
                        break;
                }

                break;
            case 2:
                break;
            default:
                break;
        }
    }

    /**
     * Changes only the menu's working fields; the player is changed only when the apply dialog
     * calls assignPoints. HP and MP grow by fixed per-point amounts from statTable for the
     * player's id. Attack, defense and speed are recomputed from the level and the new point
     * total. pointsChanged is set even when no point is free.
     */
    public void allocatePoint(int stat) {
        pointsChanged = true;

        if (freePoints > 0) {
            switch (stat) {
                case 1:
                    hpPoints += 1;
                    freePoints -= 1;
                    maxHp += this.unitStats.statTable[GameWorld.player.id][10];
                    break;
                case 2:
                    mpPoints += 1;
                    freePoints -= 1;
                    maxMp += this.unitStats.statTable[GameWorld.player.id][11];
                    break;
                case 3:
                    attackPoints += 1;
                    freePoints -= 1;
                    attack = this.unitStats.attackFor(GameWorld.player.stats.level, attackPoints);
                    break;
                case 4:
                    defensePoints += 1;
                    freePoints -= 1;
                    defense = this.unitStats.defenseFor(GameWorld.player.stats.level, defensePoints);
                    break;
                case 5:
                    speedPoints += 1;
                    freePoints -= 1;
                    speed = this.unitStats.speedFor(GameWorld.player.stats.level, speedPoints);
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Empty: the menu has no per-frame update. The marquee offset is advanced by
     * drawInventoryPanel during paint.
     */
    public void tick() {
    }

    /**
     * Empty: all input is handled on key press.
     */
    public void keyReleased(int key) {
    }
}
