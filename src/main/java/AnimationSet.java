import javax.microedition.lcdui.Graphics;

class AnimationSet {
    private SpriteFrames2[] frames;

    public AnimationSet(String resource) {
        Util.mediumBuffer.load(resource);
        int pos = 0;
        byte count = Util.mediumBuffer.data[pos++];
        frames = new SpriteFrames2[count];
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
                parts[j] = new FrameData(
                    Util.mediumBuffer.data[pos++] & 0xFF,
                    Util.mediumBuffer.data[pos++] & 0xFF,
                    Util.mediumBuffer.data[pos++] & 0xFF,
                    Util.mediumBuffer.data[pos++] & 0xFF,
                    Util.mediumBuffer.data[pos++],
                    Util.mediumBuffer.data[pos++]
                );
            }
            frames[i] = new SpriteFrames2(name, parts);
        }
    }

    public void drawFrame(Graphics g, int frameIndex, int x, int y, int anchor) {
        frames[frameIndex].drawFrame(g, x, y, anchor);
    }

    public void drawFrameClipped(Graphics g, int frameIndex, int x, int y, int anchor) {
        frames[frameIndex].drawFrameRepeated(g, x, y, anchor);
    }

    public void reset() {
        for (int i = 0; i < frames.length; i++) {
            frames[i].updateFrames();
        }
    }
}
