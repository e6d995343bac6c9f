/*
 * Static yes/no confirmation dialog. setState opens it with the prompt for a state, and render
 * draws that prompt with two buttons, or a result box once an action has run. handleKey moves the
 * cursor, confirms or closes. Confirming runs runAction, which saves, closes, or tries a payment
 * through SmsSender and then grants money, a skill, a region or a hero transition. running stays
 * true until a closing key or a closing action clears it.
 */
import javax.microedition.lcdui.Graphics;

class GameMenu {

    public static final int STATE_HERO = 0;
    public static final int STATE_SAVE = 2;
    public static final int STATE_MONEY = 3;
    public static final int STATE_SKILL = 4;
    public static final int STATE_STORE_MONEY = 5;
    public static final int STATE_SMITH_MONEY = 6;
    public static final int STATE_REGION = 7;

    // coins granted by a paid money purchase
    public static final int MONEY_AMOUNT = 5000;

    /**
     * Indexed by state, so setState accepts only 0 to 7, including state 1, which has no named
     * constant.
     */
    private static final String[] prompts = {
        "开启新人物柳信需要付费，是否继续？",
        "是否继续？",
        "是否保存游戏进度？",
        "金钱不足，是否购买金钱？",
        "开启此技能需要付费，是否继续？",
        "金钱不足，是否购买金钱？",
        "是否付费购买金钱？",
        "开启此地区需要付费，是否继续？"
    };

    public static boolean running;
    public static int state;
    public static int cursor;
    public static boolean resultShown;
    private static String[] lines;

    public static void setState(int n) {
        state = n;
        running = true;
        cursor = 0;
        resultShown = false;
        // Wrap widths of 120 here and 100 for results leave 10 pixels on each side of the 140- and
        // 120-wide boxes that render draws.
        lines = TextUtil.wrapText(prompts[n], 120);
    }

    private static void showResult(String text) {
        resultShown = true;
        lines = TextUtil.wrapText(text, 100);
    }

    public static void render(Graphics g) {
        int lineHeight = TextUtil.lineHeight;
        if (!resultShown) {
            int menuWidth = 140;
            // Height covers the text lines, two buttons lineHeight+10 tall spaced lineHeight+12
            // apart, and padding: two lines at lineHeight 12 give 26 + 44 + 14 = 84.
            int menuHeight = lines.length * (lineHeight + 1) + (lineHeight + 10) * 2 + 14;
            int top = GameCanvas.centerY - menuHeight / 2;
            int buttonY = top + 7 + lines.length * (lineHeight + 1);
            GraphicsUtil.drawRoundFrame(g, GameCanvas.centerX - menuWidth / 2, top, menuWidth, menuHeight, Layout.fillColor, Layout.whiteColor, Layout.innerBorderColor, 5);
            for (int i = 0; i < 2; i++) {
                GraphicsUtil.drawRoundPanel(g, GameCanvas.centerX - 32, buttonY + i * (lineHeight + 12), 65, lineHeight + 10, 2692112, 7035185);
            }
            // The highlight frame is drawn over the cursor's button after both plain panels, so it
            // stays on top.
            GraphicsUtil.drawRoundFrame(g, GameCanvas.centerX - 32, buttonY + cursor * (lineHeight + 12), 65, lineHeight + 10, 8218950, 2692112, 2692112, 3);
            g.setColor(Layout.textColor);
            for (int i = 0; i < lines.length; i++) {
                g.drawString(lines[i], GameCanvas.centerX, top + 5 + i * (lineHeight + 1), Graphics.TOP | Graphics.HCENTER);
            }
            g.setColor(0xFFFFFF);
            for (int i = 0; i < 2; i++) {
                g.drawString(Layout.buttonLabels[i], GameCanvas.centerX, buttonY + 5 + i * (lineHeight + 12), Graphics.TOP | Graphics.HCENTER);
            }
        } else {
            int boxHeight = lines.length * (lineHeight + 1) + 10;
            int top = GameCanvas.centerY - boxHeight / 2;
            GraphicsUtil.drawRoundFrame(g, GameCanvas.centerX - 60, top, 120, boxHeight, Layout.fillColor, Layout.whiteColor, Layout.innerBorderColor, 5);
            g.setColor(Layout.textColor);
            for (int i = 0; i < lines.length; i++) {
                g.drawString(lines[i], GameCanvas.centerX, top + 5 + i * (lineHeight + 1), Graphics.TOP | Graphics.HCENTER);
            }
        }
    }

    public static void handleKey(int k) {
        // Once a result is shown only the closing keys act, and the cursor no longer moves.
        if (resultShown) {
            switch (k) {
                case -6:
                case -5:
                case 53:
                case -7:
                case 48:
                    running = false;
                    break;
            }
            return;
        }
        switch (k) {
            case -1:
            case -2:
            case 50:
            case 56:
                // With two buttons, any of these keys toggles the cursor between 0 and 1; 50 and
                // 56 are the 2 and 8 number keys.
                cursor ^= 1;
                break;
            case -6:
            case -5:
            case 53:
                // Cursor 0 is the confirm button; the other button closes without acting.
                if (cursor == 0) {
                    runAction();
                } else {
                    running = false;
                }
                break;
            case -7:
            case 48:
                running = false;
                break;
        }
    }

    private static void runAction() {
        if (state == STATE_SAVE) {
            MainMenu.instance.saveState();
            showResult("存储成功");
            return;
        }
        // State 1 only closes, with no result text.
        if (state == 1) {
            running = false;
            return;
        }

        // every other state is a paid unlock
        new SmsSender();
        if (!SmsSender.paid) {
            showResult("付费失败");
            return;
        }
        switch (state) {
            case STATE_HERO:
                running = false;
                // Unlocking the hero closes the dialog and starts transition 2000 instead of
                // showing a result.
                SceneManager.instance.startTransition(2000);
                return;
            case STATE_MONEY:
            case STATE_STORE_MONEY:
            case STATE_SMITH_MONEY:
                InventoryManager.instance.addItem(33, MONEY_AMOUNT);
                showResult("购买成功");
                break;
            case STATE_SKILL:
                // Marks a skill open at index 2 * heroId + menu cursor - 1 in the save slot's row,
                // so hero 1 with cursor 2 sets entry 3.
                MainMenuScreen.levelScores[SceneManager.saveSlot][2 * SceneManager.heroId + MainMenu.instance.menuController.cursor - 1] = 1;
                showResult("开启成功");
                break;
            case STATE_REGION:
                // Opens the stage currently selected on the map for the active save slot.
                MainMenuScreen.levelFlags[SceneManager.saveSlot][MapScreen.selectedStage] = 1;
                showResult("开启成功");
                break;
        }
    }
}
