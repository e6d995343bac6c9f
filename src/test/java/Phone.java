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

    /**
     * Negative codes go straight to keyPressed/keyReleased; digit and star/hash keys are passed
     * elsewhere as their characters ('5', '0', '#').
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

    static MainCanvas canvas;

    /**
     * Starts the emulator once per JVM; every later call and every test class share this canvas
     * and the game's static state.
     */
    static synchronized MainCanvas start() throws Exception {
        if (canvas == null) {
            Headless.main(new String[] {"--appclassloader", "system", "--rms", "memory",
                    "--resizableDevice", "240", "320", "NewGangho"});
            // Waits at most 200 × 50 ms = 10 s for the game to create its canvas; if it never
            // does, canvas stays null and later calls fail.
            for (int i = 0; i < 200 && MainCanvas.instance == null; i++) {
                Thread.sleep(50);
            }
            canvas = MainCanvas.instance;
            MainCanvas.timer.stop(); // the tests tick the game themselves
            Thread.sleep(300);
        }
        return canvas;
    }

    static void tick(int n) throws Exception {
        for (int i = 0; i < n; i++) {
            canvas.tick();
            // Each counted tick waits out a scene load, so the next tick runs on the loaded scene;
            // a load that never ends blocks the test here.
            while (GameCanvas.loading) {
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

    /** Shows the front menu's carousel, as after the logo and the intro. */
    static void frontMenu() throws Exception {
        canvas.switchState(MainCanvas.MENU_STATE);
        tick(2);
        key(FIRE);
        tick(8);
    }

    /** From the carousel just shown, runs item index (0 new game .. 6 exit). */
    static void menuItem(int index) throws Exception {
        boolean used = MainMenuScreen.slotUsed[0] || MainMenuScreen.slotUsed[1] || MainMenuScreen.slotUsed[2];
        // With any slot used the carousel opens on item 1, so the RIGHT presses count from there.
        for (int i = used ? 1 : 0; i < index; i++) {
            key(RIGHT);
            tick(6);
        }
        key(FIRE);
        tick(2);
    }

    /** Transition to a scene as a script's scene jump does, and wait for it to load. */
    static void goTo(int sceneId) throws Exception {
        SceneManager.instance.startTransition(sceneId);
        tick(12);
    }

    /** Presses 5 until the open dialog closes (bounded). */
    static void talkThrough() throws Exception {
        // At most 60 presses; also stops once GameMenu opens, so no FIRE answers a menu the dialog
        // brought up.
        for (int i = 0; i < 60 && SceneManager.instance.dialogOpen && !GameMenu.running; i++) {
            key(FIRE);
            tick(2);
        }
    }

    /** A new game in slot 0: through the opening to hero select, then straight to the town with hero 0. */
    static void newGameInTown() throws Exception {
        frontMenu();
        menuItem(0);
        key(FIRE);
        tick(4);
        talkThrough();
        tick(12);
        goTo(0);
    }

    static void shot(String name) throws Exception {
        J2SEMutableImage img = (J2SEMutableImage) Image.createImage(GameCanvas.screenWidth, GameCanvas.screenHeight);
        canvas.paint(img.getGraphics());
        ImageIO.write((java.awt.image.BufferedImage) img.getImage(), "png", new File("target/" + name + ".png"));
    }
}
