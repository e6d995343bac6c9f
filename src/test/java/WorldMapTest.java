import static org.junit.Assert.*;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/** World map, events, the ending, and the script and quest rules they rest on. */
public class WorldMapTest {

    /**
     * Reads a private field by reflection, so the tests can check state the classes do not expose.
     */
    private static Object field(Class c, Object o, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    private static int scriptField(String name) throws Exception {
        // Field.get boxes an int field as an Integer, so the cast and intValue unwrap it.
        return ((Integer) field(ScriptScreen.class, SceneManager.instance.dialogScene, name)).intValue();
    }

    private static int mapMode() throws Exception {
        return ((Integer) field(MapScreen.class, MapScreen.current, "mode")).intValue();
    }

    /** Opens the world map as the exit NPC's script does (D0.txt segment 0 ends in 22#0). */
    private static void openMapByScript() throws Exception {
        // Command 22 with value 0, then -1 ends the script; the asserts require the dialog to
        // close and the map screen to take over.
        SceneManager.instance.openDialog(SceneManager.instance.fieldScene, "22#0\r\n-1");
        assertFalse(SceneManager.instance.dialogOpen);
        assertTrue(GameCore.instance.screenActive);
        assertSame(MapScreen.current, GameCore.instance.currentScreen);
    }

    @Test
    public void worldMapTakesTheHeroToAStageAndBackToTown() throws Exception {
        Phone.start();
        Phone.newGameInTown();
        openMapByScript();
        assertEquals(0, mapMode());
        Phone.key('0'); // back to town from the town's map
        assertFalse(GameCore.instance.screenActive);
        openMapByScript();
        Phone.key(Phone.RIGHT); // town row -> region 0
        Phone.key(Phone.FIRE);
        assertEquals(1, mapMode());
        Phone.key(Phone.FIRE);
        // Twelve ticks let the scene switch finish before the scene id is checked.
        Phone.tick(12);
        assertEquals(100, SceneManager.currentSceneId);
        assertFalse(GameCore.instance.screenActive);
        // a cleared stage opens the map on the stage (HudPanel's clear sequence); 0 goes back to town
        GameCore.instance.showScreen(0);
        assertEquals(1, mapMode());
        Phone.key('0');
        Phone.tick(12);
        assertEquals(0, SceneManager.currentSceneId);
    }

    @Test
    public void lockedRegionsStayClosedAndThePaidRegionIsRefused() throws Exception {
        Phone.start();
        Phone.newGameInTown();
        openMapByScript();
        Phone.key(Phone.RIGHT);
        Phone.key(Phone.RIGHT); // region 1 (200) is not reached yet
        Phone.key(Phone.FIRE);
        assertEquals(0, mapMode());
        Phone.key('0');
        // finishing quest 1 unlocks the next level up to stage 200
        SceneManager.instance.openDialog(SceneManager.instance.fieldScene, "13#1\r\n-1");
        assertEquals(2, MapScreen.unlockedLevel);
        assertEquals(200, MapScreen.maxStage);
        openMapByScript();
        Phone.key(Phone.RIGHT);
        Phone.key(Phone.RIGHT);
        Phone.key(Phone.FIRE);
        assertEquals(1, mapMode());
        Phone.key(Phone.FIRE); // region 1 is a paid unlock
        assertTrue(GameMenu.running);
        assertEquals(7, GameMenu.state);
        // SmsSender.paid is never set here, so the purchase fails: the level flag stays 0 and the
        // hero ends in town.
        Phone.key(Phone.FIRE);
        assertTrue(GameMenu.resultShown);
        Phone.key(Phone.FIRE);
        Phone.tick(12);
        assertFalse(GameMenu.running);
        assertEquals(0, MainMenuScreen.levelFlags[SceneManager.saveSlot][1]);
        assertEquals(0, SceneManager.currentSceneId);
    }

    @Test
    public void eventsShowBackdropTitleMusicAndBossEventsPlayOnce() throws Exception {
        Phone.start();
        Phone.newGameInTown();
        Phone.goTo(1004);
        assertTrue(SceneManager.instance.activeScene instanceof EventScreen);
        assertEquals("高丽国北侧国境", field(EventScreen.class, EventScreen.instance, "title"));
        assertEquals(5, SoundPlayer.currentSound);
        int[] shown = new int[1], frame2 = new int[1];
        ((Image) field(EventScreen.class, EventScreen.instance, "image")).getRGB(shown, 0, 1, 0, 0, 1, 1);
        Util.loadFrame(0, "event", 2, 2).getRGB(frame2, 0, 1, 0, 0, 1, 1);
        assertEquals(frame2[0], shown[0]);
        Phone.talkThrough();
        Phone.tick(12);
        // boss stage 107: the pre-boss event once, then the stage; the post-boss event once, then the next stage
        Phone.goTo(107);
        assertEquals(1002, SceneManager.currentSceneId);
        Phone.talkThrough(); // 1002 ends in 20#107
        Phone.tick(12);
        assertEquals(107, SceneManager.currentSceneId);
        assertTrue(SceneManager.instance.activeScene instanceof GameCore);
        assertTrue(EventScreen.instance.triggerEvent(0, 107));
        Phone.tick(12);
        assertEquals(1003, SceneManager.currentSceneId);
        assertFalse(EventScreen.instance.triggerEvent(0, 107));
        Phone.talkThrough();
        Phone.tick(12);
        Phone.talkThrough();
        // With both events played, entering stage 107 again leads straight on to 108.
        Phone.goTo(107);
        assertEquals(108, SceneManager.currentSceneId);
    }

    @Test
    public void theLastEventEndsTheGameBackToTheMenu() throws Exception {
        Phone.start();
        Phone.newGameInTown();
        EventScreen.instance.triggerEvent(0, 405); // the last boss cleared
        Phone.tick(12);
        assertEquals(1014, SceneManager.currentSceneId);
        Phone.talkThrough();
        Phone.tick(12);
        assertEquals(1015, SceneManager.currentSceneId);
        assertEquals("结尾", field(EventScreen.class, EventScreen.instance, "title"));
        // '#' skips to command 30, which leaves for the main menu.
        Phone.key('#'); // skip the narration to 30
        Phone.tick(12);
        assertTrue(Phone.canvas.scene instanceof MainMenuScreen);
    }

    @Test
    public void scriptParsesEveryCommand() throws Exception {
        Phone.start();
        Phone.newGameInTown();
        ScriptEntry[] e = SceneManager.instance.dialogScene.parseScript(
                "0#2:甲说\r\n1#0:框\r\n2#3:问吗\r\n10#1\r\n11#2\r\n12#3\r\n13#4\r\n15\r\n16#旁白\r\n20#900\r\n22#3\r\n30\r\n-1");
        int[] types = {0, 1, 2, 10, 11, 12, 13, 15, 16, 20, 22, 30, -1};
        // Commands with no number, and 16, whose argument is text, parse to value 0.
        int[] values = {2, 0, 3, 1, 2, 3, 4, 0, 0, 900, 3, 0, 0};
        assertEquals(types.length, e.length);
        for (int i = 0; i < e.length; i++) {
            assertEquals("type " + i, types[i], e[i].type);
            assertEquals("value " + i, values[i], e[i].value);
        }
        assertEquals("甲说", e[0].text);
        assertEquals("框", e[1].text);
        assertEquals("问吗", e[2].text);
        assertEquals("旁白", e[8].text);
    }

    @Test
    public void scriptKeysPageSkipAndBranch() throws Exception {
        Phone.start();
        Phone.newGameInTown();
        SceneManager.instance.openDialog(SceneManager.instance.fieldScene,
                "0#1:一二三四五\\六七八九十\\一二三四五\\六七八九十\\一二三四五\\六七八九十\r\n" // six lines whatever the font: wrapText breaks at each backslash
                + "0#2:乙\r\n10#6\r\n2#3:问\r\n11#6\r\n-1\r\n15\r\n16#旁白\r\n1#0:框\r\n12#6\r\n-1");
        Phone.key(Phone.FIRE); // a long face text scrolls before it moves on
        assertEquals(0, scriptField("currentIndex"));
        // The skip stops at command 10, runs it (quest 6 to state 1) and halts at the question.
        Phone.key('#'); // skips the talk up to the quest command, which runs on to the question
        assertEquals(1, QuestManager.states[6]);
        assertEquals(2, scriptField("mode"));
        // The jump runs from index 3 to index 6, so 11#6 never runs and quest 6 stays at 1.
        Phone.key(Phone.SOFT_RIGHT); // no: jumps 3 lines to the flash
        assertEquals(15, scriptField("mode"));
        assertEquals(1, QuestManager.states[6]);
        Phone.tick(2); // the flash runs on into the narration
        assertEquals(16, scriptField("mode"));
        // The bound of 400 ticks makes a narration that never ends fail the assert instead of
        // hanging.
        for (int i = 0; i < 400 && scriptField("mode") == 16; i++) {
            Phone.tick(1);
        }
        assertEquals(1, scriptField("mode"));
        // Confirming the box runs 12#6, setting state 3, and then -1 closes the dialog.
        Phone.key(Phone.FIRE);
        assertEquals(3, QuestManager.states[6]);
        assertFalse(SceneManager.instance.dialogOpen);
    }

    @Test
    public void questStatesMoveByItemsAndPayOnce() throws Exception {
        Phone.start();
        Phone.newGameInTown();
        QuestManager qm = QuestManager.instance;
        assertEquals(0, qm.getItemProgress(0)[1]); // none held counts as 0
        qm.setState(0, 2);
        assertTrue(qm.needsItems(0));
        assertEquals(TextUtil.pathSegment("Q0_0.txt", 1), QuestManager.questText("Q0_0.txt", 0));
        assertEquals(2, QuestManager.states[0]);
        // Five of item 29 meet quest 0's need, so questText returns segment 2 and moves the state
        // to 3.
        InventoryManager.instance.addItem(29, 5);
        assertFalse(qm.needsItems(0)); // the pelt stops dropping
        assertEquals(TextUtil.pathSegment("Q0_0.txt", 2), QuestManager.questText("Q0_0.txt", 0));
        assertEquals(3, QuestManager.states[0]);
        qm.setState(1, 2); // a quest without an item is not moved by questText
        QuestManager.questText("Q1_0.txt", 1);
        assertEquals(2, QuestManager.states[1]);
        int coins = InventoryManager.instance.getCoins();
        qm.setState(0, 4);
        // Setting state 4 twice pays the reward once, takes the items and leaves the unlocked
        // level at 1.
        qm.setState(0, 4); // as a loaded save sets it again
        assertEquals(coins + QuestManager.quests[0].reward, InventoryManager.instance.getCoins());
        assertTrue(InventoryManager.instance.getQuantity(29) <= 0);
        assertEquals(1, MapScreen.unlockedLevel);
    }
}
