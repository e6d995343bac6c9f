/*
 * Top-level canvas that creates the shared loop timer, the logo, menu and game scenes and the
 * sound player, starts the loop at 100 ms, shows the logo screen and makes itself current.
 * switchState chooses which scene setScene receives, and entering the game state raises the
 * loading flag first so SceneManager skips painting until its loader clears it. release stops the
 * timer and drops the static references.
 */
import javax.microedition.lcdui.Display;

class MainCanvas extends GameCanvas implements Screen {

    public static final byte LOGO_STATE = 1;
    public static final byte MENU_STATE = 2;
    public static final byte GAME_STATE = 4;
    public static LoopThread timer;
    private LogoScreen logoScreen;
    private MainMenuScreen menuScreen;

    public SceneManager gameScene;
    public NewGangho game;
    public static SoundPlayer soundManager;
    public static MainCanvas instance;

    public MainCanvas(NewGangho midlet) {
        game = midlet;
        instance = this;
        timer = new LoopThread(this);
        gameScene = new SceneManager();
        logoScreen = new LogoScreen();
        menuScreen = new MainMenuScreen();
        soundManager = new SoundPlayer();
        timer.start(100);
        switchState(LOGO_STATE);
        Display.getDisplay(game).setCurrent(this);
    }

    public void updateTimer(long t) {
        timer.setInterval(t);
    }

    public void switchState(int state) {
        switch (state) {
            case LOGO_STATE:
                setScene(logoScreen);

                return;
            case MENU_STATE:
                setScene(menuScreen);

                return;
            case GAME_STATE:
                loading = true;
                setScene(gameScene);

                return;
        }
    }

    public void redraw() {
        repaint(0, 0, screenWidth, screenHeight);
        // serviceRepaints blocks until the queued repaint has been processed, so the frame is
        // drawn before redraw returns.
        serviceRepaints();
    }

    public void release() {
        timer.stop();
        timer = null;
        logoScreen = null;
        menuScreen = null;
        gameScene = null;
        soundManager = null;
        instance = null;

    }
}
