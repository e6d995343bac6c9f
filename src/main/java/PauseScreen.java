/*
 * Shows a pause image centered on the canvas; init loads it and exit drops it. The right soft key
 * leaves the screen, turns sound back on, and restarts the current sound looped if looping was
 * set. Other keys and ticks do nothing.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class PauseScreen implements GameScreen {

    public Image pauseImage;

    public void init() {
        pauseImage = Util.loadImage("/pause.png");
    }

    public void exit() {
        pauseImage = null;
    }

    public void paint(Graphics graphics) {
        graphics.drawImage(pauseImage, GameCanvas.centerX, GameCanvas.centerY, Graphics.VCENTER | Graphics.HCENTER);
    }

    public void keyPressed(int key) {
        switch (key) {
            case Util.KEY_SOFT_RIGHT:
                GameCore.instance.leaveScreen();
                SoundPlayer.volumeEnabled = true;
                if (SoundPlayer.loop) {
                    MainCanvas.soundManager.play(SoundPlayer.currentSound, true);
                }
        }
    }

    public void keyReleased(int key) {
    }

    public void tick() {
    }

}
