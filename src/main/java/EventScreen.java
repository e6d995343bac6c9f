/*
 * Shows a full-screen event picture under a title bar for the current scene, starts its music and
 * tracks per-location event progress. init picks the picture, title and track from
 * SceneManager.currentSceneId, paint draws them, and exit stops the music and drops the picture.
 * resolveEventId and triggerEvent share two static five-entry flag arrays. The first method maps
 * an entered location to the scene to play and marks it seen. The second marks a location done and
 * asks the owning SceneManager to start the follow-up transition. Key and tick handlers do
 * nothing.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class EventScreen implements GameScreen {
    public static final int EVENT_800 = 800;
    public static final int EVENT_801 = 801;
    public static final int EVENT_802 = 802;
    public static final int EVENT_805 = 805;
    public static final int EVENT_806 = 806;
    public static final int EVENT_807 = 807;
    public static final int EVENT_808 = 808;
    public static final int EVENT_1000 = 1000;
    public static final int EVENT_1001 = 1001;
    public static final int EVENT_1002 = 1002;
    public static final int EVENT_1003 = 1003;
    public static final int EVENT_1004 = 1004;
    public static final int EVENT_1005 = 1005;
    public static final int EVENT_1006 = 1006;
    public static final int EVENT_1007 = 1007;
    public static final int EVENT_1008 = 1008;
    public static final int EVENT_1009 = 1009;
    public static final int EVENT_1010 = 1010;
    public static final int EVENT_1011 = 1011;
    public static final int EVENT_1012 = 1012;
    public static final int EVENT_1013 = 1013;
    public static final int EVENT_1014 = 1014;
    public static final int EVENT_1015 = 1015;
    public static final int EVENT_2000 = 2000;
    public static final int EVENT_2001 = 2001;
    public static final int EVENT_2002 = 2002;
    public static final int EVENT_2003 = 2003;
    public static final int EVENT_2004 = 2004;
    public static final int EVENT_2005 = 2005;
    public static final int EVENT_2006 = 2006;
    public static final int EVENT_2007 = 2007;
    public static final int EVENT_2008 = 2008;
    public static final int EVENT_2009 = 2009;
    public static final int EVENT_2010 = 2010;
    public static final int EVENT_2011 = 2011;
    public static final int EVENT_2012 = 2012;
    public static final int EVENT_2013 = 2013;
    /**
     * Entries 0-4 belong to locations 107, 207, 304, 404 and 405 in that order; resolveEventId
     * sets an entry the first time its location resolves.
     */
    public static boolean[] seenFlags;
    /**
     * Same indexing as seenFlags; triggerEvent sets an entry once per location.
     */
    public static boolean[] doneFlags;
    private Image image;
    private String title;
    private int imageY;
    private SceneManager owner;
    /**
     * Points at the most recently constructed screen.
     */
    public static EventScreen instance;
    public static boolean[] flags;

    public EventScreen(SceneManager sceneManager) {
        EventScreen.instance = this;
        owner = sceneManager;
        // Both arrays are static and replaced here, so building a new screen clears the progress
        // of every location.
        doneFlags = new boolean[5];
        seenFlags = new boolean[5];
    }

    public void keyPressed(int key) { }

    public void tick() { }

    public void paint(Graphics g) {
        // The picture is centred horizontally at imageY, which init sets to 21 only in screen mode
        // 240.
        g.drawImage(image, GameCanvas.centerX, imageY, Graphics.TOP | Graphics.HCENTER);
        // The title bar spans the full screen width and is one text line plus 8 pixels tall.
        GraphicsUtil.drawRoundFrame(g, 0, 0, GameCanvas.screenWidth,
        TextUtil.lineHeight + 8, 1052688, 11574114, 11574114, 5);
        g.setColor(16777215);
        g.drawString(title, GameCanvas.centerX, 4, Graphics.TOP | Graphics.HCENTER);
    }

    public void init() {
        int imageIndex;
        int track;
        // Only screen mode 240 gets a vertical offset; every other mode draws the picture from the
        // top. Case 240 is last, so it needs no break.
        switch (GameCanvas.screenMode) {
            default: {
                imageY = 0;
                break;
            }
            case 240: {
                imageY = 21;
            }
        }
        StringBuffer pathBuilder = new StringBuffer("/event/");
        // Defaults for a scene id that matches no case: track 3 and image 0, while title keeps
        // whatever value it had before.
        track = 3;
        imageIndex = 0;
        // title, image index and track depend on the current scene
        switch (SceneManager.currentSceneId) {
            case EVENT_2000:
            case EVENT_2002:
            case EVENT_2005:
            case EVENT_2010:
            case EVENT_1012:
            case EVENT_801:
                pathBuilder.append("1");
                track = 3;
                imageIndex = 1;
                title = "\u957f\u5b89";
                // EVENT_2000 shares this group's picture and title but plays track 4 instead of 3.
                if (SceneManager.currentSceneId == EVENT_2000) {
                    track = 4;
                    break;
                }
                break;
            case EVENT_802:
                pathBuilder.append("3");
                track = 5;
                imageIndex = 3;
                title = "\u9b3c\u95e8\u6d3e\u5927\u6bbf\u539f\u6c14\u697c";
                break;
            case EVENT_805:
            case EVENT_806:
                pathBuilder.append("1");
                imageIndex = 1;
                title = "\u6d4b\u8bd5";
                break;
            case EVENT_807:
            case EVENT_808:
                pathBuilder.append("1");
                imageIndex = 1;
                title = "\u6d4b\u8bd5\u5b8c\u6bd5";
                break;
            case EVENT_800:
                pathBuilder.append("0");
                track = 3;
                imageIndex = 0;
                title = "\u6842\u6811\u6797";
                break;
            case EVENT_2001:
                pathBuilder.append("5");
                imageIndex = 5;
                title = "\u8fc7\u53bb";
                track = 5;
                break;
            case EVENT_1000:
            case EVENT_1001:
                pathBuilder.append("5");
                imageIndex = 5;
                title = "\u6842\u6811\u6797";
                track = 5;
                break;
            case EVENT_1002:
            case EVENT_1003:
            case EVENT_1005:
                pathBuilder.append("6");
                imageIndex = 6;
                title = "\u5317\u4fa7\u68ee\u6797";
                track = 2;
                break;
            case EVENT_1006:
            case EVENT_1007:
            case EVENT_2003:
            case EVENT_2004:
                pathBuilder.append("6");
                imageIndex = 6;
                title = "\u5357\u4fa7\u68ee\u6797";
                track = 2;
                break;
            case EVENT_1008:
            case EVENT_1009:
            case EVENT_2006:
            case EVENT_2007:
                pathBuilder.append("6");
                imageIndex = 6;
                title = "\u897f\u4fa7\u68ee\u6797";
                track = 2;
                break;
            case EVENT_1010:
            case EVENT_1011:
            case EVENT_1013:
            case EVENT_1014:
            case EVENT_2008:
            case EVENT_2009:
            case EVENT_2011:
            case EVENT_2012:
                pathBuilder.append("6");
                imageIndex = 6;
                title = "\u4e1c\u4fa7\u68ee\u6797";
                track = 2;
                break;
            case EVENT_1004:
                pathBuilder.append("2");
                imageIndex = 2;
                title = "\u9ad8\u4e3d\u56fd\u5317\u4fa7\u56fd\u5883";
                track = 5;
                break;
            case EVENT_1015:
            case EVENT_2013:
                pathBuilder.append("4");
                imageIndex = 4;
                title = "\u7ed3\u5c3e";
                track = 5;
                break;
        }
        // The music starts before the picture is loaded, so it is already playing by the first
        // paint.
        MainCanvas.soundManager.play(track, true);
        image = Util.loadFrame(0, "event", imageIndex, imageIndex);
    }

    /**
     * On a location's first visit this returns a hero-specific event id and marks the location
     * seen. Hero 0 gets the 10xx id and other heroes the 20xx id. Once the location is both seen
     * and done, it returns sceneId+1, or sceneId+2 for 404. A location that is seen but not done,
     * or any unlisted id, returns sceneId unchanged. Example: heroId 1 and sceneId 207 first give
     * 2003; after triggerEvent for 207, the next call gives 208.
     */
    public int resolveEventId(int heroId, final int sceneId) {
        int resolvedId = sceneId;
        switch (sceneId) {
            case 107: {
                // This check runs before the seen test, so a first visit always overrides it
                // through the block below.
                if (seenFlags[0] && doneFlags[0]) {
                    resolvedId = sceneId + 1;
                }
                if (!seenFlags[0]) {
                    // At this location only hero 0 gets a first-visit event; other heroes get 107
                    // back, but the location is still marked seen.
                    resolvedId = ((heroId == 0) ? EVENT_1002 : 107);
                    seenFlags[0] = true;
                    break;
                }
                break;
            }
            case 207: {
                if (seenFlags[1] && doneFlags[1]) {
                    resolvedId = sceneId + 1;
                }
                if (!seenFlags[1]) {
                    resolvedId = ((heroId == 0) ? EVENT_1006 : 2003);
                    seenFlags[1] = true;
                    break;
                }
                break;
            }
            case 304: {
                if (seenFlags[2] && doneFlags[2]) {
                    resolvedId = sceneId + 1;
                }
                if (!seenFlags[2]) {
                    resolvedId = ((heroId == 0) ? EVENT_1008 : 2006);
                    seenFlags[2] = true;
                    break;
                }
                break;
            }
            case 404: {
                if (seenFlags[3] && doneFlags[3]) {
                    // Location 404 skips ahead by two, so 404 becomes 406 rather than 405, which
                    // is itself a handled location.
                    resolvedId = sceneId + 2;
                }
                if (!seenFlags[3]) {
                    resolvedId = ((heroId == 0) ? EVENT_1010 : 2008);
                    seenFlags[3] = true;
                    break;
                }
                break;
            }
            case 405: {
                if (seenFlags[4] && doneFlags[4]) {
                    resolvedId = sceneId + 1;
                }
                if (!seenFlags[4]) {
                    resolvedId = ((heroId == 0) ? EVENT_1013 : 2011);
                    seenFlags[4] = true;
                    break;
                }
                break;
            }
        }
        return resolvedId;
    }

    /**
     * Marks a location's event done the first time it is reached and starts the follow-up
     * transition on the owner. It returns true only when a transition was started. A repeated call
     * for the same location, or an unlisted stage id, returns false and changes nothing. Example:
     * triggerEvent(0, 304) starts EVENT_1009 and returns true, and a second call returns false.
     */
    public boolean triggerEvent(int heroId, int stageId) {
        boolean completed = false;
        switch (stageId) {
            case 107: {
                if (!doneFlags[0]) {
                    doneFlags[0] = true;
                    // At location 107 only hero 0 has a follow-up; for other heroes the done flag
                    // is still set, but nothing starts and the result stays false.
                    if (heroId == 0) {
                        completed = true;
                        owner.startTransition(EVENT_1003);
                        break;
                    }
                    break;
                }
                break;
            }
            case 207: {
                if (!doneFlags[1]) {
                    doneFlags[1] = true;
                    completed = true;
                    // Hero 0 goes to the 10xx event and any other hero to the matching 20xx event;
                    // the same split holds for the cases below.
                    owner.startTransition((heroId == 0) ? EVENT_1007 : 2004);
                    break;
                }
                break;
            }
            case 304: {
                if (!doneFlags[2]) {
                    doneFlags[2] = true;
                    completed = true;
                    owner.startTransition((heroId == 0) ? EVENT_1009 : 2007);
                    break;
                }
                break;
            }
            case 404: {
                if (!doneFlags[3]) {
                    doneFlags[3] = true;
                    completed = true;
                    owner.startTransition((heroId == 0) ? EVENT_1011 : 2009);
                    break;
                }
                break;
            }
            case 405: {
                if (!doneFlags[4]) {
                    doneFlags[4] = true;
                    completed = true;
                    owner.startTransition((heroId == 0) ? EVENT_1014 : 2012);
                    break;
                }
                break;
            }
        }
        return completed;
    }

    /**
     * Stops the music started in init and drops the picture and title; paint needs init to run
     * again before it can draw them.
     */
    public void exit() {
        MainCanvas.soundManager.stop();
        image = null;
        title = null;
    }

    /**
     * Drops the same fields as exit but leaves the music playing.
     */
    public void clearResources() {
        image = null;
        title = null;
    }

    public void keyReleased(int key) { }
}
