/*
 * Parses a packed resource into named sprite sheets and forwards drawing calls to them by sheet
 * index. The constructor reads the shared medium buffer once, front to back: a sheet count, then
 * for each sheet one skipped byte, a name, a part count and six bytes per part. reset asks every
 * sheet to update its frames.
 */
import javax.microedition.lcdui.Graphics;

class AnimationSet {
    private SpriteFrames2[] sheets;

    public AnimationSet(String resource) {
        Util.mediumBuffer.load(resource);
        int pos = 0;
        // Counts are read as signed bytes, so the sheet count and each part count must stay within
        // 0..127.
        byte count = Util.mediumBuffer.data[pos++];
        sheets = new SpriteFrames2[count];
        for (int i = 0; i < count; i++) {
            pos++;
            int start = pos;
            int len = 0;
            // the name runs up to a '>' terminator
            while (Util.mediumBuffer.data[pos++] != 62) {
                len++;
            }
            String name = new String(Util.mediumBuffer.data, start, len);
            byte partCount = Util.mediumBuffer.data[pos++];
            FrameData[] parts = new FrameData[partCount];
            for (int j = 0; j < partCount; j++) {
                // The first four fields are masked to 0..255, while the last two stay signed,
                // -128..127.
                parts[j] = new FrameData(
                    Util.mediumBuffer.data[pos++] & 0xFF,
                    Util.mediumBuffer.data[pos++] & 0xFF,
                    Util.mediumBuffer.data[pos++] & 0xFF,
                    Util.mediumBuffer.data[pos++] & 0xFF,
                    Util.mediumBuffer.data[pos++],
                    Util.mediumBuffer.data[pos++]
                );
            }
            sheets[i] = new SpriteFrames2(name, parts);
        }
    }

    public void drawFrame(Graphics g, int sheet, int frame, int x, int y) {
        sheets[sheet].drawFrame(g, frame, x, y);
    }

    public void drawFrameMirrored(Graphics g, int sheet, int frame, int x, int y) {
        sheets[sheet].drawFrameMirrored(g, frame, x, y);
    }

    public void reset() {
        for (int i = 0; i < sheets.length; i++) {
            sheets[i].updateFrames();
        }
    }
}
