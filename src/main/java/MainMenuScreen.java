/*
 * Runs the title screen and main menu. An intro state shows sliding characters and a blinking
 * prompt until any key is pressed; after that, a carousel of seven menu images slides left or
 * right and opens sub-screens for new game, continue, options, help, about, a web request and
 * quit. init loads art laid out for the screen mode, reads the three save slots from record stores
 * through loadRecords and builds the slot labels. tick advances the animation counters that paint
 * reads, while keyPressed changes screenState, subState and the slide flags. startGame hands the
 * chosen slot to the game through static fields, then switches state.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

class MainMenuScreen implements GameScreen {

    public String wapUrl = "http://wap.portal.example/p.jsp?page_ID=PAGE_ID&VPID=VPID&F=1";
    public String gameUrl = "http://www.games.example/vm/main.asp?genre_kubun=0105&game_kubun=GAME_ID";

    public String versionText = "v1.0.7";
    
    /**
     * Number of carousel entries; advanceMenu's wrap bounds 0 and 6 and the menuImages array size
     * both follow from it.
     */
    private final int menuCount = 7;

    /**
     * STATE_INTRO until the intro slide finishes in tick, then STATE_MENU. It is static, so a
     * later init skips loading the intro characters once the menu has been reached.
     */
    public static int screenState;
    public static final int STATE_INTRO = 0;
    public static final int STATE_MENU = 1;
    
    /**
     * Selects which sub-screen paint draws and keyPressed handles while screenState is STATE_MENU;
     * set to SUB_MAIN by init.
     */
    public static int subState;
    public static final int SUB_MAIN = 0;
    public static final int SUB_HELP = 1;
    public static final int SUB_OPTIONS = 2;
    public static final int SUB_NEW_GAME = 3;
    public static final int SUB_CONTINUE = 4;
    public static final int SUB_ABOUT = 5;
    public static final int SUB_NETWORK_PROMPT = 6;
    public static final int SUB_STAGE = 7;
    public static final int SUB_RESULT = 8;
    public static final int SUB_EXTRA = 9;
    public static final int SUB_LAST = 10;
    
    /**
     * Chooses the heading drawn on the network prompt (0, 1 or 2); confirming that prompt leads on
     * to SUB_STAGE only when it is 2.
     */
    public static int resultType;
    
    /**
     * Row 0..2 highlighted in the slot lists; up and down wrap it, and it is reset to 0 on leaving
     * a list.
     */
    public static int selectedSlot;
    /**
     * Per screen mode layout offsets set in init; the 240 mode assigns none of them, so they keep
     * their current values, zero on a new instance.
     */
    private int characterOffsetY;
    private int menuOffsetX;
    private int menuSpacing;
    private int boxOffsetX;
    private int boxOffsetY;
    private int hintOffsetX;
    private int hintOffsetY;
    
    /**
     * Cycles 0, 2, 4, 6 in tick; paint divides it by 3, so the menu arrows shift by 0, 0, 1, 2
     * pixels.
     */
    private int arrowBounce;
    /**
     * Top of the 35 pixel clip band that reveals title1Image during the intro; it grows by 30 per
     * tick and wraps after passing four screen heights.
     */
    private int titleSweepY;
    /**
     * Counts 0..30 and wraps, a 31 tick cycle; the press prompt shows only while it is 1..24.
     */
    private int blinkTimer;
    /**
     * Horizontal push of the intro characters; it starts at 4 and is tripled each tick once
     * introDone is set.
     */
    private int introSlide;
    /**
     * Horizontal shift applied to all three carousel images while a slide runs; it returns to 0
     * when the slide settles.
     */
    private int slideOffset;
    
    /**
     * True during the fast phase of a carousel slide. slideDone marks the slower settle phase that
     * follows it.
     */
    private boolean sliding;
    /**
     * -1 when the right key slides the images left toward nextItem, +1 when the left key slides
     * them right toward prevItem.
     */
    private int slideDirection;
    
    /**
     * Carousel indices drawn at the left, centre and right positions. advanceMenu keeps prevItem
     * and nextItem as the wrapped neighbours of curItem.
     */
    private int curItem;
    private int prevItem;
    private int nextItem;
    
    private Image bgImage;
    private Image title0Image;
    private Image title1Image;
    private Image pressImage;
    private Image character0Image;
    private Image character1Image;
    
    private SpriteFrames2 arrowSprite;
    private SpriteFrames2 clrOkSprite;
    private SpriteFrames2 frameSprite;
    private Image menuBoxImage;
    private Image[] menuImages;
    private HelpScreen helpScreen;
    private OptionsMenu optionsMenu;
    /**
     * Highlighted button of the network prompt, 0 or 1; the value 1 cancels back to the main menu.
     */
    private int confirmIndex;
    /**
     * Per slot label text, level and exp, rebuilt in init from the loaded saves. A null label
     * marks an empty slot for drawTitledMenu.
     */
    private String[] slotLabels;
    private int[] slotLevels;
    private int[] slotExp;
    private String networkPromptText;
    private String[] yesNoLabels;
    private String[] confirmTexts;
    private String[] noSaveTexts;
    private String emptyText;
    private boolean introDone;
    private boolean slideDone;
    /**
     * While true, keyPressed routes keys to the overlay dialog and paint draws Layout on top of
     * the sub-screen.
     */
    private boolean dialogOpen;
    private int menuGap;
// 存档
    public static final int SAVE_SLOT_COUNT = 3;
    /**
     * Set to true by loadRecords for each record store that holds records. startGame clears the
     * flag of a slot being restarted.
     */
    public static boolean[] slotUsed = new boolean[ 3 ];
    /**
     * Saves decoded by loadRecords, indexed by slot; entries stay null for empty slots and are
     * dropped by startGame.
     */
    public static PlayerStats[] saveSlots;
    /**
     * Save handed to the game by startGame: the chosen slot's data on continue, null on a new
     * game.
     */
    public static PlayerStats selectedSave;
    public static MainMenuScreen instance;
    private Image divideImage;
    private SpriteFrames2 arrowKeySprite;
    private SpriteFrames2 numSprite;
    /**
     * About page 0..2, clamped by the left and right keys and shown to the player as page 1..3 of
     * 3.
     */
    private int aboutPage;
    /**
     * Per slot tables filled by loadRecords. Only the first ten of the twelve score entries per
     * row are read from the save bytes.
     */
    public static int[][] levelScores = new int[][] {
        { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 },
        { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 },
        { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 }
    };
    public static int[][] levelFlags = new int[][] {
        { 1, 0, 0, 0 },
        { 1, 0, 0, 0 },
        { 1, 0, 0, 0 }
    };

    /**
     * Sets the escaped text used by the screen's dialogs: the two button labels, the network
     * prompt, the three confirmation lines for a new game on a used slot, the two lines for an
     * empty slot and the label for empty rows.
     */
    MainMenuScreen() {
        yesNoLabels = new String[]{ "\u662f", "\u5426" };
        networkPromptText = "\u7f51\u7edc\u8fde\u63a5\u9700\u8981\u4ed8\u8d39\u3002\u662f\u5426\u7ee7\u7eed\uff1f";
        confirmTexts = new String[]{ "\u6e38\u620f\u8fdb\u5ea6\u5c06", "\u88ab\u5220\u9664\u3002", "\u662f\u5426\u7ee7\u7eed\uff1f" };
        noSaveTexts = new String[]{ "\u6ca1\u6709", "\u6e38\u620f\u8fdb\u5ea6\u3002" };
        emptyText = "\u65e0";
    }

    /**
     * Builds saveSlots in two passes. The first opens record stores named "0", "1" and "2",
     * creating any that are missing, and marks a slot used if its store has records. The second
     * decodes each used slot's bytes from Util.loadRecord at fixed offsets. An exception in the
     * first pass stops the scan of later slots, which then stay unmarked.
     */
    public void loadRecords()
    {
        saveSlots = new PlayerStats[3];
        try {
            for (int i = 0; i < 3; i++) {
                // The second argument true creates the store if it does not exist, so an empty
                // store is made for a slot that has no save yet.
                RecordStore store = RecordStore.openRecordStore("" + i, true);
                if (store.getNumRecords() > 0) {
                    saveSlots[i] = new PlayerStats();
                    slotUsed[i] = true;
                }
                store.closeRecordStore();
                store = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        for (int i = 0; i < 3; i++) {
            if (slotUsed[i] == true) {
                byte[] b = Util.loadRecord("" + i);
                // Layout starts with a 21 by 4 grid in bytes 0 to 83, stored row after row (byte y
                // + 4x); byte 0x54 follows the grid directly.
                saveSlots[i].slotCount = b[0x54 + 0];
                for (int x = 0; x < 21; x++) {
                    for (int y = 0; y < 4; y++) {
                        saveSlots[i].slots[x][y] = b[y + (x * 4)];
                    }
                }
                for (int j = 0; j < 5; j++) {
                    // Masking with 0xFF reads the byte as unsigned, so 0x55..0x59 give levels
                    // 0..255 rather than negative values.
                    saveSlots[i].skillLevels[j] = 0 + (b[0x55 + j] & 0xFF);
                }
                for (int k = 0; k < 5; k++) {
                    // Each attribute value combines two bytes that are far apart, the one at
                    // 0x5A+k with the one at 0x8A+k, for k from 0 to 4.
                    saveSlots[i].attributePoints[k] = Util.bytesToInt2(b[0x5A + k], b[0x8A + k]);
                }
                // The same byte fills both heroId and heroIdCopy; init later picks a slot's label
                // from heroId being 0 or not.
                saveSlots[i].heroId = b[0x70];
                saveSlots[i].heroIdCopy = b[0x70];
                saveSlots[i].level = b[0x5F] & 0xFF;
                saveSlots[i].exp = Util.bytesToInt4(b[0x60], b[0x61], b[0x62], b[0x63]);
                saveSlots[i].hp = Util.bytesToInt2(b[0x64], b[0x65]);
                saveSlots[i].mp = Util.bytesToInt2(b[0x66], b[0x67]);
                saveSlots[i].freePoints = Util.bytesToInt2(b[0x68], b[0x69]);
                saveSlots[i].freeSkillPoints = Util.bytesToInt2(b[0x6A], b[0x6B]);
                saveSlots[i].coins = Util.bytesToInt4(b[0x6C], b[0x6D], b[0x6E], b[0x6F]);
                saveSlots[i].posX = Util.bytesToInt2(b[0x71], b[0x72]);
                saveSlots[i].posY = Util.bytesToInt2(b[0x73], b[0x74]);
                saveSlots[i].mode = b[0x75];
                saveSlots[i].questStates[0] = b[0x76];
                saveSlots[i].questStates[1] = b[0x77];
                saveSlots[i].questStates[2] = b[0x78];
                saveSlots[i].questStates[3] = b[0x79];
                saveSlots[i].questStates[4] = b[0x7A];
                saveSlots[i].questStates[5] = b[0x7B];
                saveSlots[i].questStates[6] = b[0x7C];
                int m = 0;
                // Bytes 0x7D..0x81 and 0x82..0x86 hold five flags each; only the value 1 counts as
                // true, and any other byte reads as false.
                for (int l = 0x7D; l < 0x82; l++) {
                    saveSlots[i].seenFlags[m] = (b[l] == 1);
                    m++;
                }
                m = 0;
                for (int n = 0x82; n < 0x87; n++) {
                    saveSlots[i].doneFlags[m] = (b[n] == 1);
                    m++;
                }
                saveSlots[i].unlockedLevel = b[0x87];
                saveSlots[i].maxStage = Util.bytesToInt2(b[0x88], b[0x89]);
                // Scores come from 0x8F..0x98 and flags from 0x99..0x9C, written into this slot's
                // row of the static tables.
                for (int j2 = 0; j2 < 10; j2++) {
                    levelScores[i][j2] = b[0x8F + j2];
                }
                for (int j2 = 0; j2 < 4; j2++) {
                    levelFlags[i][j2] = b[0x99 + j2];
                }
            }
        }
    }

    /**
     * Stops the music and drops the images, sprites and helper screens so they can be collected.
     * Static menu state and the save data are kept.
     */
    @Override
    public void exit() {
        MainCanvas.soundManager.stop();
        bgImage = null;
        title0Image = null;
        title1Image = null;
        menuBoxImage = null;
        menuImages = null;
        arrowSprite = null;
        clrOkSprite = null;
        frameSprite = null;
        character0Image = null;
        character1Image = null;
        slotLabels = null;
        helpScreen = null;
        slotLevels = null;
        pressImage = null;
        arrowKeySprite = null;
        divideImage = null;
        numSprite = null;
    }

    /**
     * Prepares the screen each time it is entered: it builds the sprites, loads art and offsets
     * for GameCanvas.screenMode, creates the options and help screens, starts the music, then
     * loads the saves and derives the slot labels. The carousel starts on item 0, or on item 1 if
     * any slot holds a save.
     */
    @Override
    public void init() {
        instance = this;
        MainCanvas.instance.updateTimer(80L);
        slotLabels = new String[3];
        slotLevels = new int[3];
        slotExp = new int[3];
        divideImage = Util.loadImageFromBytes("divide.png");
        arrowKeySprite = new SpriteFrames2("arrowKey.mix");
        FrameData[] frames = new FrameData[10];
        // Cuts num3x5.png into ten 3x5 cells placed side by side; cell i starts at x = 3i.
        for (int i = 0; i < 10; i++) {
            frames[i] = new FrameData(i * 3, 0, 3, 5, 3, 0);
        }
        numSprite = new SpriteFrames2( "num3x5.png", frames);
        clrOkSprite = new SpriteFrames2( "clrOk.mix");
        // Four 17x18 cells taken from the corners of a 34x36 sheet in mb.png, each with its own
        // drawing offset.
        FrameData[] frames2 = new FrameData[4];
        frames2[0] = new FrameData(0, 0, 17, 18, 7, 7);
        frames2[1] = new FrameData(0, 18, 17, 18, 7, -160);
        frames2[2] = new FrameData(17, 18, 17, 18, -128, -160);
        frames2[3] = new FrameData(17, 0, 17, 18, -128, 7);
        frameSprite = new SpriteFrames2( "mb.png", frames2);
        curItem = 0;
        prevItem = 6;
        nextItem = 1;
        introSlide = 4;
        dialogOpen = false;
        introDone = false;
        subState = SUB_MAIN;
        // The character images are needed only for the intro, so they are skipped when screenState
        // has already reached STATE_MENU.
        if (screenState == STATE_INTRO) {
            character0Image = Util.loadImageFromBytes("menu/character0.png");
            character1Image = Util.loadImageFromBytes("menu/character1.png");
        }
        pressImage = Util.loadImageFromBytes("menu/press.png");
        // Screen modes other than 120, 176, 240 and 320 load no background or title images and set
        // no offsets.
        switch (GameCanvas.screenMode) {
            case 120:
                bgImage = Util.loadImageFromBytes("menu/bg.png");
                title0Image = Util.loadImageFromBytes("menu/title0.png");
                title1Image = Util.loadImageFromBytes("menu/title1.png");
                characterOffsetY = 40;
                boxOffsetX = -75;
                boxOffsetY = -135;
                hintOffsetX = -20;
                hintOffsetY = 5;
                menuOffsetX = -42;
                menuSpacing = 56;
                menuGap = 10;
                break;
            case 176:
                bgImage = Util.loadImageFromBytes("menu/bg.png");
                title0Image = Util.loadImageFromBytes("menu/title0.png");
                title1Image = Util.loadImageFromBytes("menu/title1.png");
                characterOffsetY = 60;
                boxOffsetX = -38;
                boxOffsetY = -80;
                hintOffsetX = 0;
                hintOffsetY = -5;
                menuOffsetX = -22;
                menuSpacing = 30;
                menuGap = 10;
                break;
            case 240:
                title0Image = Util.loadImageFromBytes("menu/title0.png");
                title1Image = Util.loadImageFromBytes("menu/title1.png");
                bgImage = Util.loadImageFromBytes("menu/bg.png");
                menuGap = 15;
                break;
            case 320:
                bgImage = Util.loadImageFromBytes("menu/bg.png");
                title0Image = Util.loadImageFromBytes("menu/title0.png");
                title1Image = Util.loadImageFromBytes("menu/title1.png");
                characterOffsetY = 80;
                menuOffsetX = 31;
                menuSpacing = 17;
                boxOffsetX = 30;
                boxOffsetY = -60;
                hintOffsetX = 0;
                hintOffsetY = -10;
                menuGap = 5;
                break;
        }
        arrowSprite = new SpriteFrames2( "arrowKey.mix");
        menuBoxImage = Util.loadImageFromBytes("menu/menuBox.png");
        menuImages = new Image[menuCount];
        for (int j = 0; j < menuCount; j++) {
            menuImages[j] = Util.loadImageFromBytes("menu/imgMenu" + j + ".png");
        }
        optionsMenu = new OptionsMenu(0);
        helpScreen = new HelpScreen();
        MainCanvas.soundManager.play( 0, true);

        loadRecords();
        // A slot's label is chosen by heroId: 0 picks the first text, any other value the second.
        // Level and exp are copied for the slot list.
        for(int i = 0; i < SAVE_SLOT_COUNT; ++i) {
            if(slotUsed[i]) {
                slotLevels[i] = saveSlots[i].level;
                slotExp[i] = saveSlots[i].exp;
                if (saveSlots[i].heroId == 0) {
                    slotLabels[i] = "\u674e\u767d:\u7b49\u7ea7";
                } else {
                    slotLabels[i] = "\u67f3\u4fe1:\u7b49\u7ea7";
                }
            }
        }

        // With at least one save present, the carousel opens centred on item 1, with item 0 on the
        // left and item 2 on the right.
        for(int j = 0; j < SAVE_SLOT_COUNT; ++j) {
            if(slotUsed[j]) {
                curItem = 1;
                prevItem = 0;
                nextItem = 2;
                introSlide = 4;
                break;
            }
        }

        // Layout's default button is 1; in the new-game confirmation dialog, button 0 is the one
        // that starts the game.
        Layout.selectedButton = 1;
    }

    // 主菜单选项
    private void advanceMenu( int dir )
    {
        // Moves curItem one step in the direction of dir's sign, or keeps it when dir is 0, then
        // recomputes the neighbours with wrap. For example, at curItem 6 with dir > 0, curItem
        // becomes 0, prevItem becomes -1 and is replaced by 6, and nextItem is 1.
        if ( dir > 0 )
        {
            curItem = nextItem;
        }
        else if ( dir < 0 )
        {
            curItem = prevItem;
        }
        prevItem = curItem - 1;
        nextItem = curItem + 1;
        if ( curItem == 0 )
        {
            prevItem = 6;
        }
        else if ( curItem == 6 )
        {
            nextItem = 0;
        }
        return;
    }
    
    /**
     * Maps a carousel index to its action: 0 new game list, 1 continue list, 2 options, 3 help, 4
     * about, 5 an external request through platformRequest with any exception ignored, and 6 quit.
     */
    private void runMenuAction( int index )
    {
        switch ( index )
        {
            case 0:
                subState = SUB_NEW_GAME;
                break;
            case 1:
                subState = SUB_CONTINUE;
                break;
            case 2:
                subState = SUB_OPTIONS;
                optionsMenu.initMenu();
                break;
            case 3:
                helpScreen.load( 1 );
                subState = SUB_HELP;
                break;
            case 4:
                subState = SUB_ABOUT;
                break;
            case 5:
                try {
                    MainCanvas.instance.game.platformRequest( "http://3g.publisher.example/forward.jsp?from=kjavagame&bid=4" );
                } 
                catch ( Exception e )
                {
                }
                break;
            case 6:
                // The MIDlet is read before release() so that notifyDestroyed is called on the
                // same object that was fetched while the canvas was still live.
                NewGangho midlet = MainCanvas.instance.game;
                MainCanvas.instance.release();
                midlet.notifyDestroyed();
                break;
        }
    }
    
    /**
     * In the intro, any key only sets introDone and tick handles the rest. In the menu, an open
     * dialog takes keys first; otherwise keys are routed by subState. Selection (fire, 5 or left
     * soft key) and cancel (right soft key or 0) are handled the same way across sub-screens.
     */
    @Override
    public void keyPressed( int key )
    {
        if ( screenState == STATE_INTRO )
        {
            introDone = true;
            return;
        }
        else if ( screenState == STATE_MENU )
        {
            if ( dialogOpen )
            {
                // New-game confirmation: button 0 restarts the slot, any other button closes the
                // dialog, and left or right toggle the button between 0 and 1 with XOR.
                if ( subState == SUB_NEW_GAME )
                {
                    switch ( key )
                    {
                        case Util.KEY_FIRE:
                        case '5':
                        case Util.KEY_SOFT_LEFT:
                            if ( Layout.selectedButton == 0 )
                            {
                                startGame( selectedSlot );
                                Layout.horizontal = false;
                                selectedSlot = 0;
                                return;
                            }
                            dialogOpen = false;
                            Layout.horizontal = false;
                            Layout.selectedButton = 1;
                            return;
                        case Util.KEY_SOFT_RIGHT:
                        case '0':
                            dialogOpen = false;
                            Layout.horizontal = false;
                            Layout.selectedButton = 1;
                            return;
                        case Util.KEY_LEFT:
                        case '4':
                        case '6':
                        case Util.KEY_RIGHT:
                            Layout.selectedButton ^= 1;
                        return;
                    }
                    return;
                }
                // Any other open dialog, such as the empty-slot message, closes on any key.
                dialogOpen = false;
                Layout.horizontal = false;
                Layout.selectedButton = 1;
                return;
            }
            switch ( subState )
            {
                case SUB_HELP:
                    helpScreen.handleKey( key );
                    break;
                case SUB_OPTIONS:
                    // The options menu sees the key first; selection and cancel keys then release
                    // it and return to the main menu.
                    optionsMenu.handleKey( key, false );
                    switch ( key )
                    {
                    case Util.KEY_FIRE:
                    case '5':
                    case Util.KEY_SOFT_LEFT:
                    case Util.KEY_SOFT_RIGHT:
                    case '0':
                        optionsMenu.release();
                        subState = SUB_MAIN;
                    }
                    return;
                case SUB_ABOUT:
                    switch ( key )
                    {
                    case Util.KEY_FIRE:
                    case '5':
                        subState = SUB_MAIN;
                        return;
                    case Util.KEY_RIGHT:
                    case '6':
                        if ( aboutPage < 2 )
                        {
                            ++aboutPage;
                        }
                        return;
                    case Util.KEY_SOFT_RIGHT:
                    case Util.KEY_SOFT_LEFT:
                    case '0':
                        subState = SUB_MAIN;
                        return;
                    case Util.KEY_LEFT:
                    case '4':
                        if ( aboutPage > 0 )
                        {
                            --aboutPage;
                        }
                        return;
                    }
                    return;
                case SUB_NETWORK_PROMPT:
                    switch ( key )
                    {
                    case Util.KEY_FIRE:
                    case '5':
                    case Util.KEY_SOFT_LEFT:
                        // Button 1 cancels. Button 0 moves on only when resultType is 2, and
                        // otherwise leaves the prompt open.
                        if ( confirmIndex == 1 )
                        {
                            confirmIndex = 0;
                            subState = SUB_MAIN;
                            return;
                        }
                        switch ( resultType )
                        {
                        case 2:
                            subState = SUB_STAGE;
                            return;
                        default:
                            return;
                        }
                    case Util.KEY_SOFT_RIGHT:
                    case '0':
                        confirmIndex = 0;
                        subState = SUB_MAIN;
                        return;
                    case Util.KEY_LEFT:
                    case '4':
                    case Util.KEY_RIGHT:
                    case '6':
                        confirmIndex ^= 1;
                    }
                    return;
                case SUB_MAIN:
                    // During a slide, selection acts on the item sliding into the centre rather
                    // than on curItem, which only changes when the slide settles.
                    if ( sliding )
                    {
                        switch ( key )
                        {
                        case Util.KEY_FIRE:
                        case '5':
                        case Util.KEY_SOFT_LEFT:
                            if ( slideDirection < 0 )
                            {
                                runMenuAction( nextItem );
                            }
                            else if ( slideDirection > 0 )
                            {
                                runMenuAction( prevItem );
                            }
                        }
                        return;
                    }
                    // Idle carousel: selection runs curItem, and left or right start a slide. The
                    // left key uses direction +1 so the images move right and bring prevItem to
                    // the centre.
                    if ( !slideDone )
                    {
                        switch ( key )
                        {
                        case Util.KEY_FIRE:
                        case '5':
                        case Util.KEY_SOFT_LEFT:
                            runMenuAction( curItem );
                            return;
                        default:
                            return;
                        case Util.KEY_LEFT:
                        case '4':
                            sliding = true;
                            slideDirection = 1;
                            return;
                        case Util.KEY_RIGHT:
                        case '6':
                            sliding = true;
                            slideDirection = -1;
                        return;
                        }
                    }
                    // In the settle phase, only selection is handled, again acting on the incoming
                    // item.
                    switch ( key )
                    {
                    case Util.KEY_FIRE:
                    case '5':
                    case Util.KEY_SOFT_LEFT:
                        if ( slideDirection < 0 )
                        {
                            runMenuAction( nextItem );
                        }
                        else if ( slideDirection > 0 )
                        {
                            runMenuAction( prevItem );
                        }
                        return;
                    }
                    return;
                case SUB_STAGE:
                case SUB_CONTINUE:
                case SUB_NEW_GAME:
                    switch ( key )
                    {
                    case Util.KEY_FIRE:
                    case '5':
                    case Util.KEY_SOFT_LEFT:
                        // New game: a used slot first asks for confirmation in a horizontal
                        // two-button dialog, while an empty slot starts at once. Continue ignores
                        // empty slots. The stage list opens SUB_LAST for a used slot and the
                        // message dialog for an empty one.
                        if ( subState == SUB_NEW_GAME )
                        {
                            if ( slotUsed[selectedSlot] )
                            {
                                dialogOpen = true;
                                Layout.horizontal = true;
                                Layout.setText( null );
                                Layout.setLayout( GameCanvas.centerX - 60 + 24, GameCanvas.centerY - 73 + 97 + 10, 45, 0, 0, 0, 120, 130 );
                                Layout.selectedButton = 1;
                            }
                            else
                            {
                                startGame( selectedSlot );
                            }
                        }
                        else if ( subState == SUB_CONTINUE )
                        {
                            if ( slotUsed[selectedSlot] )
                            {
                                startGame( selectedSlot );
                            }
                        }
                        else if ( slotUsed[selectedSlot] )
                        {
                            subState = SUB_LAST;
                            String text = String.valueOf( slotLabels[selectedSlot] ) + slotLevels[selectedSlot] + ":" + slotExp[selectedSlot];
                        }
                        else
                        {
                            dialogOpen = true;
                            Layout.horizontal = false;
                            Layout.setText( null );
                            Layout.setLayout( GameCanvas.centerX - 60 + 24, GameCanvas.centerY - 73 + 97, 45, 1, 0, 0, 120, 60 );
                        }
                        return;
                    case Util.KEY_DOWN:
                    case '8':
                        // The row index wraps, so down from 2 goes to 0 and up from 0 goes to 2.
                        ++selectedSlot;
                        if ( selectedSlot > 2 )
                        {
                            selectedSlot = 0;
                        }
                        return;
                    case Util.KEY_UP:
                    case '2':
                        --selectedSlot;
                        if ( selectedSlot < 0 )
                        {
                            selectedSlot = 2;
                        }
                        return;
                    case Util.KEY_SOFT_RIGHT:
                    case '0':
                        selectedSlot = 0;
                        subState = SUB_MAIN;
                        return;
                    }
                // Keys not handled by the slot lists fall through to this case and are ignored.
                case SUB_LAST:
                    return;
                case SUB_RESULT:
                    return;
            }
        }
        return;
    }

    // Leaves the menu and starts play from the slot; a restart drops the slot's save first
    private void startGame( int slot )
    {
        // A new game clears the slot's used flag and every cached save, so the game starts with no
        // save data. Continue keeps only the chosen slot's save and drops the other two. Both
        // paths then release the help and options screens before switching state.
        if ( subState == SUB_NEW_GAME )
        {
            selectedSave = null;
            slotUsed[slot] = false;
            for ( int i = 0; i < 3; i++ )
            {
                saveSlots[i] = null;
            }
        }
        else if ( subState == SUB_CONTINUE )
        {
            selectedSave = saveSlots[slot];
            switch ( slot )
            {
                case 0:
                    saveSlots[1] = null;
                    saveSlots[2] = null;
                    break;
                case 1:
                    saveSlots[0] = null;
                    saveSlots[2] = null;
                    break;
                case 2:
                    saveSlots[0] = null;
                    saveSlots[1] = null;
                    break;
            }
        }
        helpScreen.release();
        helpScreen = null;
        optionsMenu.release();
        optionsMenu = null;
        // Tells the scene manager which slot the game is using before the switch to the game
        // state.
        SceneManager.saveSlot = slot;
        MainCanvas.instance.switchState( MainCanvas.GAME_STATE );
    }
    

    @Override
    public void keyReleased( int key )
    {
    }

    
    /**
     * Advances every animation counter once per frame. It also drives the intro exit and the
     * two-phase carousel slide, which commits the menu change through advanceMenu only at the end.
     */
    @Override
    public void tick() {
        arrowBounce += 2;
        if (arrowBounce > 6) {
            arrowBounce = 0;
        }
        titleSweepY += 30;
        if (titleSweepY > GameCanvas.screenHeight * 4) {
            titleSweepY = 0;
        }
        blinkTimer++;
        if (blinkTimer > 30) {
            blinkTimer = 0;
        }
        if (introDone) {
            // From 4 the slide goes 12, 36, 108, 324, so the menu state is reached on the fourth
            // tick after a key; the intro images are then dropped.
            introSlide *= 3;
            if (introSlide > 200) {
                character0Image = null;
                character1Image = null;
                pressImage = null;
                screenState = STATE_MENU;
            }
        }
        // Fast phase: the offset moves 16 per tick, reaching -64 or +64 after four ticks, past the
        // ±54 limit.
        if (sliding) {
            if (slideDirection < 0) {
                slideOffset -= 16;
                if (slideOffset < -54) {
                    slideDone = true;
                    sliding = false;
                }
            } else {
                slideOffset += 16;
                if (slideOffset > 54) {
                    slideDone = true;
                    sliding = false;
                }
            }
        }
        // Settle phase: the offset moves back 5 per tick, for example -64, -59, -54, -49. Once
        // past ±53 it snaps to 0 and the menu advances, so the new centre item is drawn where the
        // incoming one had slid.
        if (slideDone) {
            if (slideDirection < 0) {
                slideOffset += 5;
                if (slideOffset > -53) {
                    slideOffset = 0;
                    slideDone = false;
                    advanceMenu( 1 );
                }
            } else {
                slideOffset -= 5;
                if (slideOffset < 53) {
                    slideOffset = 0;
                    slideDone = false;
                    advanceMenu( -1 );
                }
            }
        }
    }

    
    /**
     * Draws a left and a right arrow frame around a divider, with the page number to the left of
     * the divider and the page count to its right, at fixed offsets below the screen centre.
     */
    public void drawPageNumber(Graphics g, int page, int pageCount) {
        arrowKeySprite.drawFrame(g, 0, GameCanvas.centerX - 15, GameCanvas.centerY + 47);
        arrowKeySprite.drawFrame( g, 1, ( GameCanvas.centerX ) + 10, ( GameCanvas.centerY ) + 47 );
        g.drawImage(divideImage, GameCanvas.centerX, GameCanvas.centerY + 49, Graphics.TOP | Graphics.HCENTER);
        GraphicsUtil.drawNumberIfValid(g, numSprite, page, GameCanvas.centerX - 3, GameCanvas.centerY + 49, 4);
        GraphicsUtil.drawNumberIfValid(g, numSprite, pageCount, GameCanvas.centerX + 7, GameCanvas.centerY + 49, 4);
    }

    
    /**
     * Always draws the background first. In the intro it draws the sliding characters, the base
     * title, title1 inside the sweeping clip band and the blinking prompt. In the menu it draws
     * the title and then the current sub-screen, with the Layout dialog and its text on top when
     * dialogOpen is set.
     */
    @Override
    public void paint(Graphics g) {
        GraphicsUtil.drawImage(g, bgImage, GameCanvas.centerX, GameCanvas.screenHeight, Graphics.BOTTOM | Graphics.HCENTER);
        if (screenState == STATE_INTRO) {
            GraphicsUtil.drawImage(g, character0Image, GameCanvas.screenWidth + introSlide, GameCanvas.screenHeight + characterOffsetY, Graphics.BOTTOM | Graphics.RIGHT);
            GraphicsUtil.drawImage(g, character1Image, GameCanvas.centerX - introSlide, GameCanvas.screenHeight, Graphics.BOTTOM | Graphics.HCENTER);
            int offset = 0;
            if (GameCanvas.screenMode == 120) {
                offset = 5;
            }
            GraphicsUtil.drawImage(g, title0Image, 0, GameCanvas.screenHeight - 5 + offset, Graphics.BOTTOM | Graphics.LEFT);
            // Restricting the clip to a band 74 wide and 35 tall at titleSweepY makes title1Image
            // appear only inside the moving band; the next clip call restores the full screen.
            GraphicsUtil.clipAligned(g, 0, titleSweepY, 74, 35, Graphics.VCENTER | Graphics.LEFT);
            GraphicsUtil.drawImage(g, title1Image,  0, GameCanvas.screenHeight - 5, Graphics.BOTTOM | Graphics.LEFT);
            GraphicsUtil.clipAligned( g, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, 0);
            if (!introDone && blinkTimer > 0 && blinkTimer < 25) {
                g.drawImage(pressImage, GameCanvas.centerX + 20 + hintOffsetX, GameCanvas.screenHeight - 20 + hintOffsetY, Graphics.BOTTOM | Graphics.HCENTER);
            }
        } else if (screenState == STATE_MENU) {
            int offset = 0;
            if (GameCanvas.screenMode == 120) {
                offset = 5;
            }
            GraphicsUtil.drawImage(g, title0Image, 0, GameCanvas.screenHeight - 5 + offset, Graphics.BOTTOM | Graphics.LEFT);
            switch ( subState )
            {
            case SUB_MAIN:
                g.setColor(0);
                g.fillRect(113 + boxOffsetX, 225 + boxOffsetY, 66, 27);
                // The 68x13 clip window centred on x 146 shows the centre image and hides most of
                // its neighbours, which sit 64 pixels to either side; slideOffset moves all three
                // through the window.
                g.setClip(112 + boxOffsetX, 234 + boxOffsetY, 68, 13);
                g.drawImage( menuImages[prevItem], 82 + slideOffset + boxOffsetX,  234 + boxOffsetY, Graphics.TOP | Graphics.HCENTER);
                g.drawImage( menuImages[curItem], 146 + slideOffset + boxOffsetX,  234 + boxOffsetY, Graphics.TOP | Graphics.HCENTER);
                g.drawImage( menuImages[nextItem], 210 + slideOffset + boxOffsetX, 234 + boxOffsetY, Graphics.TOP | Graphics.HCENTER);
                g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                // The arrows move with arrowBounce/3, the left one rightward and the right one
                // leftward, so both pulse toward the box.
                arrowSprite.drawFrame(g, 0, 113 + boxOffsetX - 15 + arrowBounce / 3, 225 + boxOffsetY + 10);
                arrowSprite.drawFrame(g, 1, 113 + boxOffsetX + 76 - arrowBounce / 3, 225 + boxOffsetY + 10);
                g.drawImage(menuBoxImage, 146 + boxOffsetX, 225 + boxOffsetY, Graphics.TOP | Graphics.HCENTER);
                break;
            case SUB_HELP:
                helpScreen.paint( g );
                break;
            case SUB_OPTIONS:
                optionsMenu.paint( g );
                break;
            case SUB_NEW_GAME:
                drawTitledMenu( g, "\u91cd\u65b0\u5f00\u59cb" );
                break;
            case SUB_CONTINUE:
                drawTitledMenu( g, "\u7ee7\u7eed\u6e38\u620f" );
                break;
            case SUB_STAGE:
                drawTitledMenu( g, "\u73d0\u6b27 \u6bbf\u5e9f" );
                break;
            case SUB_ABOUT:
            	// Centres text of TextUtil.lineHeight in a 22 pixel title band; for example, a
            	// line height of 12 gives an offset of 5.
            	int textYOffset = (22 - TextUtil.lineHeight)/2;
                GraphicsUtil.drawDialogFrame(g,frameSprite,clrOkSprite, false);
                g.setColor( 0xffffff );
                g.drawString("\u5173\u4e8e", GameCanvas.centerX, GameCanvas.centerY - 73 + 3 - 5 + textYOffset, Graphics.HCENTER | Graphics.TOP);
                GraphicsUtil.drawRoundPanel( g, GameCanvas.centerX - 60 + 1, GameCanvas.centerY - 41 - 15, 120 - 2, 140 - 6, 2823190, 7232055);
                g.setColor( 0xffffff );
                if ( aboutPage == 0 )
                {
                    g.setColor( 0xff0000 );
                    g.drawString("\u6e38\u620f\u540d\u79f0 \uff1a", GameCanvas.centerX, GameCanvas.centerY - 20 - 17, Graphics.TOP | Graphics.HCENTER);
                    g.setColor( 0xffffff );
                    g.drawString("\u6c5f\u6e56\u9738\u9053\u8bb0", GameCanvas.centerX, GameCanvas.centerY - 20 + 3, Graphics.TOP | Graphics.HCENTER);
                    g.setColor( 0xff0000 );
                    g.drawString("\u53d1\u884c\u5546 \uff1a", GameCanvas.centerX, GameCanvas.centerY - 20 + 23, Graphics.TOP | Graphics.HCENTER);
                    g.setColor( 0xffffff );
                    g.drawString("\u793a\u4f8b\u516c\u53f8", GameCanvas.centerX, GameCanvas.centerY - 20 + 43, Graphics.TOP | Graphics.HCENTER);
                }
                else if ( aboutPage == 1 )
                {
                    g.setColor( 0xff0000 );
                    g.drawString("\u5ba2\u670d \uff1a", GameCanvas.centerX, GameCanvas.centerY - 20 - 17, Graphics.TOP | Graphics.HCENTER);
                    g.setColor( 0xffffff );
                    g.drawString("0000-00000000", GameCanvas.centerX, GameCanvas.centerY - 20 + 3, Graphics.TOP | Graphics.HCENTER);
                    g.drawString("00000000000", GameCanvas.centerX, GameCanvas.centerY - 20 + 23, Graphics.TOP | Graphics.HCENTER);
                }
                else
                {
                    g.setColor( 0xff0000 );
                    g.drawString("Email \uff1a", GameCanvas.centerX, GameCanvas.centerY - 20 - 17, Graphics.TOP | Graphics.HCENTER);
                    g.setColor( 0xffffff );
                    g.drawString("support@", GameCanvas.centerX, GameCanvas.centerY - 20 + 3, Graphics.TOP | Graphics.HCENTER);
                    g.drawString("publisher.example", GameCanvas.centerX, GameCanvas.centerY - 20 + 23, Graphics.TOP | Graphics.HCENTER);
                    g.setColor( 0xffffff );
                    g.drawString("", GameCanvas.centerX, GameCanvas.centerY - 20 + 43, Graphics.TOP | Graphics.HCENTER);
                }
                arrowKeySprite.drawFrame( g, 0, ( GameCanvas.centerX ) - 15, ( GameCanvas.centerY + 16 ) + 47 );
                arrowKeySprite.drawFrame( g, 1, ( GameCanvas.centerX ) + 10, ( GameCanvas.centerY + 16 ) + 47 );
                g.drawImage( divideImage, ( GameCanvas.centerX ), ( GameCanvas.centerY + 16 ) + 49, Graphics.TOP | Graphics.HCENTER);
                // Shown as page aboutPage+1 of a fixed 3, matching the 0..2 range that keyPressed
                // allows.
                GraphicsUtil.drawNumberIfValid( g, numSprite, aboutPage + 1, ( GameCanvas.centerX ) - 3, ( GameCanvas.centerY + 16 ) + 49, 4);
                GraphicsUtil.drawNumberIfValid( g, numSprite, 3, ( GameCanvas.centerX ) + 7, ( GameCanvas.centerY + 16 ) + 49, 4);
                break;
            case SUB_NETWORK_PROMPT:
                GraphicsUtil.drawDialogFrame(g,frameSprite,clrOkSprite, false);
                GraphicsUtil.drawRoundPanel( g, GameCanvas.centerX - 50, GameCanvas.centerY - 47 - 5, 100, 85, 2823190, 7232055);
                TextUtil.drawText( g, networkPromptText );
                for ( int i = 0; i < 2; ++i )
                {
                    int bgColor = 2692112;
                    int textColor = 7232055;
                    // The button matching confirmIndex is drawn with the highlight colours.
                    if ( i == confirmIndex )
                    {
                        bgColor = 8218950;
                        textColor = 0;
                    }
                    GraphicsUtil.drawRoundPanel( g, GameCanvas.centerX - 50 + 7 + i * 47, GameCanvas.centerY + 27 + 10, 40, 21, bgColor, textColor );
                    g.setColor( 0xffffff );
                    g.drawString(yesNoLabels[i], GameCanvas.centerX - 23 + i * 47, GameCanvas.centerY + 28 + 10, Graphics.TOP | Graphics.HCENTER);
                }
                g.setColor( 0xffffff );
                switch ( resultType )
                {
                case 0:
                    g.drawString("\u6025\u62f1 \u7a8d\u6241", GameCanvas.centerX, GameCanvas.centerY - 73 + 3 - 5, Graphics.TOP | Graphics.HCENTER);
                    break;
                case 1:
                    g.drawString("\u9a73\u7cae \u554a\u6241", GameCanvas.centerX, GameCanvas.centerY - 73 + 3 - 5, Graphics.TOP | Graphics.HCENTER);
                    break;
                case 2:
                    g.drawString("\u73d0\u6b27 \u6bbf\u5e9f", GameCanvas.centerX, GameCanvas.centerY - 73 + 3 - 5, Graphics.TOP | Graphics.HCENTER);
                    break;
                }
                break;
            case SUB_LAST:
                GraphicsUtil.drawDialogFrame(g,frameSprite,clrOkSprite, false);
                g.setColor( 0xffffff );
                break;
            }
            if ( dialogOpen )
            {
                Layout.paint( g );
                g.setColor( 0 );
                if ( subState == SUB_NEW_GAME )
                {
                    // Dialog text lines are spaced lineHeight + 1 apart in black over the Layout
                    // panel; the new-game and stage lists each have their own lines.
                    for ( int i = 0; i < confirmTexts.length; ++i )
                    {
                        g.drawString(confirmTexts[i], GameCanvas.centerX, GameCanvas.centerY - 40 + i * (TextUtil.lineHeight + 1), Graphics.HCENTER | Graphics.TOP);
                    }
                }
                else if ( subState == SUB_STAGE )
                {
                    for ( int i = 0; i < noSaveTexts.length; ++i )
                    {
                        g.drawString(noSaveTexts[i], GameCanvas.centerX, GameCanvas.centerY - 17 + i * (TextUtil.lineHeight + 1), Graphics.HCENTER | Graphics.TOP);
                    }
                }
            }
        }
    }
    
    /**
     * Draws a slot list: a dialog frame with the title centred in its 22 pixel band, three row
     * panels 33 pixels apart, and the selected row redrawn with highlight colours. Each row shows
     * the empty label when slotLabels is null, otherwise the label followed by the level.
     */
    private void drawTitledMenu( Graphics g, String title )
    {
        GraphicsUtil.drawDialogFrame(g,frameSprite,clrOkSprite, false);
        g.setColor( 0xffffff );
        int textYOffset = (22 - TextUtil.lineHeight)/2;
        g.drawString(title, GameCanvas.centerX, GameCanvas.centerY - 73 + 1 - 5 + textYOffset, Graphics.HCENTER | Graphics.TOP);
        GraphicsUtil.drawBevelBox( g, GameCanvas.centerX - 60 + 8 - 10, GameCanvas.centerY - 73 + 27 - 6, 123, 128, 16118249, 4667932, 7232055);
        
        for ( int i = 0; i < 3; ++i )
        {
            GraphicsUtil.drawRoundPanel(g,GameCanvas.centerX - (45+10),GameCanvas.centerY - 33 + 33*i - 2,110,23,2823190,7232055);
        }
        int y = 33*selectedSlot;
        GraphicsUtil.drawRoundPanel(g,GameCanvas.centerX - (45+10),GameCanvas.centerY - 33 + y - 2,110,23,8218950,2823190);
        g.setColor( 0xffffff );
        for ( int k = 0; k < 3; ++k )
        {
            if ( slotLabels[k] == null )
            {
                g.drawString(emptyText, GameCanvas.centerX, GameCanvas.centerY - 32 + k * 33 - 2 + textYOffset, Graphics.HCENTER | Graphics.TOP);
            }
            else
            {
                final String text = String.valueOf( slotLabels[k] ) + slotLevels[k];
                g.drawString(text, GameCanvas.centerX, GameCanvas.centerY - 32 + k * 33 - 2 + textYOffset, Graphics.HCENTER | Graphics.TOP);
            }
        }
    }
}
