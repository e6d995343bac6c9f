import javax.microedition.lcdui.Graphics;

interface GameScreen {
    public void init();

    public void reset();

    public void paint(Graphics graphics);

    public void keyPressed(int i);

    void handleKey(int i);

    public void release();
}
