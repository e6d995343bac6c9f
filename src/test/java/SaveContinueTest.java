import java.util.Arrays;

import org.junit.Test;

import static org.junit.Assert.*;

/** Save in town, exit to title, continue; new game over a used slot; the save record and its slots. */
public class SaveContinueTest {

    /** The intro again, then the carousel, with the slots re-read (as after exit to title). */
    private static void title() throws Exception {
        Phone.start();
        // Resetting screenState replays the intro, so the FIRE in frontMenu goes past it again.
        MainMenuScreen.screenState = 0;
        Phone.frontMenu();
    }

    /** From the carousel just shown: item 0 (new game) or 1 (continue), then OK on the slot given. */
    private static void pickSlot(int item, int slot) throws Exception {
        boolean used = MainMenuScreen.slotUsed[0] || MainMenuScreen.slotUsed[1] || MainMenuScreen.slotUsed[2];
        // The carousel opens on item 1 when any slot is used, else on item 0: used goes LEFT 1 -
        // item times (one for new game, none for continue), unused goes RIGHT item times.
        Phone.keys(used ? Phone.LEFT : Phone.RIGHT, used ? 1 - item : item);
        Phone.tick(6);
        Phone.key(Phone.FIRE);
        // Cycles the slot cursor; this loops forever if the given slot is never selected.
        while (MainMenuScreen.selectedSlot != slot) {
            Phone.key(Phone.DOWN);
        }
        Phone.key(Phone.FIRE);
        Phone.tick(2);
    }

    /** After the new game started: through the opening, then to the town. */
    private static void openingToTown() throws Exception {
        Phone.key(Phone.FIRE);
        Phone.tick(4);
        Phone.talkThrough();
        Phone.tick(12);
        Phone.goTo(0);
    }

    private static void newGameInTown(int slot) throws Exception {
        title();
        // Read before pickSlot, because starting fresh over a used slot clears slotUsed.
        boolean used = MainMenuScreen.slotUsed[slot];
        pickSlot(0, slot);
        if (used) { // the yes/no dialog: yes
            // The cursor has to move onto yes before FIRE confirms.
            Phone.key(Phone.LEFT);
            Phone.key(Phone.FIRE);
        }
        openingToTown();
    }

    /** In-game menu, tab 4 (System), item n (1 save .. 4 exit), OK. */
    private static void system(int item) throws Exception {
        Phone.key(Phone.SOFT_LEFT);
        Phone.key(Phone.LEFT);
        // Items are counted from 1, so save needs no DOWN and exit needs three.
        Phone.keys(Phone.DOWN, item - 1);
        Phone.key(Phone.FIRE);
    }

    /** Every value the save keeps, as one string. */
    private static String progress() {
        PlayerUnit p = GameWorld.player;
        GameState s = p.stats;
        KeyBindings k = s.build;
        // Order and contents fix the compared string; a value the save gains must be added here or
        // the continue test won't cover it.
        int[] v = {p.id, p.posX, p.posY, p.hFacing, s.level, s.exp, s.hp, s.mp, s.maxHp, s.maxMp, s.attack, s.defense, s.speed,
            k.hpPoints, k.mpPoints, k.attackPoints, k.defensePoints, k.speedPoints, k.skill1Level, k.skill2Level, k.skill3Level, k.skill4Level, k.skill5Level,
            UnitStats.instance.freePoints, UnitStats.instance.freeSkillPoints, InventoryManager.instance.getCoins(),
            InventoryManager.slotCount, MapScreen.unlockedLevel, MapScreen.maxStage, SceneManager.currentSceneId};
        StringBuffer b = new StringBuffer(Arrays.toString(v));
        b.append(Arrays.toString(QuestManager.states)).append(Arrays.toString(EventScreen.seenFlags))
            .append(Arrays.toString(EventScreen.doneFlags)).append(Arrays.toString(MainMenuScreen.levelScores[0]))
            .append(Arrays.toString(MainMenuScreen.levelFlags[0]));
        // All 21 bag slots, entries 0..3 only: the item id and upgrade level are compared, the
        // bonus entries from 4 on are not.
        for (int i = 0; i < 21; i++) {
            b.append(Arrays.toString(Arrays.copyOf(InventoryManager.slots[i], 4)));
        }
        return b.toString();
    }

    @Test
    public void saveInTownExitToTitleAndContinue() throws Exception {
        newGameInTown(0);
        UnitStats.instance.gainExp(1000); // level 2: 3 attribute points and 1 skill point
        InventoryManager.instance.addItem(5, 3);
        InventoryManager.instance.addItem(20, 1);
        // The item just added sits in the last used slot, slotCount - 1.
        InventoryManager.instance.equip(20, InventoryManager.slotCount - 1, false);
        InventoryManager.instance.addItem(33, 77);
        QuestManager.instance.setState(1, 1);
        EventScreen.seenFlags[2] = true;
        EventScreen.doneFlags[1] = true;
        MapScreen.unlockedLevel = 1;
        MapScreen.maxStage = 102;
        MainMenuScreen.levelScores[0][3] = 1;
        MainMenuScreen.levelFlags[0][2] = 1;
        GameWorld.player.setCenter(123, 77, 0);
        GameWorld.player.hFacing = 1;
        // Current HP and MP below their maximums, so continue must restore the saved values, not
        // refill.
        GameWorld.player.stats.hp -= 7;
        GameWorld.player.stats.mp -= 15;
        // status tab: spend a point on HP, leave, yes to "apply?"
        Phone.key(Phone.SOFT_LEFT);
        Phone.keys(Phone.FIRE, 2);
        Phone.key(Phone.SOFT_RIGHT);
        Phone.key(Phone.LEFT);
        Phone.keys(Phone.FIRE, 2);
        Phone.key(Phone.SOFT_RIGHT);
        assertEquals(1, GameWorld.player.stats.build.hpPoints);
        assertEquals(2, UnitStats.instance.freePoints);
        // Snapshot after the point is applied and before saving; continue must reproduce it
        // exactly.
        String saved = progress();

        system(1); // save: asks, yes
        assertTrue(GameMenu.running && GameMenu.state == GameMenu.STATE_SAVE);
        Phone.key(Phone.FIRE);
        assertTrue(GameMenu.resultShown);
        Phone.key(Phone.FIRE);
        assertFalse(GameMenu.running);
        // what survives in memory is not what continue must bring back
        Arrays.fill(QuestManager.states, 0);
        Arrays.fill(MainMenuScreen.levelScores[0], 0);
        Arrays.fill(MainMenuScreen.levelFlags[0], 0);

        Phone.keys(Phone.DOWN, 3); // still on the system tab
        Phone.key(Phone.FIRE); // exit to title
        Phone.tick(20);
        assertSame(MainMenuScreen.instance, Phone.canvas.scene);
        assertTrue(MainMenuScreen.slotUsed[0]);
        assertEquals(2, MainMenuScreen.saveSlots[0].level); // re-read: the level shown in the slot list

        Phone.key(Phone.FIRE); // past the intro; the carousel opens on continue
        Phone.tick(8);
        Phone.key(Phone.FIRE);
        Phone.key(Phone.FIRE); // slot 0
        Phone.tick(20);
        assertEquals(0, SceneManager.saveSlot);
        assertEquals(saved, progress());
    }

    @Test
    public void continueBringsBackTheSavedItemNotAnUpgradeLeftUnsaved() throws Exception {
        newGameInTown(0);
        InventoryManager.instance.addItem(20, 1);
        int s = InventoryManager.slotCount - 1;
        // Saves directly, bypassing the menu's confirmation and its town-only check.
        MainMenu.instance.saveState();
        InventoryManager.slots[s][3] = 2; // upgraded after the save, then left without saving
        InventoryManager.slots[s][4] = 5;
        title();
        pickSlot(1, 0);
        Phone.tick(20);
        assertEquals(20, InventoryManager.slots[s][0]);
        // Entries 3..8 as saved: level 1 and zero bonus, not the later level 2 and bonus 5.
        assertEquals("[1, 0, 0, 0, 0, 0]", Arrays.toString(Arrays.copyOfRange(InventoryManager.slots[s], 3, 9)));
    }

    @Test
    public void newGameOverUsedSlotAsksThenStartsFresh() throws Exception {
        newGameInTown(1);
        InventoryManager.instance.addItem(33, 500);
        UnitStats.instance.gainExp(1000);
        // The saved slot holds extra coins and level 2, so a fresh start must show both back at 1
        // and 50.
        MainMenu.instance.saveState();

        title();
        pickSlot(0, 1);
        assertSame("asks first", MainMenuScreen.instance, Phone.canvas.scene);
        Phone.key(Phone.SOFT_RIGHT); // no
        assertSame(MainMenuScreen.instance, Phone.canvas.scene);
        assertTrue(MainMenuScreen.slotUsed[1]);
        // FIRE on the slot brings the question back; LEFT moves to yes.
        Phone.key(Phone.FIRE);
        Phone.key(Phone.LEFT);
        Phone.key(Phone.FIRE); // yes
        assertSame(SceneManager.instance, Phone.canvas.scene);
        assertFalse(MainMenuScreen.slotUsed[1]);
        assertEquals(1, SceneManager.saveSlot);
        openingToTown();
        assertEquals(1, GameWorld.player.stats.level);
        // 50 is the coin count a new game starts with.
        assertEquals(50, InventoryManager.instance.getCoins());
    }

    @Test
    public void recordLayoutAndSlots() throws Exception {
        newGameInTown(2);
        KeyBindings k = GameWorld.player.stats.build;
        k.hpPoints = 300; // two bytes: 90 and 138
        k.speedPoints = 7;
        MainMenuScreen.levelScores[2] = new int[] {1, 0, 1, 0, 0, 0, 0, 0, 0, 1, 0, 0};
        MainMenuScreen.levelFlags[2] = new int[] {1, 1, 0, 1};
        MainMenu.instance.saveState();
        byte[] b = Util.loadRecord("2");
        // 143 bytes before the scores, then 10 scores and 4 flags: 143 + 10 + 4 = 157.
        assertEquals(157, b.length);
        // 300 = 1 × 256 + 44: the high byte 1 is stored at 90, the low byte 44 at 138.
        assertEquals(1, b[90]);
        assertEquals(44, b[138]);
        assertEquals(7, b[142]);
        // Only the first 10 of the 12 scores are written; score 9 lands at byte 152.
        assertEquals("[1, 0, 1, 0, 0, 0, 0, 0, 0, 1]", Arrays.toString(Arrays.copyOfRange(b, 143, 153)));
        assertEquals("[1, 1, 0, 1]", Arrays.toString(Arrays.copyOfRange(b, 153, 157)));

        // saving is refused away from the town, and the record stays as it was
        Phone.goTo(100);
        // Stage 100 is away from the town.
        system(1);
        assertFalse(GameMenu.running);
        assertTrue(MainMenu.messageShown);
        Phone.key(Phone.FIRE);
        assertFalse(MainMenu.messageShown);
        // The refused save leaves the record byte for byte as it was.
        assertTrue(Arrays.equals(b, Util.loadRecord("2")));

        // the slots as the front menu reads them: 2 used with its points, 1 empty: continue does nothing
        MainMenuScreen.levelScores[2][9] = 0;
        // The RMS and static state carry over between tests, so slot 1 from an earlier test is
        // deleted to make it empty.
        javax.microedition.rms.RecordStore.deleteRecordStore("1");
        MainMenuScreen.slotUsed[1] = false;
        title();
        assertEquals(300, MainMenuScreen.saveSlots[2].attributePoints[0]);
        assertEquals(7, MainMenuScreen.saveSlots[2].attributePoints[4]);
        assertEquals(1, MainMenuScreen.levelScores[2][9]);
        assertFalse(MainMenuScreen.slotUsed[1]);
        pickSlot(1, 1);
        assertSame(MainMenuScreen.instance, Phone.canvas.scene);
        // Continue on an empty slot stays on the slot list.
        assertEquals(MainMenuScreen.SUB_CONTINUE, MainMenuScreen.subState);
    }
}
