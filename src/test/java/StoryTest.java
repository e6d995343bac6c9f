import static org.junit.Assert.*;

import java.lang.reflect.Field;

import org.junit.Test;

/** Story jobs played through the real screens: new game, hero select, events, NPC talk, quests, world map, ending. */
public class StoryTest {

    private static Object field(Class c, Object o, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    private static ScriptScreen script() {
        return SceneManager.instance.dialogScene;
    }

    private static int scriptMode() throws Exception {
        // mode is private; toQuestion waits for 2, and the story loop answers 16 with '#'.
        return ((Integer) field(ScriptScreen.class, script(), "mode")).intValue();
    }

    private static Widget find(Class c, int id) throws Exception {
        Widget[] es = (Widget[]) field(GameWorld.class, GameWorld.instance, "entities");
        // Only the first getEntityCount entries are searched; later array entries are not counted
        // as live.
        for (int i = 0; i < GameWorld.instance.getEntityCount(); i++) {
            if (c.isInstance(es[i]) && es[i].id == id) {
                return es[i];
            }
        }
        return null;
    }

    private static BattleButton npc(int id) throws Exception {
        return (BattleButton) find(BattleButton.class, id);
    }

    /**
     * Unlike Phone.key, the key stays down through one tick, so the player moves.
     */
    private static void hold(int k) throws Exception {
        Phone.canvas.keyPressed(k);
        Phone.tick(1);
        Phone.canvas.keyReleased(k);
    }

    /** Walks up to w (an NPC wanders, so it follows it) until GameWorld's nearbyNpc/nearbyItem is w. */
    private static void walkTo(Widget w, String near) throws Exception {
        // At most 300 steps; talkTo asserts the result.
        for (int i = 0; i < 300 && field(GameWorld.class, GameWorld.instance, near) != w; i++) {
            Widget other = (Widget) field(GameWorld.class, GameWorld.instance, near);
            int dx = w.posX - GameWorld.player.posX, dy = w.posY - GameWorld.player.posY;
            int x = GameWorld.player.posX, y = GameWorld.player.posY;
            int h = dx > 0 ? '6' : '4', v = dy > 0 ? '8' : '2';
            if (other != null) { // next to another NPC: go on to the target's far side
                h = w.posX >= other.posX ? '6' : '4';
                // Forces the horizontal branch below.
                dx = 99;
            }
            // Closes the horizontal gap while it exceeds 10, then the vertical one.
            hold(Math.abs(dx) > 10 ? h : v);
            if (x == GameWorld.player.posX && y == GameWorld.player.posY) { // blocked by another actor: step aside
                hold(Math.abs(dx) > 10 ? (Math.abs(dy) > 4 ? v : (y > 50 ? '2' : '8')) : h);
            }
        }
    }

    private static void talkTo(int id) throws Exception {
        walkTo(npc(id), "nearbyNpc");
        // Fails here if 300 steps did not bring the NPC within reach.
        assertSame(npc(id), field(GameWorld.class, GameWorld.instance, "nearbyNpc"));
        Phone.key('5');
    }

    /** OK (FIRE) until the open dialog reaches a yes/no question. */
    private static void toQuestion() throws Exception {
        for (int i = 0; i < 20 && scriptMode() != 2; i++) {
            Phone.key(Phone.FIRE);
        }
        assertEquals(2, scriptMode());
    }

    @Test
    public void newGameGoesThroughOpeningHeroSelectTestFightToTown() throws Exception {
        Phone.start();
        Phone.frontMenu();
        Phone.menuItem(0);
        Phone.key(Phone.FIRE);
        Phone.tick(4);
        assertEquals(800, SceneManager.currentSceneId);
        assertTrue(SceneManager.instance.activeScene instanceof EventScreen);
        assertTrue(SceneManager.instance.dialogOpen);
        assertEquals(1, QuestManager.states[0]);
        Phone.key('#'); // skip the narration to 20#900
        Phone.tick(12);
        assertEquals(900, SceneManager.currentSceneId);
        assertTrue(SceneManager.instance.activeScene instanceof TitleScreen);
        // 柳信 is a paid unlock: asked, refused as unpaid, still on the select screen
        Phone.key(Phone.RIGHT);
        Phone.key('5');
        assertTrue(GameMenu.running);
        assertEquals(0, GameMenu.state);
        Phone.key(Phone.FIRE);
        assertTrue(GameMenu.resultShown);
        // Not paid, so the hero stays locked.
        assertFalse(SmsSender.paid);
        Phone.key(Phone.FIRE);
        Phone.tick(12);
        assertFalse(GameMenu.running);
        assertEquals(900, SceneManager.currentSceneId);
        // 李白 starts his story; its events lead through the test fight to the town
        Phone.key(Phone.LEFT);
        Phone.key('5');
        Phone.tick(12);
        assertEquals(1000, SceneManager.currentSceneId);
        assertEquals(0, SceneManager.heroId);
        boolean saw805 = false;
        // At most 60 presses to reach scene 1; passing through 805 is recorded on the way.
        for (int i = 0; i < 60 && SceneManager.currentSceneId != 1; i++) {
            saw805 |= SceneManager.currentSceneId == 805;
            Phone.key(SceneManager.instance.dialogOpen && scriptMode() == 16 ? '#' : Phone.FIRE);
            Phone.tick(2);
        }
        assertTrue(saw805);
        assertEquals(1, SceneManager.currentSceneId);
        assertTrue(SceneManager.instance.activeScene instanceof GameCore);
        for (int i = 0; i < 30; i++) {
            hold('6');
        }
        // Presses 5 on stage 1 until the scene changes, at most 3000 times.
        for (int i = 0; i < 3000 && SceneManager.currentSceneId == 1; i++) {
            Phone.key('5');
            Phone.tick(2);
        }
        assertEquals(807, SceneManager.currentSceneId);
        Phone.talkThrough();
        Phone.tick(12);
        assertEquals(0, SceneManager.currentSceneId);
        assertNotNull(GameWorld.player);
        assertEquals(1, SoundPlayer.currentSound); // town music
    }

    @Test
    public void npcTalkPlaysItsLineAndQuestIsOfferedAcceptedCollectedAndHandedIn() throws Exception {
        Phone.start();
        Phone.newGameInTown();
        // an NPC without a quest plays its D0.txt segment
        talkTo(2);
        assertTrue(SceneManager.instance.dialogOpen);
        // The segment's first line names the blacksmith.
        assertTrue(((ScriptEntry[]) field(ScriptScreen.class, script(), "entries"))[0].text.startsWith("铁匠"));
        Phone.key(Phone.FIRE);
        Phone.key(Phone.SOFT_RIGHT); // no to the blacksmith
        Phone.talkThrough();
        assertFalse(SceneManager.instance.dialogOpen);
        // NPC 5 offers quest 0 (Q0_0.txt segment 0); yes accepts it
        assertEquals(0, npc(5).questId);
        talkTo(5);
        toQuestion();
        Phone.key(Phone.FIRE);
        Phone.talkThrough();
        assertEquals(2, QuestManager.states[0]);
        // the in-game menu's quest tab lists it
        Phone.key(Phone.SOFT_LEFT);
        assertEquals(0, MainMenu.instance.questSlots[0]);
        // -1 marks an empty quest slot.
        assertEquals(-1, MainMenu.instance.questSlots[1]);
        Phone.key(Phone.SOFT_RIGHT);
        Phone.tick(2);
        // the pelt drops on stage 100 and is picked up with 5
        Phone.goTo(100);
        for (int i = 0; i < 30; i++) {
            hold('6');
        }
        // Ends when the pelt is held or the stage is left, at most 3000 presses.
        for (int i = 0; i < 3000 && InventoryManager.instance.getQuantity(29) < 1 && SceneManager.currentSceneId == 100; i++) {
            Widget pelt = find(BlinkingIcon.class, 29);
            if (pelt != null) {
                walkTo(pelt, "nearbyItem");
            }
            Phone.key('5');
            Phone.tick(2);
        }
        assertEquals(1, InventoryManager.instance.getQuantity(29));
        // the other four pelts come the same way; handing in pays and finishes
        InventoryManager.instance.addItem(29, 4);
        Phone.goTo(0);
        int coins = InventoryManager.instance.getCoins();
        talkTo(5);
        assertEquals(3, QuestManager.states[0]);
        Phone.talkThrough();
        assertEquals(4, QuestManager.states[0]);
        assertEquals(coins + QuestManager.quests[0].reward, InventoryManager.instance.getCoins());
        // Handing in takes the pelts.
        assertTrue(InventoryManager.instance.getQuantity(29) <= 0);
        assertEquals(1, MapScreen.unlockedLevel);
    }

    @Test
    public void townNpcsPaceAboutTheirPlaces() throws Exception {
        Phone.start();
        Phone.newGameInTown();
        int[] place = {100, 160, 220, 280, 340, 400, 450}; // x of NPCs 0..6 in 0.ent
        // 600 ticks of wandering; each NPC must stay within 8 px of its place.
        Phone.tick(600);
        for (int id = 0; id < place.length; id++) {
            assertTrue("NPC " + id + " at " + npc(id).posX, Math.abs(npc(id).posX - place[id]) <= 8);
        }
    }
}
