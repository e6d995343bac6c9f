/*
 * MIDlet lifecycle hooks that create a single MainCanvas on the first start and release it when
 * the app is destroyed.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class NewGangho extends MIDlet {

    MainCanvas canvas;

    public void startApp() {
        if (canvas == null) {
            canvas = new MainCanvas(this);
        } else {
            // Later starts, such as a resume after a pause, reuse the existing canvas and only
            // make it current again.
            Display.getDisplay(this).setCurrent(canvas);
        }
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
        if (canvas != null) {
            canvas.release();
        }
    }
}
