import java.io.File;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;
import org.microemu.device.j2se.J2SEMutableImage;

/**
 * Test helper: starts NewGangho in MicroEmulator's headless phone (240x320, RMS in memory,
 * the game's classes on the system class loader) and drives its ticks and keys by hand.
 */
class Phone {

    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

    static MainCanvas canvas;

    static synchronized MainCanvas start() throws Exception {
        if (canvas == null) {
            Headless.main(new String[] {"--appclassloader", "system", "--rms", "memory",
                    "--resizableDevice", "240", "320", "NewGangho"});
            for (int i = 0; i < 200 && MainCanvas.instance == null; i++) {
                Thread.sleep(50);
            }
            canvas = MainCanvas.instance;
            MainCanvas.timer.onPause(); // the tests tick the game themselves
            Thread.sleep(300);
        }
        return canvas;
    }

    static void tick(int n) throws Exception {
        for (int i = 0; i < n; i++) {
            canvas.tick();
            while (GameCanvas.connecting) {
                Thread.sleep(10);
            }
        }
    }

    /** Presses and releases a key, then lets one tick run. */
    static void key(int k) throws Exception {
        canvas.keyPressed(k);
        canvas.keyReleased(k);
        tick(1);
    }

    static void keys(int k, int times) throws Exception {
        for (int i = 0; i < times; i++) {
            key(k);
        }
    }

    static void shot(String name) throws Exception {
        J2SEMutableImage img = (J2SEMutableImage) Image.createImage(GameCanvas.screenWidth, GameCanvas.screenHeight);
        canvas.paint(img.getGraphics());
        ImageIO.write((java.awt.image.BufferedImage) img.getImage(), "png", new File("target/" + name + ".png"));
    }
}
