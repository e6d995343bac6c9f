/*
 * Full-screen MIDP canvas that measures the screen once into statics and forwards ticks, paints
 * and key events to the current GameScreen. One lock serializes scene swaps with those calls.
 * While loading is set, ticks and keys are dropped but painting continues. redraw, supplied by a
 * subclass, runs after each tick outside the lock.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

abstract class GameCanvas extends Canvas {

    public static int screenWidth;
    public static int screenHeight;
    public static int centerX;
    public static int centerY;
    public static int screenMode;
    public static boolean loading;
    public static int errorCode;

    private final Object lock = new Object();
    protected GameScreen scene;

    public GameCanvas() {
        setFullScreenMode(true);
        screenWidth = getWidth();
        screenHeight = getHeight();
        centerX = screenWidth >> 1;
        centerY = screenHeight >> 1;
        // Width buckets: below 176 gives 120, below 240 gives 176, below 320 gives 240, otherwise
        // 320, so a 200-wide screen gets 176.
        screenMode = screenWidth < 176 ? 120 : screenWidth < 240 ? 176 : screenWidth < 320 ? 240 : 320;
    }

    public void setScene(GameScreen s) {
        synchronized (lock) {
            if (scene != null) {
                // The old scene exits before the new one inits, both under the lock, so no tick,
                // paint or key sees a half-switched scene.
                scene.exit();
            }
            scene = s;
            s.init();
        }
    }

    public void tick() {
        synchronized (lock) {
            if (!loading && scene != null) {
                scene.tick();
            }
        }
        redraw();
    }

    public abstract void redraw();

    protected void paint(Graphics g) {
        synchronized (lock) {
            if (scene != null) {
                scene.paint(g);
            }
        }
    }

    protected void keyPressed(int k) {
        synchronized (lock) {
            if (!loading && scene != null) {
                scene.keyPressed(k);
            }
        }
    }

    protected void keyReleased(int k) {
        synchronized (lock) {
            if (!loading && scene != null) {
                scene.keyReleased(k);
            }
        }
    }
}
