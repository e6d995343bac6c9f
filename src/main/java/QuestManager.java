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

    public void setState(int q, int s) {
        int previous = states[q];
        states[q] = s;
        // the NPC that gives the quest shows the new sign at once
        if (s != STATE_NONE) {
            GameWorld.instance.setNpcQuest(quests[q].type, q);
        }
        if (s == STATE_FINISHED) {
            MapScreen.current.setLevel(q + 1);
            // reward only on a real change, not when a save is loaded
            if (previous != STATE_FINISHED) {
                if (quests[q].width >= 0) {
                    InventoryManager.instance.removeAll(quests[q].width);
                }
                InventoryManager.instance.addItem(33, quests[q].reward);
            }
        }
    }

    public int[] getSlotInfo(int q) {
        int have = InventoryManager.instance.getQuantity(quests[q].width);
        if (have < 0) {
            have = 0;
        }
        return new int[]{quests[q].height, have};
    }

    public boolean containsSlot(int q) {
        int[] info = getSlotInfo(q);
        return info[1] < info[0];
    }

    public static String findStatus(String file, int q) {
        if (states[q] == STATE_ACCEPTED && quests[q].width >= 0 && !instance.containsSlot(q)) {
            instance.setState(q, STATE_REACHED);
        }
        return TextUtil.pathSegment(file, states[q] - 1);
    }
}
