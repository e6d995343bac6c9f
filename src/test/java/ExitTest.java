import java.lang.reflect.Field;

import org.junit.Test;
import org.microemu.MIDletBridge;

import static org.junit.Assert.*;

/** Exit from the front menu ends the MIDlet and its loop thread. Alone in its class: it releases the canvas. */
public class ExitTest {

    @Test
    public void exitEndsTheMidletAndItsLoopThread() throws Exception {
        Phone.start();
        Phone.tick(20);
        Phone.frontMenu();
        for (int i = 0; i < 6; i++) { // to item 6, without running it
            Phone.key(Phone.RIGHT);
            Phone.tick(6);
        }
        // the game's loop, running as on the phone (Phone.start stopped the first one)
        LoopThread loop = new LoopThread(Phone.canvas);
        MainCanvas.timer = loop;
        loop.start(1000);
        // The loop's thread is private. It is read so the test can join it after the exit.
        Field f = LoopThread.class.getDeclaredField("thread");
        f.setAccessible(true);
        Thread thread = (Thread) f.get(loop);
        NewGangho midlet = MainCanvas.instance.game;
        // The context exists before the exit, so its absence afterwards shows the exit removed it.
        assertNotNull(MIDletBridge.getMIDletContext(midlet));
        Thread.sleep(300); // the loop sleeps between ticks: a tick caught inside serviceRepaints would wait for a display that is gone

        Phone.canvas.keyPressed(Phone.FIRE); // no tick after: the canvas is released
        // The join is bounded, so a loop that never ends fails the assert instead of hanging the
        // run.
        thread.join(3000);
        assertFalse(thread.isAlive());
        assertNull(MainCanvas.instance);
        assertNull(MIDletBridge.getMIDletContext(midlet));
    }
}
