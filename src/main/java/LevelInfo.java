/**
 * Loads one quest's parameters from qInf.txt, where records are separated by '/' and fields by
 * ':'. The constructor scans every record, and for each whose first field equals the requested id
 * it reads nine fields in order: npc, item, item count, spawn x and y, speed, reward, title and
 * description. With no match every field keeps its default of 0 or null, and the fields not in
 * that list are never set here.
 */
class LevelInfo {

    public static final byte TYPE_A = 0;
    public static final byte TYPE_B = 1;
    public static final byte TYPE_C = 2;
    public static final byte TYPE_D = 3;
    public static final byte TYPE_E = 4;
    public static final byte TYPE_F = 5;
    public static final byte TYPE_G = 6;
    public int questId;
    public int npcId;
    public int itemId;
    public int itemCount;
    public int spawnX;
    public int spawnY;
    public int speed;
    public int reward;
    public String title;
    public String description;
    public String image;
    public int duration;
    public int cost;
    public int level;
    public int bonus;

    public LevelInfo(int quest) {
        String text = Util.readText("qInf.txt");
        TextTokenizer records = new TextTokenizer(text, "/");
        TextTokenizer record;
        while (records.hasMoreTokens()) {
            record = new TextTokenizer(records.nextToken().trim(), ":");
            int recordId = Integer.parseInt(record.nextToken().trim());
            // Scanning does not stop at a match, so a later record with the same id overwrites the
            // earlier values.
            if (recordId == quest) {
                questId = recordId;
                // Reads nine fields per pass while tokens remain, so a longer record keeps its
                // last group; fewer than nine left makes nextToken throw NoSuchElementException.
                while (record.hasMoreTokens()) {
                    npcId = Integer.parseInt(record.nextToken().trim());
                    itemId = Integer.parseInt(record.nextToken().trim());
                    itemCount = Integer.parseInt(record.nextToken().trim());
                    spawnX = Integer.parseInt(record.nextToken().trim());
                    spawnY = Integer.parseInt(record.nextToken().trim());
                    speed = Integer.parseInt(record.nextToken().trim());
                    reward = Integer.parseInt(record.nextToken().trim());
                    title = record.nextToken().trim();
                    description = record.nextToken().trim();
                }
            }
        }
    }
}
