/*
 * Drives the front menu carousel and in-play pause through the test phone. Where no state field
 * shows a change, whole rendered screens are compared instead. Options are checked both in memory
 * and in record store 12, whose bytes hold speed, volume and a third value. title resets
 * screenState to 0 before reaching the carousel, and deleteOptions removes the record so a test
 * starts from defaults.
 */
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.device.j2se.J2SEMutableImage;
import org.microemu.log.Logger;
import org.microemu.log.LoggerAppender;
import org.microemu.log.LoggingEvent;

import static org.junit.Assert.*;

/** The front menu's options, help, about and more games; pause and resume in play. */
public class FrontMenuTest {

    /** The intro, then the carousel (no slot is used in this class). */
    private static void title() throws Exception {
        Phone.start();
        MainMenuScreen.screenState = 0;
        Phone.frontMenu();
    }

    private static void deleteOptions() {
        try {
            // Throws when the store does not exist; that is ignored, so the caller always proceeds
            // without the record.
            RecordStore.deleteRecordStore("12");
        } catch (Exception e) {
            // not there yet
        }
    }

    private static int[] screen() {
        J2SEMutableImage img = (J2SEMutableImage) Image.createImage(GameCanvas.screenWidth, GameCanvas.screenHeight);
        Phone.canvas.paint(img.getGraphics());
        java.awt.image.BufferedImage b = (java.awt.image.BufferedImage) img.getImage();
        // Returns the whole screen's ARGB pixels row by row, so two frames differ if any single
        // pixel differs.
        return b.getRGB(0, 0, b.getWidth(), b.getHeight(), null, 0, b.getWidth());
    }

    @Test
    public void optionsAreKeptInRecord12AndAppliedAtTheNextStart() throws Exception {
        deleteOptions();
        title();
        Phone.menuItem(2);
        assertEquals(MainMenuScreen.SUB_OPTIONS, MainMenuScreen.subState);
        Phone.keys(Phone.LEFT, 2); // speed 5 -> 3
        Phone.key(Phone.DOWN);
        Phone.key(Phone.RIGHT); // volume 3 -> 4
        Phone.key(Phone.FIRE);
        assertEquals(MainMenuScreen.SUB_MAIN, MainMenuScreen.subState);
        // The record stores speed, then volume, then a third byte that stays at 1.
        assertEquals("[3, 4, 1]", Arrays.toString(Util.loadRecord("12")));

        // a restart: the values in memory are gone, and the game reads the record as it starts
        OptionsMenu.speedLevel = 5;
        OptionsMenu.soundLevel = 3;
        MainMenuScreen.screenState = 0;
        Phone.newGameInTown();
        assertEquals(3, OptionsMenu.speedLevel);
        assertEquals(4, OptionsMenu.soundLevel);
        // The loop interval is 60 ms plus 20 for each speed step below 5, so speed 3 gives 100 ms.
        assertEquals(60 + (5 - 3) * 20, MainCanvas.timer.intervalMs);
    }

    @Test
    public void optionsRecordDefaultsAndCancel() throws Exception {
        deleteOptions();
        MainMenuScreen.screenState = 0;
        Phone.start();
        Phone.newGameInTown(); // with no record the game writes the defaults and runs at full speed
        // With no record, the defaults 5, 3, 1 are written, and speed 5 means the bare 60 ms
        // interval.
        assertEquals("[5, 3, 1]", Arrays.toString(Util.loadRecord("12")));
        assertEquals(60, MainCanvas.timer.intervalMs);

        title();
        Phone.menuItem(2);
        Phone.key(Phone.LEFT);
        Phone.key(Phone.SOFT_RIGHT); // cancel: back, nothing kept
        assertEquals(MainMenuScreen.SUB_MAIN, MainMenuScreen.subState);
        assertEquals(5, OptionsMenu.speedLevel);
        assertEquals("[5, 3, 1]", Arrays.toString(Util.loadRecord("12")));
    }

    @Test
    public void helpPagesAndChooser() throws Exception {
        title();
        Phone.menuItem(3);
        assertEquals(MainMenuScreen.SUB_HELP, MainMenuScreen.subState);
        int[] contents = screen();
        Phone.keys(Phone.DOWN, 2);
        Phone.key(Phone.FIRE); // "characters", page 1 of 2
        int[] page1 = screen();
        // Each step compares the new frame with the one before it. Two backs return first to the
        // contents page and then to the main menu.
        assertFalse(Arrays.equals(contents, page1));
        Phone.key(Phone.RIGHT); // page 2: the chooser of the two heroes
        int[] chooser = screen();
        assertFalse(Arrays.equals(page1, chooser));
        Phone.key(Phone.DOWN);
        int[] second = screen();
        assertFalse(Arrays.equals(chooser, second));
        Phone.key(Phone.FIRE); // the second hero's page
        assertFalse(Arrays.equals(second, screen()));
        Phone.key(Phone.SOFT_RIGHT);
        assertTrue(Arrays.equals(contents, screen()));
        Phone.key(Phone.SOFT_RIGHT);
        assertEquals(MainMenuScreen.SUB_MAIN, MainMenuScreen.subState);
    }

    @Test
    public void aboutHasThreePages() throws Exception {
        title();
        Phone.menuItem(4);
        assertEquals(MainMenuScreen.SUB_ABOUT, MainMenuScreen.subState);
        // The fourth frame equals the third, so paging stops at the third page. Two LEFT presses
        // return to the frame captured first.
        Phone.keys(Phone.LEFT, 2);
        int[][] pages = new int[4][];
        for (int i = 0; i < 4; i++) {
            pages[i] = screen();
            Phone.key(Phone.RIGHT);
        }
        assertFalse(Arrays.equals(pages[0], pages[1]));
        assertFalse(Arrays.equals(pages[1], pages[2]));
        assertTrue(Arrays.equals(pages[2], pages[3]));
        Phone.keys(Phone.LEFT, 2);
        assertTrue(Arrays.equals(pages[0], screen()));
        Phone.key(Phone.FIRE);
        assertEquals(MainMenuScreen.SUB_MAIN, MainMenuScreen.subState);
    }

    @Test
    public void moreGamesAsksThePhoneToOpenTheUrl() throws Exception {
        // Collects every emulator log message, because the platform request for the address shows
        // up only there. The test waits up to 20 × 50 ms for it.
        final Vector messages = new Vector();
        LoggerAppender log = new LoggerAppender() {
            public void append(LoggingEvent e) {
                messages.addElement(e.getMessage());
            }
        };
        Logger.addAppender(log);
        title();
        Phone.menuItem(5);
        for (int i = 0; i < 20 && messages.toString().indexOf("forward.jsp") < 0; i++) {
            Thread.sleep(50);
        }
        Logger.removeAppender(log);
        assertTrue(messages.toString(), messages.toString().indexOf("http://3g.publisher.example/forward.jsp") >= 0);
        Phone.tick(5);
        // After the request, the front menu scene is still shown in its main sub-state.
        assertSame(MainMenuScreen.instance, Phone.canvas.scene);
        assertEquals(MainMenuScreen.SUB_MAIN, MainMenuScreen.subState);
    }

    @Test
    public void pauseStopsTheFieldAndResumes() throws Exception {
        MainMenuScreen.screenState = 0;
        Phone.start();
        Phone.newGameInTown();
        // The right soft key pauses: the pause screen becomes active, sound turns off, and the
        // hero ignores RIGHT held for 10 ticks. The same key then resumes, turning sound back on
        // with sound 1, and the hero moves right.
        Phone.key(Phone.SOFT_RIGHT);
        assertTrue(GameCore.instance.screenActive);
        assertSame(GameCore.instance.pauseScreen, GameCore.instance.currentScreen);
        assertFalse(SoundPlayer.volumeEnabled);
        int x = GameWorld.player.posX;
        Phone.canvas.keyPressed(Phone.RIGHT);
        Phone.tick(10);
        Phone.canvas.keyReleased(Phone.RIGHT);
        assertEquals(x, GameWorld.player.posX);

        Phone.key(Phone.SOFT_RIGHT);
        assertFalse(GameCore.instance.screenActive);
        assertTrue(SoundPlayer.volumeEnabled);
        assertEquals(1, SoundPlayer.currentSound); // the town music plays again
        Phone.canvas.keyPressed(Phone.RIGHT);
        Phone.tick(10);
        Phone.canvas.keyReleased(Phone.RIGHT);
        assertTrue(GameWorld.player.posX > x);
    }

    @Test
    public void theLoopRunsAgainWhenStartedAfterAPause() throws Exception {
        title(); // Phone.start paused the game's loop
        // The loop's private thread is read by reflection. Stopping the loop must let that thread
        // end within 3 seconds.
        MainCanvas.timer.start(1000); // started again, as at a resume
        Field f = LoopThread.class.getDeclaredField("thread");
        f.setAccessible(true);
        Thread thread = (Thread) f.get(MainCanvas.timer);
        assertTrue(thread.isAlive());
        assertEquals(1000, MainCanvas.timer.intervalMs);
        MainCanvas.timer.stop(); // the tests tick by hand again
        thread.join(3000);
        assertFalse(thread.isAlive());
    }
}
