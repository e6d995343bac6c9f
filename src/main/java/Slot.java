/**
 * Plain holder for a box's left, top, right and bottom edges plus a z value, with no checks.
 */
class Slot {
    public int left;
    public int top;
    public int right;
    public int bottom;
    public int z;

    public Slot() { }

    public Slot(int left, int top, int right, int bottom, int z) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.z = z;
    }
}
