/**
 * Tracks seven quests in the static states array, with each quest's data in a LevelInfo built by
 * the constructor. The constructor also sets the static instance that questText depends on.
 * setState stores a state, points the quest's NPC at it for any state except NONE, and on FINISHED
 * advances the map level. Quest items are removed and the money reward paid only when the quest
 * was not already finished. questText promotes an accepted item quest to REACHED once enough items
 * are held, then picks the text segment at state - 1. getItemProgress returns the needed and held
 * counts, reading a negative held count as 0.
 */
class QuestManager {

    public static final int QUEST_COUNT = 7;

    public static final int STATE_NONE = 0;
    public static final int STATE_OFFERED = 1;
    public static final int STATE_ACCEPTED = 2;
    public static final int STATE_REACHED = 3;
    public static final int STATE_FINISHED = 4;

    public static QuestManager instance;
    public static int[] states = new int[QUEST_COUNT];
    public static LevelInfo[] quests = new LevelInfo[QUEST_COUNT];

    public QuestManager() {
        instance = this;
        for (int i = 0; i < QUEST_COUNT; i++) {
            quests[i] = new LevelInfo(i);
        }
    }

    public void init() {
        for (int i = 0; i < QUEST_COUNT; i++) {
            states[i] = STATE_NONE;
        }
    }

    public int getState(int q) {
        return states[q];
    }

    public void setState(int q, int state) {
        int previous = states[q];
        states[q] = state;
        // the NPC that gives the quest shows the new sign at once
        if (state != STATE_NONE) {
            GameWorld.instance.setNpcQuest(quests[q].npcId, q);
        }
        if (state == STATE_FINISHED) {
            MapScreen.current.setLevel(q + 1);
            // reward only on a real change, not when a save is loaded
            if (previous != STATE_FINISHED) {
                if (quests[q].itemId >= 0) {
                    InventoryManager.instance.removeAll(quests[q].itemId);
                }
                InventoryManager.instance.addItem(ItemTable.ITEM_MONEY, quests[q].reward);
            }
        }
    }

    public int[] getItemProgress(int q) {
        int have = InventoryManager.instance.getQuantity(quests[q].itemId);
        if (have < 0) {
            have = 0;
        }
        return new int[]{quests[q].itemCount, have};
    }

    public boolean needsItems(int q) {
        int[] info = getItemProgress(q);
        return info[1] < info[0];
    }

    public static String questText(String file, int q) {
        if (states[q] == STATE_ACCEPTED && quests[q].itemId >= 0 && !instance.needsItems(q)) {
            instance.setState(q, STATE_REACHED);
        }
        return TextUtil.pathSegment(file, states[q] - 1);
    }
}
