/*
 * Drives field play through the test phone. Each test enters a stage with enter, which starts one
 * new game per class run, moves to the scene, reseeds Util.random with the scene number and
 * refills the hero's HP, so the random rolls repeat on every run. Helpers read the world's private
 * entity array and the animator's rise effects by reflection, and render the canvas to an image to
 * sample HUD pixels. They also place foes in front of the hero so that key presses and ticks
 * produce blows. The tests then assert on stats, animations, entity counts and scene changes.
 */
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.microemu.device.j2se.J2SEMutableImage;

import static org.junit.Assert.*;

/** Field play as the game joins it: stage 100 and boss stage 107, driven by keys through the canvas. */
public class FieldPlayTest {

    /**
     * Static, so later tests in the class reuse the game and hero made by the first enter.
     */
    private static boolean started;

    /** Starts a new game once, then loads the stage and seeds the game's Random. */
    static void enter(int scene) throws Exception {
        Phone.start();
        if (!started) {
            Phone.tick(20);
            Phone.newGameInTown();
            started = true;
        }
        // Closes any dialog left open by the previous test's scene before moving to the stage.
        if (SceneManager.instance.dialogOpen) SceneManager.instance.closeDialog();
        Phone.goTo(scene);
        // Seeding with the scene number gives a test the same random rolls on every run.
        Util.random = new Random(scene);
        GameWorld.player.stats.hp = GameWorld.player.stats.maxHp;
    }

    /**
     * Walks only the first getEntityCount slots of the private entity array, keeping instances of
     * kind in array order.
     */
    static Vector actors(Class kind) throws Exception {
        Field f = GameWorld.class.getDeclaredField("entities");
        f.setAccessible(true);
        Widget[] e = (Widget[]) f.get(GameWorld.instance);
        Vector v = new Vector();
        for (int i = 0; i < GameWorld.instance.getEntityCount(); i++) {
            if (kind.isInstance(e[i])) v.addElement(e[i]);
        }
        return v;
    }

    static Enemy liveEnemy() throws Exception {
        Vector v = actors(Enemy.class);
        for (int i = 0; i < v.size(); i++) {
            // The first enemy not marked dead, or null when every enemy is dead or none remain.
            if (!((Enemy) v.elementAt(i)).dead) return (Enemy) v.elementAt(i);
        }
        return null;
    }

    /** Sets a foe that is standing or walking just in front of the hero. */
    static void inFront(Combatant f) {
        PlayerUnit p = GameWorld.player;
        // Only animations 0 to 2 and 13 move the foe. It goes to the hero's posY, at +25 in x when
        // hFacing is 0 and -25 otherwise.
        if (f.animation <= 2 || f.animation == 13) f.setCenter(p.posX + (p.hFacing == 0 ? 25 : -25), p.posY, 0);
    }

    /** The hero hits foe f with 5 until it is gone from the field (hero kept above half HP). */
    static void kill(Combatant f) throws Exception {
        // Capped at 600 presses, so a foe that cannot be finished fails the assert instead of
        // hanging the test.
        for (int i = 0; i < 600 && actors(Combatant.class).contains(f); i++) {
            inFront(f);
            Phone.key('5');
            GameState s = GameWorld.player.stats;
            if (s.hp < s.maxHp / 2) s.hp = s.maxHp;
        }
        assertFalse("foe still on the field", actors(Combatant.class).contains(f));
    }

    /** Kills enemies until one leaves a drop. */
    static BlinkingIcon killForDrop() throws Exception {
        // Each pass sets a live enemy to 1 HP so a single blow kills it. The loop stops at 15
        // kills or as soon as any BlinkingIcon exists.
        for (int k = 0; k < 15 && actors(BlinkingIcon.class).isEmpty(); k++) {
            Enemy e = liveEnemy();
            e.stats.hp = 1;
            kill(e);
        }
        assertFalse("no drop after 15 kills", actors(BlinkingIcon.class).isEmpty());
        return (BlinkingIcon) actors(BlinkingIcon.class).elementAt(0);
    }

    /** Whether number n rises over the actor (-1 is "miss"). */
    static boolean rises(Combatant c, int n) throws Exception {
        // Reads the animator's private effects array and each effect's amount by reflection,
        // matching active effects only.
        Field f = FrameAnimator.class.getDeclaredField("effects");
        Field v = RiseEffect.class.getDeclaredField("amount");
        f.setAccessible(true);
        v.setAccessible(true);
        RiseEffect[] r = (RiseEffect[]) f.get(c.animator);
        for (int i = 0; i < r.length; i++) {
            if (r[i].active && v.getInt(r[i]) == n) return true;
        }
        return false;
    }

    static int rgb(int x, int y) throws Exception {
        // Paints the canvas into a fresh screen-sized image and masks off alpha, so the pixel
        // compares as plain 0xRRGGBB.
        J2SEMutableImage img = (J2SEMutableImage) Image.createImage(GameCanvas.screenWidth, GameCanvas.screenHeight);
        Phone.canvas.paint(img.getGraphics());
        return ((BufferedImage) img.getImage()).getRGB(x, y) & 0xFFFFFF;
    }

    @Test
    public void heroAndEnemiesTradeBlowsAndTheHudShowsIt() throws Exception {
        enter(100);
        PlayerUnit p = GameWorld.player;
        assertEquals(3, actors(Enemy.class).size());
        // The pixel at (73, hpBarEnd) is red 0xE02020 while HP is full. It turns 0x202020 once the
        // hero is hurt and the bar's fill no longer reaches x 73.
        int hpBarEnd = 4 + TextUtil.lineHeight + 1;
        assertEquals(0xE02020, rgb(73, hpBarEnd));
        Enemy e = liveEnemy();
        // With 500 HP the enemy survives the first blow, so 500 - hp is exactly the number
        // expected to rise over it.
        e.stats.hp = e.stats.maxHp = 500;
        for (int i = 0; i < 20 && e.stats.hp == 500; i++) {
            inFront(e);
            Phone.key('5');
        }
        assertTrue("the hero's blow hurts the enemy", e.stats.hp < 500);
        assertTrue("its damage rises", rises(e, 500 - e.stats.hp));
        assertSame(e, HudPanel.instance.target);
        // Ticks without keys until the enemy's own attack lands, pulling it back in front each
        // tick, with a limit of 400 ticks.
        for (int i = 0; i < 400 && p.stats.hp == p.stats.maxHp; i++) {
            inFront(e);
            Phone.tick(1);
        }
        assertTrue("the enemy hits back", p.stats.hp < p.stats.maxHp);
        assertTrue("the hero is knocked", p.animation >= 3 && p.animation <= 7);
        assertEquals("the HP bar shrinks", 0x202020, rgb(73, hpBarEnd));
        Phone.tick(30);
        assertFalse(p.dead);
        // Within 30 ticks the hero must leave the knocked range 3 to 7 without dying.
        assertTrue("the hero gets up", p.animation < 3 || p.animation > 7);
    }

    @Test
    public void heroAnswersKeys() throws Exception {
        enter(100);
        PlayerUnit p = GameWorld.player;
        Vector v = actors(Enemy.class);
        // Enemies are parked at (450, 95), far from the hero at (200, 50), so none of them
        // interferes with the key checks.
        for (int i = 0; i < v.size(); i++) ((Enemy) v.elementAt(i)).setCenter(450, 95, 0);
        p.setCenter(200, 50, 0);
        // The 250 ms sleeps separate presses in wall-clock time. The two LEFT presses with no
        // sleep between them are the ones that count as a double tap.
        Thread.sleep(250);
        Phone.canvas.keyPressed('6');
        Phone.tick(4);
        assertEquals(1, p.animation);
        assertTrue(p.posX > 200);
        Phone.canvas.keyReleased('6');
        Phone.tick(1);
        assertEquals("walk stops on release", 0, p.animation);
        int x = p.posX;
        Phone.key(Phone.LEFT);
        Phone.key(Phone.LEFT);
        assertEquals("double tap runs", 2, p.animation);
        Phone.tick(3);
        assertTrue(p.posX < x - 20);
        Thread.sleep(250);
        Phone.key('5');
        // Animation 8 is the first blow, and a second 5 followed by 4 ticks moves it on to 9.
        assertEquals("5 attacks", 8, p.animation);
        Thread.sleep(250);
        Phone.key('5');
        Phone.tick(4);
        assertEquals("5 again combos", 9, p.animation);
        Phone.tick(8);
        Enemy e = liveEnemy();
        // Waits for canCounter while the enemy stays in front. Then 5 goes straight to
        // GameWorld.pressKey, with no tick in between, so the counter shows at once as animation
        // 15.
        for (int i = 0; i < 400 && !p.canCounter; i++) {
            inFront(e);
            Phone.tick(1);
        }
        assertTrue(p.canCounter);
        GameWorld.instance.pressKey('5');
        assertEquals("counter special", 15, p.animation);
    }

    @Test
    public void aCounterAsTheHerosFirstBlowHurtsTheFoe() throws Exception {
        enter(100);
        PlayerUnit p = GameWorld.player;
        p.attackData.divisor = 0; // no blow struck yet, as in a game just started or continued
        Enemy e = liveEnemy();
        // At 500 HP the counter cannot kill the foe, so any drop below 500 proves the blow did
        // damage.
        e.stats.hp = e.stats.maxHp = 500;
        for (int i = 0; i < 400 && !p.canCounter; i++) {
            inFront(e);
            Phone.tick(1);
        }
        GameWorld.instance.pressKey('5');
        Phone.tick(20);
        assertTrue(e.stats.hp < 500);
    }

    @Test
    public void killPaysExpAndItsDropIsPickedUpOrBlinksAway() throws Exception {
        enter(100);
        GameState s = GameWorld.player.stats;
        // Either more exp or a higher level passes, because a level up can leave exp lower than
        // before.
        int exp = s.exp, level = s.level, left = HudPanel.instance.remaining;
        BlinkingIcon d = killForDrop();
        assertTrue(s.exp > exp || s.level > level);
        assertTrue(HudPanel.instance.remaining < left);
        // Drop id 33 is counted as coins through getCoins, and any other id is counted as an item
        // in the bag.
        int had = d.id == 33 ? InventoryManager.instance.getCoins() : InventoryManager.instance.countOf(d.id);
        // The hero stands on the drop, and 5 picks it up, adding exactly d.count.
        GameWorld.player.setCenter(d.posX, d.posY, 0);
        Phone.tick(1);
        Phone.key('5');
        assertFalse(actors(BlinkingIcon.class).contains(d));
        assertEquals(had + d.count, d.id == 33 ? InventoryManager.instance.getCoins() : InventoryManager.instance.countOf(d.id));
        d = killForDrop();
        // Moving startTime back by 10001 makes the drop start blinking on the next tick. Within 20
        // more ticks it is removed.
        d.startTime -= 10001;
        Phone.tick(1);
        assertTrue(d.blinking);
        Phone.tick(20);
        assertFalse(actors(BlinkingIcon.class).contains(d));
    }

    @Test
    public void aFullFieldLetsTheHeroPickUpADropAndTakesNoMore() throws Exception {
        enter(100);
        PlayerUnit p = GameWorld.player;
        while (GameWorld.instance.getEntityCount() < 29) GameWorld.instance.spawnDrop(33, 1, 450, 95);
        // The field is first filled to 29 entities far away, then a 30th drop of 7 coins lands
        // under the hero. Picking it up frees one place, and of the next two spawns only one fits,
        // so the count stays at 30.
        GameWorld.instance.spawnDrop(33, 7, p.posX, p.posY);
        assertEquals(30, GameWorld.instance.getEntityCount());
        int coins = InventoryManager.instance.getCoins();
        Phone.tick(1);
        Phone.key('5');
        assertEquals(coins + 7, InventoryManager.instance.getCoins());
        assertEquals(29, GameWorld.instance.getEntityCount());
        GameWorld.instance.spawnDrop(33, 1, 450, 95);
        GameWorld.instance.spawnDrop(33, 1, 450, 95); // one more than the field holds
        assertEquals(30, GameWorld.instance.getEntityCount());
    }

    @Test
    public void enoughExpRaisesTheLevel() throws Exception {
        enter(100);
        GameState s = GameWorld.player.stats;
        int level = s.level, maxHp = s.maxHp, points = UnitStats.instance.freePoints;
        // Exp sits one short of nextLevelExp and HP at three quarters. The kill must level up,
        // raise maxHp, refill HP to the new maximum and grant 3 free points.
        s.exp = s.nextLevelExp - 1;
        s.hp = maxHp * 3 / 4;
        Enemy e = liveEnemy();
        e.stats.hp = 1;
        kill(e);
        assertEquals(level + 1, s.level);
        assertTrue(s.maxHp > maxHp);
        assertEquals(s.maxHp, s.hp);
        assertEquals(points + 3, UnitStats.instance.freePoints);
        assertTrue(GameWorld.player.flashing);
    }

    @Test
    public void quotaMetClearsTheStageToTheWorldMap() throws Exception {
        enter(100);
        // With maxStage at 100 and one enemy remaining, the kill meets the quota. After 35 ticks
        // the world map is the active screen, with stage 101 unlocked.
        MapScreen.maxStage = 100;
        HudPanel.instance.remaining = 1;
        kill(liveEnemy());
        assertTrue(HudPanel.instance.clearTimer >= 0);
        Phone.tick(35);
        assertTrue(GameCore.instance.screenActive);
        assertSame(GameCore.instance.mapScreen, GameCore.instance.currentScreen);
        assertEquals("next stage unlocked", 101, MapScreen.maxStage);
    }

    @Test
    public void heroAtZeroHpGoesBackToTownRevived() throws Exception {
        enter(100);
        PlayerUnit p = GameWorld.player;
        // At 1 HP the hero dies from the first blow that lands. The test allows up to 800 ticks
        // for that and up to 100 more for the return to scene 0, where HP is set to half of maxHp.
        p.stats.hp = 1;
        for (int i = 0; i < 800 && !p.dead; i++) {
            inFront(liveEnemy());
            Phone.tick(1);
        }
        assertTrue(p.dead);
        assertTrue(HudPanel.instance.overTimer >= 0);
        for (int i = 0; i < 100 && SceneManager.currentSceneId != 0; i++) Phone.tick(1);
        Phone.tick(2);
        assertEquals(0, SceneManager.currentSceneId);
        assertFalse(p.dead);
        assertEquals(p.stats.maxHp / 2, p.stats.hp);
    }

    @Test
    public void quickSlotUsesItsPotion() throws Exception {
        enter(100);
        InventoryManager inv = InventoryManager.instance;
        // Two of item 5 are bound to quick key 4, which the # key uses on the field. HP starts at
        // 10, leaving room for the full restore amount.
        inv.addItem(5, 2);
        inv.cursor = inv.indexOf(5);
        inv.assignQuickKey(4);
        MainMenu.instance.refreshHotSlots();
        GameState s = GameWorld.player.stats;
        s.hp = 10;
        int n = inv.countOf(5);
        Phone.key('#');
        assertEquals(10 + ItemTable.instance.getRestoreAmount(5), s.hp);
        assertEquals(n - 1, inv.countOf(5));
    }

    @Test
    public void bossStageBossFightsAndDies() throws Exception {
        enter(107);
        // talkThrough plays out the stage's opening dialog. After 14 ticks the boss is the single
        // remaining foe, and its death moves the story on to scene 1003.
        Phone.talkThrough();
        Phone.tick(14);
        assertEquals(107, SceneManager.currentSceneId);
        assertEquals(1, HudPanel.instance.remaining);
        Monster b = (Monster) actors(Monster.class).elementAt(0);
        PlayerUnit p = GameWorld.player;
        for (int i = 0; i < 600 && p.stats.hp == p.stats.maxHp; i++) {
            inFront(b);
            Phone.tick(1);
        }
        assertTrue("the boss hits", p.stats.hp < p.stats.maxHp);
        kill(b);
        assertTrue(b.dead);
        assertEquals(0, HudPanel.instance.remaining);
        assertTrue(HudPanel.instance.clearTimer >= 0);
        for (int i = 0; i < 100 && SceneManager.currentSceneId == 107; i++) Phone.tick(1);
        assertEquals("the story goes on", 1003, SceneManager.currentSceneId);
    }

    @Test
    public void bossBlastAtTheFieldsEdgeLandsInsideIt() throws Exception {
        // Stage 207's boss has id 1. It is placed at x 440 with hFacing 0, the hero is at 200, and
        // the boss is forced into STATE_ATTACK_2.
        enter(207);
        Phone.talkThrough();
        Phone.tick(14);
        Monster b = (Monster) actors(Monster.class).elementAt(0);
        assertEquals(1, b.id);
        GameWorld.player.setCenter(200, 50, 0);
        b.setCenter(440, 50, 0);
        b.hFacing = 0;
        b.setAnimation(Monster.STATE_ATTACK_2, 0);
        Vector before = actors(Sprite.class);
        Sprite s = null;
        // Any Sprite present after a tick but absent before it is taken as the blast. The blast
        // must be id 4 with posX in 10..470, and the boss must end with hFacing 1.
        for (int i = 0; i < 10 && s == null; i++) {
            Phone.tick(1);
            Vector now = actors(Sprite.class);
            for (int k = 0; k < now.size(); k++) if (!before.contains(now.elementAt(k))) s = (Sprite) now.elementAt(k);
        }
        assertEquals("the blast", 4, s.id);
        assertTrue("inside the field: " + s.posX, s.posX >= 10 && s.posX <= 470);
        assertEquals("the boss turns to it", 1, b.hFacing);
    }

    @Test
    public void damageEvasionAndCritFollowTheStats() throws Exception {
        enter(100);
        PlayerUnit p = GameWorld.player;
        Enemy e = liveEnemy();
        // Fixed numbers make the damage predictable: power 30, divisor 1 and type 0 against
        // defense 4 give a plain hit in 25..32 and a critical in 37..48. Speed 200 lets the enemy
        // dodge all 20 blows, each showing -1.
        p.attackData.power = 30;
        p.attackData.accuracy = 10;
        p.attackData.divisor = 1;
        p.attackType = 0;
        e.stats.defense = 4;
        e.stats.speed = 200;
        e.stats.hp = 100;
        for (int i = 0; i < 20; i++) e.receiveHit(p);
        assertEquals("too quick to hit", 100, e.stats.hp);
        assertTrue("miss", rises(e, -1));
        e.stats.speed = 0;
        int plain = 0, crit = 0;
        for (int i = 0; i < 60; i++) {
            e.stats.hp = 100;
            e.receiveHit(p);
            int d = 100 - e.stats.hp;
            if (d >= 25 && d <= 32) plain++;
            else if (d >= 37 && d <= 48) crit++;
            else fail("damage " + d);
        }
        assertTrue(plain > crit && crit > 0);
        e.stats.hp = 100;
        // Animation 11 blocks hits. Power 1 against defense 100 still takes at least 1 HP. At 5 HP
        // a power-30 blow kills, and HP is clamped at 0.
        e.animation = 11;
        e.receiveHit(p);
        assertEquals("no hit while down", 100, e.stats.hp);
        e.animation = 0;
        p.attackData.power = 1;
        e.stats.defense = 100;
        e.receiveHit(p);
        assertEquals("at least 1", 99, e.stats.hp);
        e.stats.hp = 5;
        e.stats.defense = 4;
        p.attackData.power = 30;
        e.receiveHit(p);
        assertTrue(e.dead);
        assertEquals(0, e.stats.hp);
        // the hero: evasion is held to 70%, the damage is the power less half the defense
        e.attackData.power = 20;
        e.attackData.accuracy = 0;
        p.stats.speed = 500;
        int lands = 0;
        // At a 70% cap, about 12 of the 40 hits should land, and the assert asks for 1 to 29. Each
        // landed hit is base = 20 - defense/2, within -3..+4, or that band times 3/2 for a
        // critical. For example, defense 6 gives base 17, a plain hit in 14..21 and a critical in
        // 21..31. Alternating attackType checks knock animation 3 or 4.
        for (int i = 0; i < 40; i++) {
            p.stats.hp = 1000;
            e.attackType = i % 2;
            p.setAnimation(0, 0);
            p.receiveHit(e);
            int d = 1000 - p.stats.hp;
            if (d > 0) {
                lands++;
                int base = 20 - (p.stats.defense >> 1);
                assertTrue("hero damage " + d, d >= base - 3 && d <= base + 4 || d >= (base - 3) * 3 / 2 && d <= (base + 4) * 3 / 2);
                assertEquals("knocked by the attack type", 3 + e.attackType, p.animation);
            }
        }
        assertTrue(lands > 0 && lands < 30);
        p.stats.hp = 1000;
        // Animation 7 blocks hits on the hero.
        p.animation = 7;
        p.receiveHit(e);
        assertEquals("no hit while getting up", 1000, p.stats.hp);
    }

    @Test
    public void killsRespawnEnemiesUntilTheQuotaIsMet() throws Exception {
        enter(100);
        // The quota spawnLimit must be within 12..21, and it matches the HUD's remaining count at
        // the start.
        int quota = GameWorld.spawnLimit;
        assertTrue(quota >= 12 && quota <= 21);
        assertEquals(quota, HudPanel.instance.remaining);
        for (int k = 0; k < 40 && liveEnemy() != null; k++) {
            Vector before = actors(Enemy.class);
            int left = HudPanel.instance.remaining, spawned = GameWorld.spawnCount;
            Enemy e = liveEnemy();
            e.stats.hp = 1;
            kill(e);
            Vector now = actors(Enemy.class);
            int gone = 0, born = 0;
            // For each kill, remaining drops by the number of enemies gone. New enemies appear
            // only while spawnCount is below the quota, so born equals min(gone, quota - spawned);
            // quota 12 with 11 spawned allows one more. Each new enemy appears more than centerX -
            // 10 from the hero in x.
            for (int i = 0; i < before.size(); i++) if (!now.contains(before.elementAt(i))) gone++;
            for (int i = 0; i < now.size(); i++) {
                Enemy n = (Enemy) now.elementAt(i);
                if (before.contains(n)) continue;
                born++;
                assertTrue("respawns out of sight", Math.abs(n.posX - GameWorld.player.posX) > GameCanvas.centerX - 10);
            }
            assertEquals(left - gone, HudPanel.instance.remaining);
            assertEquals(Math.min(gone, quota - spawned), born);
        }
        assertEquals(quota, GameWorld.spawnCount);
        assertEquals(0, HudPanel.instance.remaining);
        assertTrue(actors(Enemy.class).isEmpty());
        assertTrue(HudPanel.instance.clearTimer >= 0);
    }

    @Test(timeout = 60000)
    public void enemiesStillJumpAwayOnAScreenAsWideAsTheField() throws Exception {
        enter(100);
        PlayerUnit p = GameWorld.player;
        Enemy e = liveEnemy();
        p.setCenter(230, 50, 0);
        int centerX = GameCanvas.centerX, away = 0;
        try {
            GameCanvas.centerX = 240; // a 480-pixel-wide screen
            for (int i = 0; i < 100; i++) {
                e.setAnimation(Enemy.STATE_STAND, 0);
                e.setCenter(p.posX + 30, p.posY, 0);
                // The enemy stands 30 pixels in front, and think is called 100 times. A move
                // target that is not exactly 150 from the hero counts as jumping away, and at
                // least one such move is required.
                e.think(p);
                if (e.animation == Enemy.STATE_MOVE_TO && Math.abs(e.destX - p.posX) != 150) away++;
            }
        } finally {
            // The real half-width is restored even on failure, because later tests read
            // GameCanvas.centerX.
            GameCanvas.centerX = centerX;
        }
        assertTrue(away > 0);
    }

    @Test
    public void lockedSkillDoesNothingAndAnUnlockedOneCostsMp() throws Exception {
        enter(100);
        PlayerUnit p = GameWorld.player;
        GameState s = p.stats;
        // Unlock flags for the current save slot. Index 3 belongs to the 7 key, and it is set only
        // inside the try and reset in finally.
        int[] unlocked = MainMenuScreen.levelScores[SceneManager.saveSlot];
        Vector v = actors(Enemy.class);
        for (int i = 0; i < v.size(); i++) ((Enemy) v.elementAt(i)).setCenter(450, 95, 0);
        s.mp = s.maxMp;
        // With every skill locked, none of 7, 9, 2, 8 or 1 changes the animation or spends MP,
        // including the last three when each is followed by 5.
        int[] keys = {'7', '9', '2', '8', '1'};
        for (int i = 0; i < keys.length; i++) {
            Thread.sleep(250);
            Phone.key(keys[i]);
            if (i > 1) Phone.key('5');
            assertEquals(0, p.animation);
            assertEquals(s.maxMp, s.mp);
        }
        try {
            unlocked[3] = 1;
            Thread.sleep(250);
            Phone.key('7');
            assertEquals(13, p.animation);
            // Once unlocked, 7 starts animation 13 and costs skill4MpCost. With one MP short of
            // that cost, it does nothing and MP stays as it was.
            assertEquals(s.maxMp - s.build.skill4MpCost, s.mp);
            Phone.tick(12);
            s.mp = s.build.skill4MpCost - 1;
            Thread.sleep(250);
            Phone.key('7');
            assertEquals("too little MP", 0, p.animation);
            assertEquals(s.build.skill4MpCost - 1, s.mp);
        } finally {
            unlocked[3] = 0;
        }
    }
}
