/*
 * Drives the in-game menu by key presses after a new game in town, then checks the hero's stats,
 * the bag's slot table and the unlock flags. Status and skill points take effect only when leaving
 * the menu is confirmed. Unlock popups are answered unpaid unless SmsSender.paid is set, and each
 * test resets that switch, and any flag it changed, afterwards.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** The in-game menu (GameCore screen 4): status points, the bag, the skills, the system tab and the paid popup. */
public class GameMenuBagTest {

    private static GameState hero() {
        return GameWorld.player.stats;
    }

    /** A fresh game in town, with the menu opened by the left soft key on the field. */
    private static void openMenu() throws Exception {
        Phone.start();
        Phone.newGameInTown();
        // The left soft key on the field makes the menu GameCore's current screen.
        Phone.key(Phone.SOFT_LEFT);
        assertTrue(GameCore.instance.screenActive);
        assertSame(MainMenu.instance, GameCore.instance.currentScreen);
    }

    @Test
    public void statusSpendsAPointOnHpAndConfirms() throws Exception {
        Phone.start();
        Phone.newGameInTown();
        // 1000 exp is enough for the level up that grants 3 points, and statValues[3] mirrors
        // maxHp.
        GameWorld.instance.unitStats.gainExp(1000); // a level up grants 3 points
        int maxHp = hero().maxHp;
        Phone.key(Phone.SOFT_LEFT);
        MainMenu menu = MainMenu.instance;
        assertEquals(3, menu.freePoints);
        assertEquals(maxHp, menu.statValues[3]);
        Phone.key(Phone.FIRE); // cursor onto HP
        Phone.key(Phone.FIRE); // one point on HP
        assertEquals(2, menu.freePoints);
        // freePoints changes at once, but maxHp changes only after leaving and confirming, and
        // then it grows by statTable[0][10] per point.
        assertEquals(maxHp, hero().maxHp); // not applied before the confirm
        Phone.key(Phone.SOFT_RIGHT); // leaving asks to apply
        Phone.key(Phone.FIRE);       // yes
        assertEquals(1, hero().build.hpPoints);
        assertEquals(maxHp + GameWorld.instance.unitStats.statTable[0][10], hero().maxHp);
        assertEquals(hero().maxHp, menu.statValues[3]);
        Phone.key(Phone.FIRE);
        Phone.key(Phone.SOFT_RIGHT);
        assertFalse(GameCore.instance.screenActive);
    }

    @Test
    public void potionFromBagAndQuickSlotRestoresHpAndDropTakesAQuantity() throws Exception {
        openMenu();
        Phone.key(Phone.SOFT_RIGHT);
        InventoryManager bag = InventoryManager.instance;
        // Five of item 5 are added while the menu is closed. HP is set to 1 so that each use shows
        // the full restore amount.
        assertTrue(bag.addItem(5, 5));
        int heal = ItemTable.instance.getRestoreAmount(5);
        hero().hp = 1;
        Phone.key(Phone.SOFT_LEFT);
        Phone.key(Phone.RIGHT); // bag tab
        Phone.key(Phone.FIRE);  // cursor onto slot 0
        Phone.key(Phone.FIRE);
        Phone.key('1');         // use
        assertEquals(1 + heal, hero().hp);
        assertEquals(4, bag.countOf(5));
        Phone.key(Phone.FIRE);
        Phone.key('2');         // set a quick slot
        Phone.key(Phone.FIRE);  // the first choice is the * key
        assertEquals(5, InventoryManager.slots[0][2]);
        Phone.key(Phone.FIRE);
        Phone.key(Phone.FIRE);
        // From 4 left, one RIGHT then FIRE drops 2 and leaves 2.
        Phone.key('3');         // drop, with a quantity of 2
        Phone.key(Phone.RIGHT);
        Phone.key(Phone.FIRE);
        assertEquals(2, bag.countOf(5));
        Phone.key('0');
        Phone.key(Phone.SOFT_RIGHT);
        assertFalse(GameCore.instance.screenActive);
        Phone.key('*');         // the quick slot on the field
        // Two quick-key uses heal 2 × heal, capped at maxHp. Using the last one removes the slot,
        // so indexOf returns -1, and a third press changes nothing.
        assertEquals(Math.min(1 + 2 * heal, hero().maxHp), hero().hp);
        assertEquals(1, bag.countOf(5));
        Phone.key('*');         // the last one empties the slot
        assertEquals(-1, bag.indexOf(5));
        Phone.key('*');         // nothing left: no effect
        assertEquals(0, bag.countOf(5));
    }

    @Test
    public void equippingAndUnequippingAWeaponMovesAtk() throws Exception {
        openMenu();
        Phone.key(Phone.SOFT_RIGHT);
        InventoryManager bag = InventoryManager.instance;
        bag.addItem(19, 1);
        bag.addItem(20, 1);
        // The assert below expects this to add 1 to attack on top of a20.
        InventoryManager.slots[1][3] = 2; // the second weapon was upgraded once
        InventoryManager.slots[1][4] = 1;
        int atk = hero().attack;
        int a19 = ItemTable.instance.getAttackBonus(19), a20 = ItemTable.instance.getAttackBonus(20);
        Phone.key(Phone.SOFT_LEFT);
        Phone.key(Phone.RIGHT);
        Phone.key(Phone.FIRE);
        Phone.key(Phone.FIRE);
        Phone.key('1');          // equip weapon 19
        assertEquals(atk + a19, hero().attack);
        Phone.key(Phone.FIRE);
        Phone.key(Phone.RIGHT);
        Phone.key(Phone.FIRE);
        Phone.key('1');          // weapon 20 (+1) replaces it
        assertEquals(atk + a20 + 1, hero().attack);
        // Equipping 20 replaces 19: column 2 of slot 0 falls to 0, slot 1's becomes 1, and
        // statValues[11] shows the new attack.
        assertEquals(0, InventoryManager.slots[0][2]);
        assertEquals(1, InventoryManager.slots[1][2]);
        assertEquals(hero().attack, MainMenu.instance.statValues[11]);
        Phone.key(Phone.FIRE);
        Phone.key(Phone.FIRE);
        Phone.key('1');          // unequip
        assertEquals(atk, hero().attack);
        Phone.key(Phone.FIRE);
        Phone.key(Phone.FIRE);
        Phone.key('1');          // equip again, then drop it while worn
        Phone.key(Phone.FIRE);
        Phone.key(Phone.FIRE);
        Phone.key('2');
        Phone.key(Phone.FIRE);
        // Dropping the worn weapon also removes its bonus and leaves slotCount at 1.
        assertEquals(atk, hero().attack);
        assertEquals(1, InventoryManager.slotCount);
    }

    @Test
    public void removeAllTakesNeighbouringSlotsOfTheSameItem() throws Exception {
        Phone.start();
        Phone.newGameInTown();
        InventoryManager bag = InventoryManager.instance;
        int n = InventoryManager.slotCount;
        bag.addItem(19, 1);
        bag.addItem(19, 1);
        bag.addItem(7, 2);
        // With two separate slots of 19 followed by 7, removeAll takes both slots of 19. Item 7
        // shifts into slot n, and slot n + 1 is marked empty with -1.
        bag.removeAll(19);
        assertEquals(n + 1, InventoryManager.slotCount);
        assertEquals(7, InventoryManager.slots[n][0]);
        assertEquals(-1, InventoryManager.slots[n + 1][0]);
    }

    @Test
    public void lockedSkillAsksToPayAndStaysLockedUntilPaid() throws Exception {
        openMenu();
        int slot = SceneManager.saveSlot;
        Phone.key(Phone.RIGHT);
        Phone.key(Phone.RIGHT); // skills
        MenuController skills = MainMenu.instance.menuController;
        // There is one point to spend, and skill 0's flag in levelScores starts at 0, so FIRE
        // opens the pay popup instead of spending.
        skills.remaining = 1;
        int points = hero().build.skill1Level;
        Phone.key(Phone.FIRE);
        assertTrue(GameMenu.running);
        assertEquals(GameMenu.STATE_SKILL, GameMenu.state);
        Phone.key(Phone.FIRE); // yes: the stand-in answers unpaid
        Phone.key(Phone.FIRE);
        assertFalse(GameMenu.running);
        assertEquals(0, MainMenuScreen.levelScores[slot][0]);
        // An unpaid answer leaves the flag at 0 and the point unspent. With paid set, the flag
        // becomes 1, and the next FIRE spends the point, which the confirm then applies.
        assertEquals(1, skills.remaining);
        Phone.key('#'); // the description
        assertTrue(MainMenu.instance.showSkillInfo);
        Phone.key('#');
        SmsSender.paid = true;
        try {
            Phone.key(Phone.FIRE);
            Phone.key(Phone.FIRE);
        } finally {
            SmsSender.paid = false;
        }
        Phone.key(Phone.FIRE);
        assertEquals(1, MainMenuScreen.levelScores[slot][0]);
        Phone.key(Phone.FIRE); // now a point goes in
        assertEquals(0, skills.remaining);
        Phone.key(Phone.SOFT_RIGHT); // leaving asks to apply
        Phone.key(Phone.FIRE);
        assertEquals(points + 1, hero().build.skill1Level);
        // Cleared by hand because the flags are static and shared with later tests.
        MainMenuScreen.levelScores[slot][0] = 0;
    }

    @Test
    public void lockedRegionAsksToPayAndOpensOnlyOncePaid() throws Exception {
        Phone.start();
        Phone.newGameInTown();
        int slot = SceneManager.saveSlot;
        // unlockedLevel 2 and maxStage 200 make region 1 selectable, and choosing it opens the
        // STATE_REGION popup.
        MapScreen.unlockedLevel = 2; // the story has reached region 1 (stage 200)
        MapScreen.maxStage = 200;
        GameCore.instance.showScreen(0); // the world map, as script 22#0 opens it
        Phone.keys(Phone.RIGHT, 2);      // region 1
        Phone.key(Phone.FIRE);
        Phone.key(Phone.FIRE);
        assertTrue(GameMenu.running);
        assertEquals(GameMenu.STATE_REGION, GameMenu.state);
        Phone.key(Phone.FIRE);           // yes: unpaid
        assertTrue(GameMenu.resultShown);
        Phone.key(Phone.FIRE);
        assertEquals(0, MainMenuScreen.levelFlags[slot][1]);
        Phone.key(Phone.FIRE);
        // Declining closes the popup at once, and the hero stays in scene 0.
        Phone.key(Phone.DOWN);           // no: closes at once
        Phone.key(Phone.FIRE);
        assertFalse(GameMenu.running);
        assertEquals(0, SceneManager.currentSceneId);
        int coins = InventoryManager.instance.getCoins();
        SmsSender.paid = true;
        try {
            Phone.key(Phone.FIRE);
            Phone.key(Phone.FIRE);
            assertEquals(1, MainMenuScreen.levelFlags[slot][1]);
            Phone.key(Phone.FIRE);
            // Switching the popup to the money offer and paying adds MONEY_AMOUNT coins.
            GameMenu.setState(GameMenu.STATE_STORE_MONEY);
            Phone.key(Phone.FIRE);
            Phone.key(Phone.FIRE);
        } finally {
            SmsSender.paid = false;
            MainMenuScreen.levelFlags[slot][1] = 0;
            MapScreen.unlockedLevel = 0;
            MapScreen.maxStage = 0;
        }
        assertEquals(coins + GameMenu.MONEY_AMOUNT, InventoryManager.instance.getCoins());
        assertFalse(GameMenu.running);
    }

    @Test
    public void systemSavesOnlyInTown() throws Exception {
        openMenu();
        InventoryManager.instance.addItem(7, 4);
        Phone.keys(Phone.LEFT, 1); // system tab
        Phone.key(Phone.FIRE);     // save
        // In town, save writes the record named after the save slot, and its first two bytes are
        // the 7 and 4 just added. In stage 100 the same choice opens nothing.
        assertEquals(GameMenu.STATE_SAVE, GameMenu.state);
        assertTrue(GameMenu.running);
        Phone.key(Phone.FIRE);
        Phone.key(Phone.FIRE);
        assertFalse(GameMenu.running);
        byte[] rec = Util.loadRecord("" + SceneManager.saveSlot);
        assertEquals(7, rec[0]);
        assertEquals(4, rec[1]);
        Phone.key(Phone.SOFT_RIGHT);
        Phone.goTo(100);
        Phone.key(Phone.SOFT_LEFT);
        Phone.keys(Phone.LEFT, 1);
        Phone.key(Phone.FIRE);
        assertFalse(GameMenu.running); // refused in battle
        Phone.key(Phone.FIRE);
        // Three DOWN presses reach the last system entry. Within 12 ticks the canvas shows the
        // front menu scene.
        Phone.keys(Phone.DOWN, 3); // exit to title
        Phone.key(Phone.FIRE);
        Phone.tick(12);
        assertTrue(MainCanvas.instance.scene instanceof MainMenuScreen);
    }
}
