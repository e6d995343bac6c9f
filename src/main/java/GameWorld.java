/*
 * Holds the entities of the current map and drives them each frame. enterMap reads a per-map
 * entity file and spawns the hero, bosses, enemies, NPCs and scenery into three arrays: a back
 * layer, a main layer sorted by Y before drawing, and a front layer. updateEntities moves actors,
 * pushes them out of one another and back into the walk area, and resolves hits. It also records
 * the NPC and drop the player stands on, which pressKey and the paint methods then use.
 * removeEntity handles kill rewards, drops and respawns. The sprite sheets, player, spawn counters
 * and instance are static and shared, and release clears them.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class GameWorld {

    public static final String[] heroNames = {"李白", "柳信", "张大元", "黑魔", "夺魂主", "沙弥教主", "杜苗"};
    /**
     * Indexed by NPC id in paintNearbyNpc, so every NPC id placed on a map must be below this
     * array's length of seven.
     */
    public static final String[] npcTitles = {"屠命客", "帮主", "铁匠", "杂货商", "陶治", "史丘海", "杨桂女"};

    public static final String[] bossNames = {"张大元", "夺魂主", "黑魔", "沙弥教主", "杜苗"};
    public static final String[] monsterNames = {"黑狼", "下级山贼", "中级山贼", "上级山贼", "半兽人", "下级山贼", "中级山贼", "上级山贼", "中级杀手", "邪恶杀手"};

    /**
     * Base enemy levels. spawnEnemy takes row currentMapId / 100 - 1 and column currentMapId %
     * 100, then adds Util.randomUpTo(3): map 203 gives row 1, column 3, base 14. Rows hold 9, 9, 7
     * and 8 entries, so a map's remainder must stay below its row's length.
     */
    public static final int[][] levelSpawnTable = new int[][]{
            new int[]{1, 2, 2, 5, 6, 7, 9, 10, 11},
            new int[]{12, 12, 13, 14, 15, 17, 19, 20, 21},
            new int[]{23, 24, 25, 27, 28, 29, 30},
            new int[]{30, 31, 31, 32, 33, 34, 35, 36}
    };

    /**
     * Set by enterMap: 1 for the scenes without respawn, otherwise 12 plus Util.randomUpTo(9).
     */
    public static int spawnLimit;
    /**
     * Counts every spawnEnemy call since enterMap, file-placed enemies included; removeEntity
     * respawns only while it is below spawnLimit.
     */
    public static int spawnCount;

    /**
     * Kind codes as stored in the entity file; focusActor also uses KIND_HERO to select the
     * player.
     */
    public static final int KIND_HERO = 0;
    public static final int KIND_BOSS = 1;
    public static final int KIND_ENEMY = 2;

    public static SpriteFrames2 effectSheet;
    public static SpriteFrames2 redNumbers;
    public static SpriteFrames2 yellowNumbers;
    public static Image missImage;
    public static SpriteFrames2 levelUpSprites;
    public static SpriteFrames2 signSprites;
    public static SpriteFrames2 unusedSprites;

    /**
     * Main layer for actors, drops and effects; it is re-sorted by posY on each paint, and only
     * its first entityCount slots are live.
     */
    private Widget[] entities = new Widget[30];
    /**
     * Back layer, drawn before the main layer; only spawnThing with layer 1 fills it.
     */
    private Widget[] backEntities = new Widget[30];
    /**
     * Front layer, drawn after the main layer; only spawnThing with layer 2 fills it.
     */
    private Widget[] frontEntities = new Widget[30];

    private int entityCount;
    private int backCount;
    private int frontCount;

    private MapView stage;

    public UnitStats unitStats;

    public static PlayerUnit player;

    public static GameWorld instance;

    private int currentMapId;

    /**
     * Rebuilt at the end of each updateEntities; null when the player touches no NPC talk box or
     * drop.
     */
    private BattleButton nearbyNpc;
    private BlinkingIcon nearbyItem;

    /**
     * Y of the name box drawn by the paint methods: a third of centerY plus 3, so centerY 160
     * gives 56.
     */
    public int labelY;

    /**
     * When true, enemy kills neither count down the HUD nor respawn.
     */
    private boolean noSpawn;

    public int getEntityCount() {
        return entityCount;
    }

    /**
     * A nearby NPC takes priority over a nearby drop; when neither is present, or for any other
     * mapped key, the key goes to player.onKeyPressed.
     */
    public void pressKey(int key) {
        int keyCode = Util.mapKeyCode(key);

        // action key: talk to a nearby NPC or pick up a nearby item
        if (keyCode == 5) {
            if (nearbyNpc != null) {
                String text;
                if (nearbyNpc.questId != -1) {
                    // An NPC with an active quest opens file Q<questId>_<heroId>.txt, so quest
                    // text differs per hero; other NPCs read their segment, chosen by NPC id, from
                    // D<heroId>.txt.
                    text = QuestManager.questText(new StringBuffer().append("Q").append(nearbyNpc.questId).append("_").append(SceneManager.heroId).append(".txt").toString(), nearbyNpc.questId);
                    SceneManager.instance.openDialog(SceneManager.instance.fieldScene, text);
                } else {
                    text = TextUtil.pathSegment(new StringBuffer().append("D").append(SceneManager.heroId).append(".txt").toString(), nearbyNpc.id);
                    SceneManager.instance.openDialog(SceneManager.instance.fieldScene, text);
                }
                return;
            }
            if (nearbyItem != null) {
                String text = null;

                // A failed add leaves the drop on the ground, so it can be picked up later.
                if (!InventoryManager.instance.addItem(nearbyItem.id, nearbyItem.count)) {
                    text = "不能再获得物品。";
                } else {
                    MainCanvas.soundManager.play(303, false);
                    // Material pickups show quest progress as "name: have/need", taken from index
                    // 1 over index 0 of getItemProgress. Each accepted quest overwrites text, so
                    // only the last accepted slot is shown.
                    if (ItemTable.instance.getCategory(nearbyItem.id) == ItemTable.CATEGORY_MATERIAL) {
                        for (int slot = 0; slot < QuestManager.QUEST_COUNT; ++slot) {
                            if (QuestManager.states[slot] == QuestManager.STATE_ACCEPTED) {
                                int[] info = QuestManager.instance.getItemProgress(slot);
                                text = new StringBuffer().append(ItemTable.instance.getName(nearbyItem.id)).append(": ").append(info[1]).append("/").append(info[0]).toString();
                            }
                        }
                    }
                    // Clearing nearbyItem with the removal stops a second press from picking the
                    // drop up again before the next update.
                    removeEntity(nearbyItem);
                    nearbyItem = null;
                }
                if (text != null) SceneManager.instance.showMessage(text, true);
                return;
            }
        }

        player.onKeyPressed(keyCode);
    }

    public void releaseKey(int key) {
        player.onKeyReleased(key);
    }

    /**
     * Kind 7, and any kind with no matching entity, falls back to the player; when several
     * entities match, the last one in the array is focused.
     */
    public void focusActor(int kind, int id) {
        Widget entity = null;
        if (kind == KIND_HERO) entity = player;
        else if (kind != 7) {
            for (int i = 0; i < entityCount; i++) {
                if (entities[i].kind == kind && entities[i].id == id) entity = entities[i];
            }
        }
        if (entity == null) entity = player;
        stage.setFocus(entity);
    }

    public void setNpcQuest(int id, int questId) {
        for (int i = 0; i < entityCount; ++i) {
            if (entities[i] instanceof BattleButton) {
                BattleButton npc = (BattleButton) entities[i];
                // Only the first NPC with this id is changed.
                if (npc.id == id) {
                    npc.questId = questId;
                    return;
                }
            }
        }
    }

    public GameWorld() {
        // Set first so code reached from the constructor can already use GameWorld.instance.
        instance = this;
        labelY = GameCanvas.centerY / 3 + 3;

        stage = new MapView();

        unitStats = new UnitStats(0, "hero.abi", "enemy.abi", "boss.abi");

        effectSheet = new SpriteFrames2("comEff.mix");

        FrameData[] frames = new FrameData[10];
        // Ten digit frames, each 8 by 9 pixels, laid side by side: digit i starts at x = 8 * i, so
        // digit 3 is at x 24. Both number sheets share this layout.
        for (int i = 0; i < frames.length; ++i) {
            frames[i] = new FrameData(i * 8, 0, 8, 9, 0, 0);
        }
        redNumbers = new SpriteFrames2("rnum.png", frames);
        yellowNumbers = new SpriteFrames2("ynum.png", frames);

        missImage = Util.loadImage("miss.png");

        FrameData[] levelUpFrames = new FrameData[2];
        // Two frames of 41 by 12 pixels stacked vertically, so frame 1 starts at y 12.
        for (int i = 0; i < levelUpFrames.length; ++i) {
            levelUpFrames[i] = new FrameData(0, 12 * i, 41, 12, 20, 12);
        }
        levelUpSprites = new SpriteFrames2("lvup.png", levelUpFrames);

        FrameData[] signFrames = new FrameData[3];
        // Three frames of 15 by 13 pixels side by side, at x 0, 15 and 30.
        for (int i = 0; i < signFrames.length; ++i) {
            signFrames[i] = new FrameData(15 * i, 0, 15, 13, 0, 0);
        }
        signSprites = new SpriteFrames2("sign.png", signFrames);
    }

    public void enterMap(int mapId, int levelId) {
        // The hero's resources are registered before the file's own pairs, so the hero sprite is
        // found whatever the file lists.
        ResourceRegistry.register(Widget.KIND_HERO, SceneManager.heroId);
        currentMapId = mapId;

        // Reset on each map so the spawn rules of the previous map do not carry over.
        noSpawn = false;
        spawnCount = 0;

        switch (SceneManager.currentSceneId) {
            case 107:
            case 207:
            case 304:
            case 404:
            case 405:
                noSpawn = true;
                spawnLimit = 1;
                break;
            default:
                spawnLimit = 12 + Util.randomUpTo(9);
        }

        // The HUD enemy count starts only for maps other than 0.
        if (mapId != 0) {
            HudPanel.instance.startCount(spawnLimit);
        }

        // entity file: resource pairs, then records of kind, id, layer, mode, x, y
        Util.smallBuffer.load(new StringBuffer().append("").append(currentMapId).append(".ent").toString());
        int pos = 0;

        // Counts are single signed bytes, so a file holds at most 127 resource pairs and 127
        // records; pos advances one byte per field, and each record takes six.
        byte resourceCount = Util.smallBuffer.data[pos++];
        for (int k = 0; k < resourceCount; ++k) {
            ResourceRegistry.register(Util.smallBuffer.data[pos++], Util.smallBuffer.data[pos++]);
        }

        byte recordCount = Util.smallBuffer.data[pos++];
        for (int k = 0; k < recordCount; ++k) {
            byte kind = Util.smallBuffer.data[pos++];
            int id = Util.smallBuffer.data[pos++];
            byte layer = Util.smallBuffer.data[pos++];
            byte mode = Util.smallBuffer.data[pos++];
            // x is read unsigned and y signed, both doubled: an x byte of 0xC8 gives 400, and y
            // ranges from -256 to 254.
            int x = (Util.smallBuffer.data[pos++] & 0xFF) << 1;
            int y = (Util.smallBuffer.data[pos++]) << 1;
            // The stored id of a hero record is ignored in favour of the chosen hero.
            if (kind == KIND_HERO) id = SceneManager.heroId;
            // mode serves as facing for actors. layer is used only for scenery, which is the only
            // kind that can go to the back or front arrays. Unknown kinds are skipped.
            switch (kind) {
                case KIND_HERO:
                    spawnPlayer(id, mode, x, y);
                    break;
                case KIND_BOSS:
                    spawnBoss(id, mode, x, y);
                    break;
                case KIND_ENEMY:
                    spawnEnemy(id, mode, x, y);
                    break;
                case Widget.KIND_NPC:
                    spawnNpc(id, mode, x, y);
                    break;
                case Widget.KIND_THING:
                    spawnThing(id, layer, x, y);
            }
        }

        // Maps in the same hundred share one map file: mapId 203 loads map2.map.
        stage.loadMap(new StringBuffer().append("map").append(mapId / 100).append(".map").toString());
    }

    /**
     * Overlap is strict, so rectangles that only touch at an edge do not count, and the z distance
     * must also be below range.
     */
    public boolean isNearby(Slot first, Slot second, int range) {
        if (first.left < second.right && first.right > second.left && first.top < second.bottom && first.bottom > second.top && Math.abs(first.z - second.z) < range
                ) return true;
        return false;
    }

    public boolean overlaps(Slot first, Slot second) {
        if (first.left < second.right && first.right > second.left && first.top < second.bottom && first.bottom > second.top) return true;
        return false;
    }

    /**
     * Edges that coincide count as inside.
     */
    public boolean isOutside(Slot inner, Slot outer) {
        if (inner.left >= outer.left && inner.right <= outer.right && inner.top >= outer.top && inner.bottom <= outer.bottom) return false;
        return true;
    }

    /**
     * Runs once per frame in this order: move and separate actors, resolve attacks started this
     * frame, rebuild nearbyNpc and nearbyItem, then decay the stage's inertia.
     */
    public void updateEntities() {
        int dx = 0;
        int dy = 0;

        for (int i = 0; i < entityCount; i++) {
            if (entities[i] instanceof Listener)
                ((Listener) entities[i]).think(player);
            if (entities[i] instanceof ActorBase) {
                ActorBase actor = (ActorBase) entities[i];
                actor.update();

                // Only actors that moved this frame are pushed out of others; drops and dead
                // enemies never block.
                if (actor.moved) {
                    for (int k = 0; k < entityCount; k++) {
                        Widget other = entities[k];
                        if (actor != other && !(other instanceof BlinkingIcon)) {
                            if (!(other instanceof Enemy) || !((Enemy) other).dead) {
                                if (isNearby(actor.bounds, other.bounds, 20)) {
                                    // The push-back undoes the overlap along the move direction.
                                    // With direction 0, actor.right 110 and other.left 100 give dx
                                    // 10, so the actor moves left until its right edge is at 100.
                                    // Direction 1 pushes right, 2 pushes up and 3 pushes down.
                                    // With several blockers, the last one processed sets the
                                    // offset.
                                    switch (actor.direction) {
                                        case 0:
                                            dx = actor.bounds.right - other.bounds.left;
                                            break;
                                        case 1:
                                            dx = actor.bounds.left - other.bounds.right;
                                            break;
                                        case 2:
                                            dy = actor.bounds.bottom - other.bounds.top;
                                            break;
                                        case 3:
                                            dy = actor.bounds.top - other.bounds.bottom;
                                    }

                                    if (actor instanceof Combatant) {
                                        Combatant combatant = (Combatant) actor;
                                        // A blocked combatant that was walking is set to animation
                                        // 0 with its facing.
                                        if (combatant.moving) combatant.setAnimation(0, combatant.facing);
                                    }
                                }
                            }
                        }
                    }
                    actor.setCenter(actor.posX - dx, actor.posY - dy, actor.depth);
                    actor.moved = false;
                    // Cleared so the walk-area check below computes its own offsets.
                    dx = 0;
                    dy = 0;
                    // keep the actor inside the walkable area
                    if (actor.bounds.left < stage.walkArea.left) dx = actor.bounds.left - stage.walkArea.left;
                    // Each offset is how far the bounds reach past the walk area: a left of 2
                    // against a walk left of 10 gives dx -8, which moves the actor right by 8.
                    if (actor.bounds.right > stage.walkArea.right) dx = actor.bounds.right - stage.walkArea.right;
                    if (actor.bounds.top < stage.walkArea.top) dy = actor.bounds.top - stage.walkArea.top;
                    if (actor.bounds.bottom > stage.walkArea.bottom) dy = actor.bounds.bottom - stage.walkArea.bottom;
                    actor.setCenter(actor.posX - dx, actor.posY - dy, actor.depth);
                    // The talk box and marker follow the actor's bounds, so they are laid out
                    // again after each move.
                    if (actor instanceof BattleButton) ((BattleButton) actor).layoutTalkBox();
                    if (actor instanceof PlayerUnit) ((PlayerUnit) actor).layoutMarker();
                }
            } else {
                entities[i].update();
            }
        }

        // Recomputed each frame: true only while some other combatant is in action within z
        // distance 40 of the player's marker.
        player.canCounter = false;

        for (int i = 0; i < entityCount; i++) {
            if (entities[i] instanceof Combatant) {
                Combatant combatant = (Combatant) entities[i];
                if (combatant.inAction && combatant != player && isNearby(player.marker, combatant.bounds, 40))
                    player.canCounter = true;
                // A started action hits once, because the flag is cleared after every combatant is
                // tested. Side 0 hits only the player; side 1 hits every non-player combatant in
                // reach and shows it on the HUD.
                if (combatant.actionStarted) {
                    for (int k = 0; k < entityCount; k++) {
                        if (entities[k] instanceof Combatant) {
                            switch (combatant.targetSide) {
                                case 0:
                                    if (entities[k] instanceof PlayerUnit) {
                                        Combatant target = (Combatant) entities[k];
                                        if (isNearby(combatant.hitBox, target.bounds, 40))
                                            target.receiveHit(combatant);
                                    }
                                    break;
                                case 1:
                                    if (!(entities[k] instanceof PlayerUnit)) {
                                        Combatant target = (Combatant) entities[k];
                                        if (isNearby(combatant.hitBox, target.bounds, 40)) {
                                            target.receiveHit(combatant);
                                            HudPanel.instance.bindTarget(target);
                                        }
                                    }
                            }
                        }
                    }
                    combatant.actionStarted = false;
                }
            }
        }

        // Repeats the same resolution for Enemy and Monster entities whose actionStarted is still
        // set at this point.
        for (int i = 0; i < entityCount; i++) {
            if (entities[i] instanceof Enemy || entities[i] instanceof Monster) {
                Combatant combatant = (Combatant) entities[i];
                if (combatant.actionStarted) {
                    for (int k = 0; k < entityCount; k++) {
                        if (entities[k] instanceof Combatant) {
                            switch (combatant.targetSide) {
                                case 0:
                                    if (entities[k] instanceof PlayerUnit) {
                                        Combatant target = (Combatant) entities[k];
                                        if (isNearby(combatant.hitBox, target.bounds, 40))
                                            target.receiveHit(combatant);
                                    }
                                    break;
                                case 1:
                                    if (!(entities[k] instanceof PlayerUnit)) {
                                        Combatant target = (Combatant) entities[k];
                                        if (isNearby(combatant.hitBox, target.bounds, 40)) {
                                            target.receiveHit(combatant);
                                            HudPanel.instance.bindTarget(target);
                                        }
                                    }
                            }
                        }
                    }
                    combatant.actionStarted = false;
                }
            }
        }

        // Cleared first so stepping away from an NPC or drop ends its label and action; with
        // several overlaps, the last in the array wins.
        nearbyNpc = null;
        nearbyItem = null;

        for (int i = 0; i < entityCount; i++) {
            if (entities[i] instanceof BattleButton) {
                BattleButton npc = (BattleButton) entities[i];
                // NPCs are found through their talk box, drops through their own bounds.
                if (overlaps(player.bounds, npc.talkBox))
                    nearbyNpc = npc;
            }
            if (entities[i] instanceof BlinkingIcon)
                if (overlaps(player.bounds, entities[i].bounds))
                    nearbyItem = (BlinkingIcon) entities[i];
        }

        stage.decayInertia();
    }

    public void clearEntities() {
        // Slots are nulled so removed objects are no longer referenced; the static player is kept
        // for the next map.
        for (int i = 0; i < backCount; i++) {
            backEntities[i] = null;
        }
        backCount = 0;
        for (int i = 0; i < frontCount; i++) {
            frontEntities[i] = null;
        }
        frontCount = 0;
        for (int i = 0; i < entityCount; i++) {
            entities[i] = null;
        }
        entityCount = 0;
        ResourceRegistry.clearEntities();
        stage.unload();
    }

    /**
     * Afterwards stage is null, so this object cannot load or draw another map; a new GameWorld
     * must be built.
     */
    public void release() {
        clearEntities();
        unusedSprites = null;
        effectSheet = null;
        redNumbers = null;
        yellowNumbers = null;
        missImage = null;
        levelUpSprites = null;
        signSprites = null;
        stage = null;
        unitStats = null;
        player = null;
        instance = null;
        nearbyNpc = null;
        nearbyItem = null;
    }

    /**
     * Removes by identity and shifts later entries down so their order stays. Killing a boss only
     * counts down the HUD and starts its clear effect. Killing an enemy passes its stats to
     * rewardKill, may leave a drop and may respawn.
     */
    public void removeEntity(Widget entity) {
        int removed = 0;
        for (int i = 0; i < entityCount; i++) {
            if (entities[i] == entity) {
                for (int k = i; k < entityCount - 1; k++) {
                    entities[k] = entities[k + 1];
                }
                entityCount--;
                removed = 1;
            }
        }

        if (removed != 0 && entity instanceof Monster) {
            HudPanel.instance.countDown();
            HudPanel.instance.startClearEffect();
            return;
        }
        if (removed != 0 && entity instanceof Enemy) {
            Enemy enemy = (Enemy) entity;
            UnitStats.instance.rewardKill(enemy.stats);

            // random drop, quest items replace the default drop while their quest is active
            if (((Util.randomUpTo(100) < 70) ? 1 : 0) != 0) {
                // 70 percent of kills leave a drop. Money comes in level + 1 + randomUpTo(level):
                // a level 4 enemy gives 5 plus randomUpTo(4).
                int itemId = ItemTable.ITEM_MONEY;
                int itemCount = enemy.stats.level + 1 + Util.randomUpTo(enemy.stats.level);

                // Drawn for every drop, but only read by the quest cases below.
                int rareRoll = ((Util.randomUpTo(100) < 60) ? 1 : 0);

                // Enemy ids 0, 2 and 4 feed quests 0, 2 and 3, and ids 5 and 6 feed quest 4. The
                // quest item replaces money only while that quest is accepted, still needs items,
                // and the 60 percent roll passed.
                switch (enemy.id) {
                    case 0:
                        if (QuestManager.states[0] == QuestManager.STATE_ACCEPTED && QuestManager.instance.needsItems(0) && rareRoll != 0) {
                            itemId = ItemTable.ITEM_WOLF_PELT;
                            itemCount = 1;
                        }
                        break;
                    case 2:
                        if (QuestManager.states[2] == QuestManager.STATE_ACCEPTED && QuestManager.instance.needsItems(2) && rareRoll != 0) {
                            itemId = ItemTable.ITEM_REFINED_IRON;
                            itemCount = 1;
                        }
                        break;
                    case 4:
                        if (QuestManager.states[3] == QuestManager.STATE_ACCEPTED && QuestManager.instance.needsItems(3) && rareRoll != 0) {
                            itemId = ItemTable.ITEM_BEAST_BONE;
                            itemCount = 1;
                        }
                        break;
                    case 5:
                    case 6:
                        if (QuestManager.states[4] == QuestManager.STATE_ACCEPTED && QuestManager.instance.needsItems(4) && rareRoll != 0) {
                            itemId = ItemTable.ITEM_GHOST_GATE_TOKEN;
                            itemCount = 1;
                        }
                }

                // Money that was not replaced becomes one of item 5 in 10 percent of cases.
                if (itemId == ItemTable.ITEM_MONEY && Util.randomUpTo(100) < 10) {
                    itemId = 5;
                    itemCount = 1;
                }

                spawnDrop(itemId, itemCount, entity.posX, entity.posY);
            }

            // A new random enemy is added only while spawnCount is below spawnLimit, so a map
            // holds at most spawnLimit enemy spawns in total.
            if (!noSpawn) {
                HudPanel.instance.countDown();
                if (spawnCount < spawnLimit) {
                    int enemyType = ResourceRegistry.randomEnemy().id;
                    int facing = Util.randomUpTo(2);

                    int x = 0;
                    int y = Util.randomUpTo(80) + 5;

                    // respawn outside the visible area around the player
                    int found = 0;
                    while (found == 0) {
                        // x spans 5 plus randomUpTo(450). With player.posX 200 and centerX 120,
                        // the visible span is 80 to 320, so x 300 is drawn again and x 400 is
                        // kept.
                        x = Util.randomUpTo(450) + 5;
                        // a screen that shows the whole field around the player leaves no such place: any x will do
                        if (x >= player.posX - GameCanvas.centerX && x <= player.posX + GameCanvas.centerX
                                && (player.posX - GameCanvas.centerX > 5 || player.posX + GameCanvas.centerX < 455))
                            continue;
                        found = 1;
                    }
                    spawnEnemy(enemyType, facing, x, y);
                }
            }
        }
    }

    /**
     * Builds a separate hero at 0,0 with an empty GameState; it is neither stored in player nor
     * added to the world.
     */
    public PlayerUnit createPlayerActor(int id) {
        PlayerUnit actor = new PlayerUnit(ResourceRegistry.findHero(id), id, 0, 0, 0);
        actor.stats = new GameState();
        return actor;
    }

    public void spawnPlayer(int id, int mode, int x, int y) {
        // The first call builds the hero at level 1 with full HP and MP and all five skill levels
        // at 5, and focuses the camera on it. Later calls reuse the static player.
        if (player == null) {
            player = new PlayerUnit(ResourceRegistry.findHero(id), id, mode, x, y);
            player.stats = unitStats.createState(1, 0, 0, 0, 0, 0);
            player.stats.hp = player.stats.maxHp;
            player.stats.mp = player.stats.maxMp;

            int[] values = {5, 5, 5, 5, 5};
            unitStats.applySkillLevels(player, values);
            stage.setFocus(player);
            addEntity(player, 0);
        } else {
            if (MainMenuScreen.selectedSave != null) {
                // continuing: the hero stays at the saved place
                mode = player.hFacing;
                x = player.posX;
                y = player.posY;
            }
            player.hFacing = mode;
            player.setCenter(x, y, 0);
            player.setAnimation(0, mode);
            // A fresh entry adds the hero to the new map's array; a continued save only clears
            // selectedSave, so the save is consumed once.
            if (MainMenuScreen.selectedSave == null) addEntity(player, 0);
            else MainMenuScreen.selectedSave = null;
        }
    }

    public void spawnBoss(int id, int facing, int x, int y) {
        Monster monster = new Monster(ResourceRegistry.findBoss(id), id, facing, x, y);
        // Bosses always get level 1 stats and start at full HP; they do not raise spawnCount.
        monster.stats = unitStats.makeBossStats(1, id);
        monster.stats.hp = monster.stats.maxHp;
        addEntity(monster, 0);
    }

    public void spawnEnemy(int id, int facing, int x, int y) {
        Enemy enemy = new Enemy(ResourceRegistry.findEnemy(id), id, facing, x, y);
        int level;
        // Scene ids of 100 and above read levelSpawnTable; lower scenes use level 1.
        if (SceneManager.currentSceneId >= 100) {
            level = levelSpawnTable[currentMapId / 100 - 1][currentMapId % 100] + Util.randomUpTo(3);
        } else {
            level = 1;
        }
        enemy.stats = unitStats.makeEnemyStats(level, id);
        enemy.stats.hp = enemy.stats.maxHp;
        addEntity(enemy, 0);
        // Counted for file-placed and respawned enemies alike.
        spawnCount++;
    }

    public void spawnNpc(int id, int mode, int x, int y) {
        BattleButton npc = new BattleButton(ResourceRegistry.findNpc(id), id, mode, x, y);

        // Lists the quests each NPC id can give; NPC 6 only gets a fixed facing and no quests.
        switch (id) {
            case 1:
                npc.questIds = new int[3];
                npc.questIds[0] = 1;
                npc.questIds[1] = 5;
                npc.questIds[2] = 6;
                break;
            case 2:
                npc.questIds = new int[1];
                npc.questIds[0] = 2;
                break;
            case 3:
                npc.questIds = new int[1];
                npc.questIds[0] = 3;
                break;
            case 4:
                npc.questIds = new int[1];
                npc.questIds[0] = 4;
                break;
            case 5:
                npc.questIds = new int[1];
                npc.questIds[0] = 0;
                break;
            case 6:
                npc.hFacing = 1;
                break;
        }

        if (npc.questIds != null) {
            // The last listed quest whose state is not STATE_NONE becomes the NPC's quest; if none
            // has started, questId keeps the value set by the constructor.
            for (int k = 0; k < npc.questIds.length; k++) {
                if (QuestManager.instance.getState(npc.questIds[k]) != QuestManager.STATE_NONE)
                    npc.questId = npc.questIds[k];
            }
        }

        addEntity(npc, 0);
    }

    public void spawnThing(int id, int layer, int x, int y) {
        addEntity(new IconSprite(ResourceRegistry.findThing(id), id, x, y), layer);
    }

    public void spawnDrop(int itemId, int count, int x, int y) {
        BlinkingIcon icon = new BlinkingIcon(itemId, count, x, y);
        // Money labels carry the amount, as "12 " followed by the item name; other drops show only
        // the name.
        if (itemId == ItemTable.ITEM_MONEY) icon.label = new StringBuffer().append(count).append(" ").append(ItemTable.instance.getName(itemId)).toString();
        else icon.label = ItemTable.instance.getName(itemId);
        addEntity(icon, 0);
    }

    public void spawnEffect(int side, int effectMode, int effectId, int facing, int x, int y, int power, int accuracy) {
        // Effects always go to the main layer, so they are depth-sorted with the actors.
        addEntity(new Sprite(ResourceRegistry.findEffect(effectId), side, Widget.KIND_EFFECT, effectMode, effectId, facing, x, y, power, accuracy), 0);
    }

    /**
     * Layer 0 skips entities once its 30 slots are full; layers other than 0, 1 and 2 are ignored.
     */
    public void addEntity(Widget entity, int layer) {
        switch (layer) {
            case 0:
                if (entityCount < entities.length) entities[entityCount++] = entity;
                break;
            case 1:
                backEntities[backCount++] = entity;
                break;
            case 2:
                frontEntities[frontCount++] = entity;
        }
    }

    public void sortEntities() {
        // Orders by posY ascending, so entities lower on screen are drawn later and appear in
        // front; entities with equal posY keep no fixed order.
        for (int i = 0; i < entityCount; ++i) {
            int min = i;
            for (int k = i + 1; k < entityCount; ++k) {
                if (entities[i].posY > entities[k].posY) {
                    min = k;
                    Widget temp = entities[i];
                    entities[i] = entities[min];
                    entities[min] = temp;
                }
            }
        }
    }

    public void paintEntities(Graphics graphics) {
        // Draw order is map, back layer, sorted main layer, then front layer; placeActor runs
        // before each draw to position the entity against the map view.
        stage.paint(graphics);

        for (int i = 0; i < backCount; ++i) {
            stage.placeActor(backEntities[i]);
            backEntities[i].draw(graphics);
        }

        sortEntities();

        for (int i = 0; i < entityCount; ++i) {
            stage.placeActor(entities[i]);
            entities[i].draw(graphics);
        }

        for (int i = 0; i < frontCount; ++i) {
            stage.placeActor(frontEntities[i]);
            frontEntities[i].draw(graphics);
        }
    }

    public void paintNearbyItem(Graphics graphics) {
        if (nearbyItem != null) {
            // The box is 10 pixels wider than the label and lineHeight + 8 high, centered on
            // centerX; the text sits 4 pixels below its top.
            int width = TextUtil.font.stringWidth(nearbyItem.label) + 10;
            GraphicsUtil.drawRoundFrame(graphics, GameCanvas.centerX - width / 2, labelY, width, TextUtil.lineHeight + 8, 3158064, 13558684, 13558684, 5);
            graphics.setColor(16777215);
            graphics.drawString(nearbyItem.label, GameCanvas.centerX, labelY + 4, Graphics.TOP | Graphics.HCENTER);
        }
    }

    public void paintNearbyNpc(Graphics graphics) {
        if (nearbyNpc != null) {
            // Uses the NPC's title from npcTitles rather than a label stored on the NPC.
            int width = TextUtil.font.stringWidth(npcTitles[nearbyNpc.id]) + 10;
            GraphicsUtil.drawRoundFrame(graphics, GameCanvas.centerX - width / 2, labelY, width, TextUtil.lineHeight + 8, 3158064, 13558684, 13558684, 5);
            graphics.setColor(16777215);
            graphics.drawString(npcTitles[nearbyNpc.id], GameCanvas.centerX, labelY + 4, Graphics.TOP | Graphics.HCENTER);
        }
    }

}
