/*
 * Contract that lets a host set up and tear down a screen with init and exit, paint it, pass it
 * key presses and releases, and advance it each tick.
 */
import javax.microedition.lcdui.Graphics;

interface GameScreen {
    public void init();

    public void exit();

    public void paint(Graphics graphics);

    public void keyPressed(int keyCode);

    void keyReleased(int keyCode);

    public void tick();
}
