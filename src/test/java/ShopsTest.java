import static org.junit.Assert.*;

import java.lang.reflect.Field;

import org.junit.Test;

/** The town's shops as the NPC scripts open them (22#1 blacksmith, 22#2 store, 22#3 inn), paying with item 33. */
public class ShopsTest {

    private static InventoryManager bag() {
        return InventoryManager.instance;
    }

    private static int coins() {
        return InventoryManager.instance.getCoins();
    }

    /** A fresh game in town with the given money; walks up to the NPC, talks, and lets its script open the shop. */
    private static void shop(int npc, int screen, int money) throws Exception {
        Phone.start();
        Phone.newGameInTown();
        // Adds the difference as item 33, the currency, so getCoins ends at exactly money.
        bag().addItem(33, money - coins());
        // entities is private; reflection reads it.
        Field f = GameWorld.class.getDeclaredField("entities");
        f.setAccessible(true);
        Widget[] e = (Widget[]) f.get(GameWorld.instance);
        for (int i = 0; i < e.length; i++) {
            if (e[i] instanceof BattleButton && e[i].id == npc) {
                // Puts the player on the NPC's spot, keeping the player's own depth.
                GameWorld.player.setCenter(e[i].posX, e[i].posY, GameWorld.player.depth);
            }
        }
        Phone.tick(2);
        Phone.key('5');
        Phone.talkThrough();
        Phone.tick(2);
        assertTrue(GameCore.instance.screenActive);
        assertEquals(screen, GameCore.instance.screenId);
    }

    @Test
    public void innRefillsHpAndMpForTwoHundred() throws Exception {
        shop(6, 3, 250);
        GameState s = GameWorld.player.stats;
        s.hp = 1;
        s.mp = 0;
        Phone.key(Phone.FIRE);
        assertEquals(s.maxHp, s.hp);
        assertEquals(s.maxMp, s.mp);
        // 250 - 200 = 50.
        assertEquals(50, coins());
        Phone.key(Phone.FIRE);
        assertFalse(GameCore.instance.screenActive);
        s.hp = 1;
        Phone.goTo(0);
        shop(6, 3, 199); // too little money: nothing paid, nothing restored
        // The new game builds new stats, so the earlier reference no longer reflects the player.
        s = GameWorld.player.stats;
        s.hp = 1;
        Phone.key(Phone.FIRE);
        assertEquals(1, s.hp);
        assertEquals(199, coins());
    }

    @Test
    public void storeBuysAQuantityAndSellsAtHalfPrice() throws Exception {
        shop(3, 2, 1000);
        int cost = ItemTable.instance.getCost(5);
        Phone.key(Phone.FIRE);  // buy tab: the potions
        Phone.key(Phone.FIRE);  // potion 5
        Phone.keys(Phone.RIGHT, 2);
        Phone.key(Phone.FIRE);  // three of them
        assertEquals(3, bag().countOf(5));
        // Three potions at full cost each.
        assertEquals(1000 - 3 * cost, coins());
        Phone.key(Phone.FIRE);
        Phone.key('0');
        Phone.key(Phone.DOWN);  // sell tab
        Phone.key(Phone.FIRE);
        Phone.key(Phone.FIRE);
        Phone.keys(Phone.RIGHT, 5); // capped at the three held
        Phone.key(Phone.FIRE);
        assertEquals(-1, bag().indexOf(5));
        // Each sale pays cost / 2 rounded down; with a cost of 25, three sell for 3 × 12.
        assertEquals(1000 - 3 * cost + 3 * (cost / 2), coins());
    }

    @Test
    public void storeRefusesWithoutMoneyOrRoom() throws Exception {
        shop(3, 2, 0);
        Phone.key(Phone.FIRE);
        Phone.key(Phone.FIRE);
        Phone.key(Phone.FIRE);  // one potion, no money: the paid money popup
        assertTrue(GameMenu.running);
        assertEquals(GameMenu.STATE_STORE_MONEY, GameMenu.state);
        Phone.key(Phone.FIRE);  // unpaid
        Phone.key(Phone.FIRE);
        assertFalse(GameMenu.running);
        assertEquals(0, coins());
        assertEquals(0, bag().countOf(5));
        Phone.key('0');
        bag().addItem(33, 10000);
        bag().addItem(5, 98);
        Phone.key(Phone.FIRE);
        Phone.keys(Phone.RIGHT, 1);
        Phone.key(Phone.FIRE);  // 98 + 2 > 99
        assertEquals(98, bag().countOf(5));
        assertEquals(10000, coins());
        Phone.key(Phone.FIRE);
        // Twenty single stacks beside the potion stack fill all 21 bag slots.
        for (int i = 0; i < 20; i++) {
            bag().addItem(14, 1);
        }
        // Confirms the bag is full before trying to buy.
        assertFalse(bag().addItem(6, 1));
        Phone.key(Phone.RIGHT); // potion 6: the bag is full
        Phone.key(Phone.FIRE);
        Phone.key(Phone.FIRE);
        assertEquals(0, bag().countOf(6));
        assertEquals(10000, coins());
    }

    @Test
    public void blacksmithBuysAndSellsAtHalfAndItsPaidItemIsRefused() throws Exception {
        shop(2, 1, 1000);
        int cost = ItemTable.instance.getCost(19);
        Phone.key(Phone.FIRE);      // buy: the catalog
        Phone.keys(Phone.DOWN, 2);  // weapon 19, 15th in the catalog
        Phone.key(Phone.FIRE);
        Phone.key(Phone.FIRE);
        assertEquals(19, InventoryManager.slots[0][0]);
        assertEquals(1000 - cost, coins());
        Phone.key(Phone.FIRE);
        Phone.key('0');
        Phone.key(Phone.DOWN);      // sell
        Phone.key(Phone.FIRE);
        Phone.key(Phone.FIRE);
        Phone.key(Phone.FIRE);
        // Selling the only item empties the bag.
        assertEquals(0, InventoryManager.slotCount);
        assertEquals(1000 - cost + cost / 2, coins());
        Phone.key(Phone.FIRE);
        Phone.key('0');
        Phone.keys(Phone.DOWN, 2);  // the paid item
        Phone.key(Phone.FIRE);
        assertEquals(GameMenu.STATE_SMITH_MONEY, GameMenu.state);
        Phone.key(Phone.FIRE);
        Phone.key(Phone.FIRE);
        assertFalse(GameMenu.running);
        assertEquals(1000 - cost + cost / 2, coins());
    }

    /** One upgrade of bag slot 0 from the blacksmith's upgrade list; returns whether the item was kept. */
    private static boolean upgrade() throws Exception {
        Phone.key(Phone.FIRE);  // the upgrade list, cursor on slot 0
        Phone.key(Phone.FIRE);  // the panel: next level, cost
        Phone.key(Phone.FIRE);  // yes: the progress bar runs
        // 22 ticks let the progress bar finish before the outcome is read.
        Phone.tick(22);
        // A failed upgrade loses the item, so the bag drops to 0 slots.
        boolean kept = InventoryManager.slotCount == 1;
        Phone.key(Phone.FIRE);  // the result message
        Phone.key('0');
        return kept;
    }

    @Test
    public void blacksmithUpgradeCostsChanceAndBonus() throws Exception {
        shop(2, 1, 0);
        Phone.keys(Phone.DOWN, 2);
        // A fixed seed makes the 160 tries the same each run, so the rate bounds below are stable.
        Util.random = new java.util.Random(7); // the same tries every run
        int[] seen = new int[4]; // successes and tries below level 3, then from level 3
        for (int i = 0; i < 160; i++) {
            if (InventoryManager.slotCount == 0) {
                bag().addItem(19, 1);
                bag().equip(19, 0, false);
            }
            // Tries 0..79 alternate levels 1 and 2; tries 80..159 cycle levels 3..6.
            int level = i < 80 ? 1 + i % 2 : 3 + i % 4;
            InventoryManager.slots[0][3] = level;
            int[] held = ItemTable.instance.sumSwordUpgrades(level); // the bonus an upgrade to this level left
            // Unequipped while the bonus is rewritten and equipped again, so the stats read next
            // include exactly held.
            bag().unequip(1);
            for (int k = 0; k < 5; k++) {
                InventoryManager.slots[0][4 + k] = held[k];
            }
            bag().equip(19, 0, false);
            int atk = GameWorld.player.stats.attack, agi = GameWorld.player.stats.speed;
            // Upgrade cost by current level, 1..6; funding it exactly makes coins 0 the proof the
            // full cost was taken, even on failure.
            int cost = new int[] {100, 300, 400, 500, 700, 900}[level - 1];
            bag().addItem(33, cost - coins());
            boolean kept = upgrade();
            assertEquals(0, coins());
            int k = level < 3 ? 0 : 2;
            seen[k + 1]++;
            if (kept) {
                seen[k]++;
                assertEquals(level + 1, InventoryManager.slots[0][3]);
                int[] next = ItemTable.instance.sumSwordUpgrades(level + 1);
                assertEquals(next[0], InventoryManager.slots[0][4]);
                assertEquals(atk + next[0] - held[0], GameWorld.player.stats.attack);
                assertEquals(agi + next[2] - held[2], GameWorld.player.stats.speed);
            }
        }
        // 80 tries per band: 70% expects 56 kept (bounds 41..71), 40% expects 32 (bounds 15..49).
        assertTrue(seen[0] + "/" + seen[1], seen[0] > 40 && seen[0] < 72);   // 70%
        assertTrue(seen[2] + "/" + seen[3], seen[2] > 14 && seen[2] < 50);   // 40%
        // 50 is below the level-1 cost of 100.
        bag().addItem(33, 50 - coins()); // too little money: the paid popup, no upgrade
        bag().addItem(19, 1);
        InventoryManager.slots[0][3] = 1;
        Phone.key(Phone.FIRE);
        Phone.key(Phone.FIRE);
        Phone.key(Phone.FIRE);
        assertEquals(GameMenu.STATE_MONEY, GameMenu.state);
        assertTrue(GameMenu.running);
        Phone.key('0');
        assertEquals(1, InventoryManager.slots[0][3]);
        assertEquals(50, coins());
    }
}
