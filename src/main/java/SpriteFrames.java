/*
 * Builds composite sprite frames. Each frame is a list of parts from one sheet of an AnimationSet,
 * plus a hit flag and hit box. The constructor parses the data file in order from
 * Util.mediumBuffer. drawFrame and drawFrameMirrored then draw every part of a frame at the same
 * point through the bank.
 */
import javax.microedition.lcdui.Graphics;

class SpriteFrames {
    private AnimationSet bank;
    private int count;
    private int[] sheetIndex;
    private int[] partCounts;
    private int[][] partIndexes;
    public boolean[] hitFrame;
    public int[] hitLeft;
    public int[] hitRight;
    public int[] hitTop;
    public int[] hitBottom;

    public void reset() {
    }

    public SpriteFrames(String sheetName, String dataName) {
        bank = new AnimationSet(sheetName);
        Util.mediumBuffer.load(dataName);
        int cursor = 0;
        // Layout is a frame count, then for each frame: hit flag, left, right, top, bottom, sheet
        // index, part count and that many part indexes. A frame with 3 parts takes 10 values.
        count = Util.mediumBuffer.data[cursor++];
        hitFrame = new boolean[count];
        hitLeft = new int[count];
        hitRight = new int[count];
        hitTop = new int[count];
        hitBottom = new int[count];
        sheetIndex = new int[count];
        partCounts = new int[count];
        partIndexes = new int[count][];
        for (int i = 0; i < count; ++i) {
            // Only a value of exactly 1 marks a hit frame; any other value leaves it false.
            if (Util.mediumBuffer.data[cursor++] == 1) {
                hitFrame[i] = true;
            }
            hitLeft[i] = Util.mediumBuffer.data[cursor++];
            hitRight[i] = Util.mediumBuffer.data[cursor++];
            hitTop[i] = Util.mediumBuffer.data[cursor++];
            hitBottom[i] = Util.mediumBuffer.data[cursor++];
            sheetIndex[i] = Util.mediumBuffer.data[cursor++];
            partCounts[i] = Util.mediumBuffer.data[cursor++];
            partIndexes[i] = new int[partCounts[i]];
            for (int j = 0; j < partCounts[i]; ++j) {
                partIndexes[i][j] = Util.mediumBuffer.data[cursor++];
            }
        }
    }

    public void drawFrame(Graphics g, int index, int x, int y) {
        for (int i = 0; i < partCounts[index]; ++i) {
            // Parts are drawn in stored order, so later parts paint over earlier ones.
            bank.drawFrame(g, sheetIndex[index], partIndexes[index][i], x, y);
        }
    }

    public void drawFrameMirrored(Graphics g, int index, int x, int y) {
        for (int i = 0; i < partCounts[index]; ++i) {
            bank.drawFrameMirrored(g, sheetIndex[index], partIndexes[index][i], x, y);
        }
    }
}
