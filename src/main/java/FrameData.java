/**
 * Plain record of a rectangle and an anchor point, filled once by the constructor; reset has an
 * empty body.
 */
class FrameData {

    public int x;
    public int y;
    public int width;
    public int height;
    public int anchorX;
    public int anchorY;

    public FrameData(int x, int y, int width, int height, int anchorX, int anchorY) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.anchorX = anchorX;
        this.anchorY = anchorY;
    }

    public void reset() {
    }
}
