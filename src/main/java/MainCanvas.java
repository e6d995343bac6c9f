import javax.microedition.lcdui.Display;

class MainCanvas extends GameCanvas implements Screen {

    public static final byte TITLE_STATE = 1;
    public static final byte MENU_STATE = 2;
    public static final byte GAME_STATE = 4;
    public static LoopThread timer;
    private LogoScreen titleScreen;
    private MainMenuScreen menuScreen;

    public SceneManager gameScene;
    public NewGangho game;
    public static SoundPlayer soundManager;
    public static MainCanvas instance;

    public MainCanvas(NewGangho g) {
        game = g;
        instance = this;
        timer = new LoopThread(this);
        gameScene = new SceneManager();
        titleScreen = new LogoScreen();
        menuScreen = new MainMenuScreen();
        soundManager = new SoundPlayer();
        timer.start(100);
        switchState(TITLE_STATE);
        Display.getDisplay(game).setCurrent(this);
    }

    public void updateTimer(long t) {
        timer.setInterval(t);
    }

    public void switchState(int state) {
        switch (state) {
            case TITLE_STATE:
                setScene(titleScreen);

                return;
            case MENU_STATE:
                setScene(menuScreen);

                return;
            case GAME_STATE:
                connecting = true;
                setScene(gameScene);

                return;
        }
    }

    public void redraw() {
        repaint(0, 0, screenWidth, screenHeight);
        serviceRepaints();
    }

    public void release() {
        timer.onPause();
        timer = null;
        titleScreen = null;
        menuScreen = null;
        gameScene = null;
        soundManager = null;
        instance = null;

    }
}
