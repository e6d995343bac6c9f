class Slot {
    public int frame;
    public int startX;
    public int startY;
    public int endX;
    public int endY;

    public Slot() { }

    public Slot(int frame, int startX, int startY, int endX, int endY) {
        this.frame = frame;
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;
    }
}
