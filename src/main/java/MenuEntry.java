class MenuEntry {

    public int sortOrder;
    public int count;
    public SpriteFrames info;
    public RecordTable icon;
    public int height;
}
