/*
 * Runs the hero-selection screen, which shows one of two heroes at a time. init builds each hero's
 * name, wrapped description and animated actor. tick animates the shown hero, and paint draws its
 * name between pulsing arrows, its description and the hero itself. keyPressed switches between
 * the heroes or confirms the choice, and exit releases everything init created. While GameMenu is
 * running, it takes the keys, draws on top and stops the hero animation.
 */
import javax.microedition.lcdui.Graphics;

class TitleScreen implements GameScreen {
    public SceneManager owner;
    private PlayerUnit[] heroes;
    private String[] names;
    private SpriteFrames2 arrowSprite;
    private int selectedIndex;
    private int titleY;
    private int frameCounter;
    private String[][] lines;

    /**
     * Scroll position in pixels for a description too tall for its area. It is reset to 10
     * whenever the selection changes.
     */
    int scrollOffset = 10;

    public TitleScreen(SceneManager owner) {
        this.owner = owner;
    }

    public void init() {
        this.heroes = new PlayerUnit[2];
        this.names = new String[2];
        this.names[0] = "李白";
        this.names[1] = "柳信";
        String[] texts = new String[2];
        texts[0] = "过去<高丽王室武士>\\被祖国抛弃\\变成了中原的杀手\\的悲哀的剑客";
        texts[1] = "忘记了过去，\\与养大自己的屠命客\\相依为命的\\中原的后起之秀";
        this.lines = new String[2][];
        for (int i = 0; i < 2; i++) {
            // Descriptions are wrapped to the full screen width, one array of rows per hero, in
            // the same order as names and heroes.
            this.lines[i] = TextUtil.wrapText(texts[i], GameCanvas.screenWidth);
        }
        this.arrowSprite = new SpriteFrames2("arrowKey.mix");
        for (int i2 = 0; i2 < 2; i2++) {
            // A hero's resources are registered before its actor is created; exit clears them all.
            ResourceRegistry.register(Widget.KIND_HERO, i2);
            this.heroes[i2] = GameWorld.instance.createPlayerActor(i2);
            this.heroes[i2].screenX = GameCanvas.centerX;
            this.heroes[i2].screenY = GameCanvas.centerY;
        }
        // Sets the title row's y for each supported screen mode; any other mode leaves it at 0.
        switch (GameCanvas.screenMode) {
            case 176:
                this.titleY = 14;
                break;
            case 240:
                this.titleY = 50;
                break;
            case 320:
                this.titleY = 18;
                break;
        }
        System.gc();
    }

    public void paint(Graphics graphics) {
        int w = TextUtil.font.stringWidth(this.names[this.selectedIndex]) + 10;
        GraphicsUtil.drawRoundFrame(graphics, GameCanvas.centerX - (w / 2), this.titleY, w, TextUtil.lineHeight + 8, 3158064, 13558684, 13558684, 5);
        graphics.setColor(16777215);
        graphics.drawString(this.names[this.selectedIndex], GameCanvas.centerX, this.titleY + 4, Graphics.TOP | Graphics.HCENTER);
        // Free height below the title box, with 80 pixels held back. For example, a screen height
        // of 320, titleY of 18 and lineHeight of 16 give 320 - 42 - 80 = 198.
        int h = (GameCanvas.screenHeight - (this.titleY + TextUtil.lineHeight + 8)) - 80;
        if (h >= TextUtil.lineHeight * this.lines[this.selectedIndex].length) {
            // If the text fits, it is centred in the free area: 5 rows of 16 in 198 pixels start
            // at 122 + (198 - 80)/2 = 181.
            GraphicsUtil.drawLines(graphics, this.lines[this.selectedIndex], GameCanvas.centerX, (GameCanvas.screenHeight - h) + ((h - (TextUtil.lineHeight * this.lines[this.selectedIndex].length)) / 2), TextUtil.lineHeight, Graphics.TOP | Graphics.HCENTER);
        } else {
            // description taller than the free area: scroll it inside a clip
            this.scrollOffset++;
            // The offset wraps once the text has moved past the top of the clip. That point is the
            // text height plus h, so each pass starts again near the bottom.
            if (this.scrollOffset >= (TextUtil.lineHeight * this.lines[this.selectedIndex].length) + h) {
                this.scrollOffset = 10;
            }
            graphics.setClip(0, GameCanvas.screenHeight - h, GameCanvas.screenWidth, h);
            GraphicsUtil.drawLines(graphics, this.lines[this.selectedIndex], GameCanvas.centerX, (GameCanvas.screenHeight - 10) - this.scrollOffset, TextUtil.lineHeight, Graphics.TOP | Graphics.HCENTER);
        }
        // The arrows shift one pixel outward on odd frames, giving a pulse beside the name box.
        this.arrowSprite.drawFrame(graphics, 0, (GameCanvas.centerX - (w / 2)) - 10 - (this.frameCounter % 2), this.titleY + ((TextUtil.lineHeight + 8) / 2) - 2);
        this.arrowSprite.drawFrame(graphics, 1, GameCanvas.centerX + (w / 2) + 10 + (this.frameCounter % 2), this.titleY + ((TextUtil.lineHeight + 8) / 2) - 2);
        graphics.setColor(0);
        // A 60-pixel black band across the screen acts as the hero's backdrop.
        graphics.fillRect(0, GameCanvas.centerY - 50, GameCanvas.screenWidth, 60);
        this.heroes[this.selectedIndex].draw(graphics);
        if (GameMenu.running) {
            GameMenu.render(graphics);
        }
    }

    public void keyPressed(int key) {
        if (GameMenu.running) {
            GameMenu.handleKey(key);
            return;
        }
        switch (Util.mapKeyCode(key)) {
            case 1:
            case 2:
                // XOR toggles between the two heroes, so both key codes simply swap the choice.
                this.selectedIndex ^= 1;
                this.scrollOffset = 10;
                return;
            case 5:
                // The choice is written to both shared heroId fields before the screen moves on.
                SceneManager.heroId = this.selectedIndex;
                ItemTable.heroId = this.selectedIndex;
                // Only hero 0 goes straight to transition 1000; the other hero opens GameMenu in
                // state 0 first.
                if (this.selectedIndex == 0) {
                    this.owner.startTransition(1000);
                    return;
                } else {
                    GameMenu.setState(0);
                    return;
                }
            default:
                return;
        }
    }

    public void keyReleased(int keyCode) {
    }

    public void tick() {
        if (!GameMenu.running) {
            this.heroes[this.selectedIndex].update();
            // About every 20 ticks, the shown hero plays the attack animation and then chains into
            // the combo animation.
            if (this.frameCounter == 20) {
                this.heroes[this.selectedIndex].setAnimation(PlayerUnit.ACTION_ATTACK, 0);
                this.heroes[this.selectedIndex].setNextAnimation(PlayerUnit.ACTION_COMBO, 0);
                this.frameCounter = 0;
            }
            this.frameCounter++;
        }
    }

    public void exit() {
        this.scrollOffset = 10;
        this.heroes = null;
        this.arrowSprite = null;
        this.names = null;
        this.lines = null;
        // Clearing the registry also drops the hero resources that init registered.
        ResourceRegistry.clearAll();
    }
}
