class LevelInfo {

    public static final byte TYPE_A = 0;
    public static final byte TYPE_B = 1;
    public static final byte TYPE_C = 2;
    public static final byte TYPE_D = 3;
    public static final byte TYPE_E = 4;
    public static final byte TYPE_F = 5;
    public static final byte TYPE_G = 6;
    public int levelId;
    public int type;
    public int width;
    public int height;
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

    public LevelInfo(int i) {
        String text = Util.readText("qInf.txt");
        TextTokenizer holder = new TextTokenizer(text, "/");
        TextTokenizer record;
        int id = 0;
        while (holder.hasMoreTokens()) {
            record = new TextTokenizer(holder.nextToken().trim(), ":");
            int field = Integer.parseInt(record.nextToken().trim());
            if (field == i) {
                levelId = field;
                while (record.hasMoreTokens()) {
                    type = Integer.parseInt(record.nextToken().trim());
                    width = Integer.parseInt(record.nextToken().trim());
                    height = Integer.parseInt(record.nextToken().trim());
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
