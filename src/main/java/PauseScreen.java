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
        graphics.drawImage(pauseImage, GameCanvas.centerX, GameCanvas.centerY, 3);
    }

    public void keyPressed(int key) {
        switch (key) {
            case -7:
                GameCore.instance.leaveScreen();
                SoundPlayer player = MainCanvas.soundManager;
                SoundPlayer.volumeEnabled = true;
                player = MainCanvas.soundManager;
                if (SoundPlayer.loop) {
                    player = MainCanvas.soundManager;
                    player = MainCanvas.soundManager;
                    player.play(SoundPlayer.currentSound, true);
                }
        }
    }

    public void keyReleased(int key) {
    }

    public void tick() {
    }

}
