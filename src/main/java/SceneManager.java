/*
 * Holds the in-game scenes and routes key, tick and paint calls to the active one, with a dialog
 * overlay, a timed message banner and a black wipe layered on top. init starts a SceneLoader
 * thread that builds the scenes, restores a save or starts a new game, and then calls enterScene,
 * which maps the current event id to a scene. While GameCanvas.loading is set, paint and
 * keyReleased do nothing. startTransition runs the wipe, and tick then starts a mode-2 loader that
 * enters the pending id.
 */
import javax.microedition.lcdui.Graphics;

class SceneManager implements GameScreen {

    public static final int SCENE_FIELD = 0;
    public static final int SCENE_EVENT = 1;
    public static final int SCENE_HERO_SELECT = 2;
    public static final int SCENE_GAME = 3;
    public static final int SCENE_RESULT = 4;
    public static SceneManager instance;
    public GameCore fieldScene;
    public EventScreen eventScene;
    public TitleScreen heroSelectScene;
    public ScriptScreen dialogScene;
    public boolean dialogOpen;
    /**
     * Event id being played: below 700 selects the field scene, 900 the hero-select scene, and any
     * other id loads the script file named after it.
     */
    public static int currentSceneId;
    public static int heroId;
    public GameScreen activeScene;
    /**
     * Index of the active scene, -1 until setScene first runs; keyReleased forwards only when this
     * is SCENE_FIELD.
     */
    private int sceneId = -1;
    public static int saveSlot;
    /**
     * Event id to enter once the wipe ends; -1 makes the loader return to the main menu instead.
     */
    private int pendingSceneId;
    public boolean transitioning;
    private int transitionFrame;
    /**
     * Lets the redirect away from event 1 happen only once; exit clears it for the next game.
     */
    private boolean testIntroShown;
    private boolean messageShowing;
    private boolean messageFramed;
    private String messageText;
    private int messageY;
    private int messageFrame;
    private int messageWidth;

    /**
     * Sets the loop to 80 ms and places the banner a third of centerY plus 25 (centerY 160 gives
     * 78). The heavy construction runs on the loader thread.
     */
    public void init() {
        MainCanvas.instance.updateTimer(80);
        dialogOpen = false;
        messageY = GameCanvas.centerY / 3 + 25;
        instance = this;
        if (MainMenuScreen.selectedSave != null) {
            heroId = MainMenuScreen.selectedSave.heroIdCopy;
        }
        Util.sleep(100L);
        // SCENE_EVENT is 1, which the loader treats as the full first load.
        new SceneLoader(SceneManager.SCENE_EVENT);
    }

    public void enterScene() {
        // The event scene may replace the requested id depending on the hero.
        currentSceneId = eventScene.resolveEventId(heroId, currentSceneId);

        // Event 1 is redirected once to 805 plus the hero id, giving item 5 (count 3) along the
        // way; hero 2 plays event 807.
        if (currentSceneId == 1 && !testIntroShown) {
            currentSceneId = 805 + heroId;
            InventoryManager.instance.addItem(5, 3);
            testIntroShown = true;
        }


        if (currentSceneId < 700) {
            setScene(SCENE_FIELD);
        } else if (currentSceneId == 900) {
            setScene(SCENE_HERO_SELECT);
        } else {
            setScene(SCENE_EVENT);
            // For id 805 this reads "805.txt" and opens it as a dialog over the event scene.
            String script = Util.readText(currentSceneId + ".txt");
            openDialog(eventScene, script);
        }
        // Id 0 is set when continuing from a save, so this sound starts only on that path.
        if (currentSceneId == 0) {
            MainCanvas.soundManager.play(1, true);
        }
        System.gc();
    }

    /**
     * While dialogOpen is set, keys and ticks go only to the dialog, but the active scene still
     * paints beneath it.
     */
    public void openDialog(GameScreen screen, String script) {
        dialogOpen = true;
        dialogScene.start(screen, script);
    }

    public void closeDialog() {
        dialogScene.release();
        dialogOpen = false;
    }

    /**
     * An id outside the three cases leaves activeScene unchanged, yet init is still called on it.
     */
    public void setScene(int s) {
        sceneId = s;
        switch (s) {
            case SCENE_FIELD:
                activeScene = fieldScene;
                break;
            case SCENE_EVENT:
                activeScene = eventScene;
                break;
            case SCENE_HERO_SELECT:
                activeScene = heroSelectScene;
                break;
        }
        activeScene.init();
    }

    public void exitActiveScene() {
        if (activeScene != null) {
            activeScene.exit();
        }
    }

    /**
     * Only arms the wipe; the scene change itself starts from tick once the wipe has run.
     */
    public void startTransition(int sceneId) {
        MainCanvas.soundManager.stop();
        transitioning = true;
        transitionFrame = -1;
        pendingSceneId = sceneId;
    }

    public void keyPressed(int key) {
        // Input is dropped during the wipe, so no scene acts on a key mid-transition.
        if (transitioning) {
            return;
        }

        if (dialogOpen) {
            dialogScene.handleKey(key);
            return;
        }
        activeScene.keyPressed(key);
    }

    public void keyReleased(int k) {

        if (GameCanvas.loading) {
            return;
        }

        if (sceneId == SCENE_FIELD) {
            fieldScene.keyReleased(k);
        }

    }

    public void tick() {

        // messageFrame starts at -1, so the banner hides on the 15th tick after showMessage.
        if (messageShowing) {
            if (messageFrame > 12) {
                messageShowing = false;
            }
            messageFrame++;
        }

        if (transitioning) {
            // transitionFrame starts at -1 and reaches 9 after ten ticks, so the loader starts on
            // the 11th tick. Returning early freezes the dialog and scene during the wipe.
            if (transitionFrame > 8) {
                transitioning = false;
                // Raised here before the loader's own constructor raises it, so paint stops
                // drawing from this tick on.
                GameCanvas.loading = true;

                Util.sleep(100L);

                new SceneLoader(SceneManager.SCENE_HERO_SELECT);
            }
            transitionFrame++;
            return;
        }

        if (dialogOpen) {
            dialogScene.update();
            return;
        }

        activeScene.tick();

    }

    public void showMessage(String message, boolean framed) {
        messageShowing = true;
        messageFramed = framed;
        messageText = message;
        // The width assumes every character is as wide as the measured wide glyph, plus 10: 5
        // characters at 12 px give 70.
        messageWidth = TextUtil.charWidth * message.length() + 10;
        messageFrame = -1;
    }

    public void paint(Graphics g) {

        if (GameCanvas.loading) {
            return;
        }

        // Paint order is scene, dialog, banner, then wipe, so the wipe covers everything.
        activeScene.paint(g);

        if (dialogOpen) {
            dialogScene.paint(g);
        }

        if (messageShowing) {
            if (messageFramed) {
                GraphicsUtil.drawRoundFrame(g, GameCanvas.centerX - (messageWidth >> 1), messageY, messageWidth, TextUtil.lineHeight + 8,
                        0x303030, 0xCEE39C, 0xCEE39C, 5);
            }
            g.setColor(0xFFFFFF);
            g.drawString(messageText, GameCanvas.centerX, messageY + 4, Graphics.TOP | Graphics.HCENTER);

        }

        if (transitioning) {
            // The screen is cut into 15-pixel bands, each filled from its top to 2 ×
            // transitionFrame pixels. With 320 px that is 22 bands. At frame 8 the fill is 16,
            // covering each band fully.
            int h = 15;
            int rows = GameCanvas.screenHeight / h + 1;
            g.setColor(0x000000);
            for (int i = 0; i < rows; i++) {
                g.fillRect(0, i * h, GameCanvas.screenWidth, transitionFrame * 2);
            }
        }
    }

    /**
     * Resets the static progress so a new game starts with map level 0 and the event-1 redirect
     * available again.
     */
    public void exit() {
        instance = null;
        testIntroShown = false;
        MapScreen.unlockedLevel = 0;
        MapScreen.maxStage = 0;
        fieldScene.dispose();
        fieldScene = null;
        eventScene.exit();
        eventScene = null;
        heroSelectScene = null;
        dialogScene = null;
        System.gc();
    }

    /**
     * Copies a used slot's saved state into the global game objects; an unused slot changes
     * nothing.
     */
    public void loadSave(int slot) {
        if (MainMenuScreen.slotUsed[slot]) {
            GameWorld.player.id = MainMenuScreen.saveSlots[slot].heroId;
            InventoryManager.slotCount = MainMenuScreen.saveSlots[slot].slotCount;
            for (int i = 0; i < InventoryManager.maxSlots; i++) {
                // Columns 0 to 3 come from the save. Column 0 is the item id and column 3 its
                // upgrade level. Columns 4 to 8 are recomputed below from that level.
                for (int j = 0; j < 4; j++) {
                    InventoryManager.slots[i][j] = MainMenuScreen.saveSlots[slot].slots[i][j];
                    // Only levels above 1 trigger the recompute. A weapon uses the sword table for
                    // hero 0 and the blade table otherwise.
                    if (j == 3 && InventoryManager.slots[i][3] > 1) {
                        int[] bonuses = null;
                        switch (GameCore.instance.itemTable.getCategory(InventoryManager.slots[i][0])) {
                            case ItemTable.CATEGORY_WEAPON:
                                if (GameWorld.player.id == 0) {
                                    bonuses = GameCore.instance.itemTable.sumSwordUpgrades(InventoryManager.slots[i][3]);
                                } else {
                                    bonuses = GameCore.instance.itemTable.sumBladeUpgrades(InventoryManager.slots[i][3]);
                                }
                                break;
                            case ItemTable.CATEGORY_ARMOR:
                                bonuses = GameCore.instance.itemTable.sumArmorUpgrades(InventoryManager.slots[i][3]);
                                break;
                            case ItemTable.CATEGORY_ACCESSORY:
                                bonuses = GameCore.instance.itemTable.sumAccessoryUpgrades(InventoryManager.slots[i][3]);
                                break;
                        }
                        for (int k = 0; k < 5; k++) {
                            InventoryManager.slots[i][4 + k] = bonuses[k];
                        }
                    }
                }
            }
            UnitStats.instance.applySkillLevels(GameWorld.player, MainMenuScreen.saveSlots[slot].skillLevels);
            // createState replaces the stats object, so exp, hp and mp must be restored after it,
            // not before.
            GameWorld.player.stats = UnitStats.instance.createState(MainMenuScreen.saveSlots[slot].level, MainMenuScreen.saveSlots[slot].attributePoints[0], MainMenuScreen.saveSlots[slot].attributePoints[1], MainMenuScreen.saveSlots[slot].attributePoints[2], MainMenuScreen.saveSlots[slot].attributePoints[3],
                    MainMenuScreen.saveSlots[slot].attributePoints[4]);
            
            GameWorld.player.stats.exp = MainMenuScreen.saveSlots[slot].exp;
            GameWorld.player.stats.hp = MainMenuScreen.saveSlots[slot].hp;
            GameWorld.player.stats.mp = MainMenuScreen.saveSlots[slot].mp;
            UnitStats.instance.freePoints = MainMenuScreen.saveSlots[slot].freePoints;
            UnitStats.instance.freeSkillPoints = MainMenuScreen.saveSlots[slot].freeSkillPoints;
            GameCore.instance.menuScreen.menuController.remaining = MainMenuScreen.saveSlots[slot].freeSkillPoints;
            // Coins are added through the inventory, so they sum with any money already held.
            GameCore.instance.inventory.addItem(ItemTable.ITEM_MONEY, MainMenuScreen.saveSlots[slot].coins);
            GameCore.instance.menuScreen.refreshHotSlots();

            // Collected after stats and skills are restored, so the menu shows the loaded values.
            GameCore.instance.menuScreen.statValues = UnitStats.instance.collectStatValues(GameWorld.player);
            GameCore.instance.menuScreen.loadStats(GameCore.instance.menuScreen.statValues);

            UnitStats.instance.updateSkillPowers();
            GameWorld.player.posX = MainMenuScreen.saveSlots[slot].posX;
            GameWorld.player.posY = MainMenuScreen.saveSlots[slot].posY;
            GameWorld.player.hFacing = MainMenuScreen.saveSlots[slot].mode;
            QuestManager.states[0] = MainMenuScreen.saveSlots[slot].questStates[0];
            QuestManager.states[1] = MainMenuScreen.saveSlots[slot].questStates[1];
            QuestManager.states[2] = MainMenuScreen.saveSlots[slot].questStates[2];
            QuestManager.states[3] = MainMenuScreen.saveSlots[slot].questStates[3];
            QuestManager.states[4] = MainMenuScreen.saveSlots[slot].questStates[4];
            QuestManager.states[5] = MainMenuScreen.saveSlots[slot].questStates[5];
            QuestManager.states[6] = MainMenuScreen.saveSlots[slot].questStates[6];
            for (int i = 0; i < QuestManager.QUEST_COUNT; i++) {
                QuestManager.instance.setState(i, QuestManager.states[i]);
            }
            // Copies five seen flags and five done flags, indices 0 to 4; i only bounds the count.
            for (int i = 125, l = 0; i < 130; i++, l++) {
                EventScreen.seenFlags[l] = MainMenuScreen.saveSlots[slot].seenFlags[l];
            }
            for (int i = 130, m = 0; i < 135; i++, m++) {
                EventScreen.doneFlags[m] = MainMenuScreen.saveSlots[slot].doneFlags[m];
            }

            MapScreen.unlockedLevel = MainMenuScreen.saveSlots[slot].unlockedLevel;
            MapScreen.maxStage = MainMenuScreen.saveSlots[slot].maxStage;
        }
    }

    /**
     * The constructor mutes sound, raises loading and runs this object on a new maximum-priority
     * thread. run builds or switches scenes and clears both flags at the end.
     */
    public class SceneLoader extends Thread {

        public int loadMode;

        public SceneLoader(int mode) {
            loadMode = mode;
            SoundPlayer.volumeEnabled = false;
            GameCanvas.loading = true;
            Thread t = new Thread(this);
            t.setPriority(Thread.MAX_PRIORITY);
            t.start();
        }

        public void run() {

            // Mode 1 is the first load: the four scenes are built in order, with short sleeps
            // between steps.
            if (loadMode == 1) {
                fieldScene = new GameCore(instance);
                Util.sleep(50L);
                eventScene = new EventScreen(instance);
                Util.sleep(50L);
                heroSelectScene = new TitleScreen(instance);
                Util.sleep(50L);
                dialogScene = new ScriptScreen();
                Util.sleep(50L);
                // continue from slot
                if (MainMenuScreen.selectedSave != null) {
                    currentSceneId = 0;
                    heroId = MainMenuScreen.selectedSave.heroIdCopy;
                    ResourceRegistry.register(Widget.KIND_HERO, heroId);
                    Util.sleep(50L);
                    fieldScene.world.spawnPlayer(heroId, MainMenuScreen.selectedSave.mode, MainMenuScreen.selectedSave.posX, MainMenuScreen.selectedSave.posY);
                    Util.sleep(50L);
                    loadSave(MainMenuScreen.selectedSlot);
                    Util.sleep(50L);
                } else {
                    // A new game starts at event 800 with quest 0 offered and 50 money.
                    currentSceneId = 800;
                    fieldScene.questManager.init();
                    Util.sleep(50L);
                    QuestManager.instance.setState(0, QuestManager.STATE_OFFERED);
                    Util.sleep(50L);
                    InventoryManager.instance.addItem(ItemTable.ITEM_MONEY, 50);
                }
                Util.sleep(50L);
                enterScene();
            } else if (loadMode == 2) {
                currentSceneId = pendingSceneId;
                // A pending id of -1 skips scene entry and returns to the main menu.
                if (currentSceneId != -1) {
                    Util.sleep(50L);
                    exitActiveScene();
                    Util.sleep(50L);
                    enterScene();
                    if (GameWorld.player != null) {
                        if (GameWorld.player.dead == true) {
                            // A dead player revives with half max hp, rounded down (301 gives
                            // 150), and zero mp.
                            GameWorld.player.stats.hp = GameWorld.player.stats.maxHp >> 1;
                            GameWorld.player.stats.mp = 0;
                            GameWorld.player.dead = false;
                        }
                    }
                    transitionFrame = -1;
                } else {
                    Util.sleep(50L);
                    MainCanvas.instance.switchState(MainCanvas.MENU_STATE);
                }
            }
            // Cleared last so painting and sound resume only after the new scene is set up.
            SoundPlayer.volumeEnabled = true;
            GameCanvas.loading = false;
        }
    }
}
