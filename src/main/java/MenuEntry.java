/**
 * Plain data record handed to the Enemy constructor: frames, animation table, half-size and id.
 */
class MenuEntry {

    public int halfWidth;
    public int halfHeight;
    public SpriteFrames frames;
    public RecordTable animTable;
    public int id;
}
