/*
 * Lazily builds and caches sprite entries by kind and id, plus thing items by id, loading each
 * one's files only on its first request. The find methods call register when a slot is empty and
 * return the cached object, so repeated lookups share one entry until a clear method drops it.
 * Enemy entries also go into a pool, in order of registration, for random picks.
 */
import java.util.Vector;

class ResourceRegistry {

    /**
     * Indexed by kind, so kind 1 with id 3 builds the base name b3 and reads b3.mix, b3.ani and
     * b3.act.
     */
    private static final String[] prefixes = {"h", "b", "e", "f", "n"};

    // half width / half depth of the collision box
    private static final int ACTOR_HALF_WIDTH = 10;
    private static final int ACTOR_HALF_DEPTH = 4;

    /**
     * Rows are kinds and columns are ids, so every non-thing kind needs a kind below 5 and an id
     * below 10, or the array access throws.
     */
    private static MenuEntry[][] entries = new MenuEntry[5][10];
    private static MenuItem[] things = new MenuItem[10];
    private static Vector enemies = new Vector();

    public static void register(int kind, int id) {
        if (kind == Widget.KIND_THING) {
            if (things[id] == null) {
                things[id] = new MenuItem(id, "/o/t/" + id + ".png", ACTOR_HALF_WIDTH, ACTOR_HALF_DEPTH);
            }
            return;
        }
        // Returning on an existing entry means a repeated register never adds the same enemy to
        // the pool twice.
        if (entries[kind][id] != null) {
            return;
        }
        String name = prefixes[kind] + id;
        MenuEntry e = new MenuEntry();
        e.frames = new SpriteFrames(name + ".mix", name + ".ani");
        e.animTable = new RecordTable(name + ".act");
        // Effects get a zero collision box, and every other kind gets the actor box.
        if (kind == Widget.KIND_EFFECT) {
            e.halfWidth = 0;
            e.halfHeight = 0;
        } else {
            e.halfWidth = ACTOR_HALF_WIDTH;
            e.halfHeight = ACTOR_HALF_DEPTH;
        }
        e.id = id;
        entries[kind][id] = e;
        if (kind == Widget.KIND_ENEMY) {
            enemies.addElement(e);
        }
    }

    private static MenuEntry find(int kind, int id) {
        if (entries[kind][id] == null) {
            register(kind, id);
        }
        return entries[kind][id];
    }

    public static MenuEntry findHero(int id) {
        return find(Widget.KIND_HERO, id);
    }

    public static MenuEntry findBoss(int id) {
        return find(Widget.KIND_BOSS, id);
    }

    public static MenuEntry findEnemy(int id) {
        return find(Widget.KIND_ENEMY, id);
    }

    public static MenuEntry findEffect(int id) {
        return find(Widget.KIND_EFFECT, id);
    }

    public static MenuEntry findNpc(int id) {
        return find(Widget.KIND_NPC, id);
    }

    public static MenuItem findThing(int id) {
        if (things[id] == null) {
            register(Widget.KIND_THING, id);
        }
        return things[id];
    }

    /**
     * Needs at least one registered enemy, since the index is taken modulo the pool size.
     */
    public static MenuEntry randomEnemy() {
        // randomUpTo(n) can return n itself, so wrap it
        return (MenuEntry) enemies.elementAt(Util.randomUpTo(enemies.size()) % enemies.size());
    }

    public static void clearEntities() {
        // Only rows from KIND_BOSS upward are cleared, so rows below it survive; clearAll then
        // also empties the hero row.
        for (int kind = Widget.KIND_BOSS; kind < entries.length; kind++) {
            for (int id = 0; id < entries[kind].length; id++) {
                entries[kind][id] = null;
            }
        }
        for (int id = 0; id < things.length; id++) {
            things[id] = null;
        }
        enemies.removeAllElements();
    }

    public static void clearAll() {
        clearEntities();
        for (int id = 0; id < entries[Widget.KIND_HERO].length; id++) {
            entries[Widget.KIND_HERO][id] = null;
        }
    }
}
