class FrameData {

    public int x;
    public int y;
    public int width;
    public int height;
    public int flags;
    public int depth;

    public FrameData(int x, int y, int width, int height, int flags, int depth) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.flags = flags;
        this.depth = depth;
    }

    public void reset() {
    }
}
