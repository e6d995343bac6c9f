/*
 * In-fight overlay and fight-end sequencer, reached through the static instance that the
 * constructor sets and release clears. startCount resets it for a fight. Other code reports events
 * through bindTarget, refreshTarget, startCritical and startFlash, and countDown lowers the
 * remaining count. update runs once per tick, counting timers down, dropping the target when its
 * timer expires, and starting the clear sequence when the count reaches zero. The clear or
 * game-over sequence then waits END_TICKS before changing screens, and paint layers bars, slots,
 * counter, target, flash and banners.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class HudPanel {

    public static HudPanel instance;
    public static boolean gameOver;

    /**
     * Durations, counted in update calls.
     */
    private static final int TARGET_TICKS = 30;
    private static final int CRIT_TICKS = 8;
    private static final int FLASH_TICKS = 6;
    private static final int END_TICKS = 30;

    private static final int PANEL_COLOR = 2692112;
    private static final int PANEL_BORDER = 7035185;
    private static final int BAR_BACK = 0x202020;
    private static final int HP_COLOR = 0xE02020;
    private static final int MP_COLOR = 0x2060E0;
    private static final int EXP_COLOR = 0xE0C020;

    private MainMenu menu;
    private ItemTable items;
    private UnitStats stats;
    private int heroId;

    /**
     * Enemies left while counting is true; paint shows it, and update ends the fight once it is
     * zero or below.
     */
    int remaining;
    boolean counting;
    Combatant target;
    private int targetTimer;
    private int critTimer;
    private int flashTimer;
    /**
     * -1 means idle; from 0 it counts up each update until it passes END_TICKS, and clearTimer and
     * overTimer never run together.
     */
    int clearTimer = -1;
    int overTimer = -1;

    public HudPanel(MainMenu menu, ItemTable items, UnitStats stats, int heroId) {
        this.menu = menu;
        this.items = items;
        this.stats = stats;
        this.heroId = heroId;
        instance = this;
    }

    public void startCount(int count) {
        remaining = count;
        counting = true;
        target = null;
        targetTimer = 0;
        critTimer = 0;
        flashTimer = 0;
        clearTimer = -1;
        overTimer = -1;
        gameOver = false;
    }

    public void countDown() {
        if (counting) {
            remaining--;
        }
    }

    /**
     * Only an Enemy or Monster becomes the target; anything else is ignored and the current target
     * is kept.
     */
    public void bindTarget(Combatant c) {
        if (c instanceof Enemy || c instanceof Monster) {
            target = c;
            targetTimer = TARGET_TICKS;
        }
    }

    /**
     * Keeps the current target shown for another TARGET_TICKS without changing it;
     * Enemy.receiveHit calls it on every landed hit.
     */
    public void refreshTarget() {
        targetTimer = TARGET_TICKS;
    }

    public void startCritical() {
        critTimer = CRIT_TICKS;
    }

    public void startFlash() {
        flashTimer = FLASH_TICKS;
    }

    public void startClearEffect() {
        // The guard lets only the first of clear or game over start, and stopping the count hides
        // the counter and ends the zero check in update.
        if (clearTimer < 0 && overTimer < 0) {
            clearTimer = 0;
            counting = false;
        }
    }

    public void startGameOver() {
        if (clearTimer < 0 && overTimer < 0) {
            overTimer = 0;
            counting = false;
            MainCanvas.soundManager.play(301, false);
            gameOver = true;
        }
    }

    public void update() {
        if (critTimer > 0) {
            critTimer--;
        }
        if (flashTimer > 0) {
            flashTimer--;
        }
        if (targetTimer > 0) {
            targetTimer--;
            // The target is dropped on the update that takes the timer from 1 to 0, which is 30
            // updates after the last bind or refresh.
            if (targetTimer == 0) {
                target = null;
            }
        }
        // Checks zero or below, so a count driven past zero still ends the fight.
        if (counting && remaining <= 0) {
            startClearEffect();
        }
        if (clearTimer >= 0) {
            clearTimer++;
            // clearTimer starts at 0 and this same update already raises it, so the screen changes
            // on the 31st increment.
            if (clearTimer > END_TICKS) {
                clearTimer = -1;
                if (SceneManager.currentSceneId == 1) {
                    // the test fight has no stage entry
                    SceneManager.instance.startTransition(807 + SceneManager.heroId);
                } else {
                    // Marks the stage reached, then shows the map only if no event takes over for
                    // this hero and stage.
                    MapScreen.current.reachStage(SceneManager.currentSceneId);
                    if (!EventScreen.instance.triggerEvent(SceneManager.heroId, SceneManager.currentSceneId)) {
                        GameCore.instance.showScreen(GameCore.SCREEN_MAP);
                    }
                }
            }
        }
        if (overTimer >= 0) {
            overTimer++;
            if (overTimer > END_TICKS) {
                overTimer = -1;
                gameOver = false;
                SceneManager.instance.startTransition(0);
            }
        }
    }

    public void paint(Graphics g) {
        GameState state = GameWorld.player.stats;
        int lineHeight = TextUtil.lineHeight;
        // The bars start one text line plus 4 pixels down, below the name and level.
        int barY = 4 + lineHeight;

        g.setFont(TextUtil.font);

        // hero name, level and the HP / MP / EXP bars
        GraphicsUtil.drawRoundPanel(g, 1, 1, 76, barY + 17, PANEL_COLOR, PANEL_BORDER);
        g.setColor(0xFFFFFF);
        g.drawString(GameWorld.heroNames[heroId], 4, 3, Graphics.TOP | Graphics.LEFT);
        GraphicsUtil.drawNumber(g, GameWorld.yellowNumbers, state.level, 6 + TextUtil.font.stringWidth(GameWorld.heroNames[heroId]), 3 + (lineHeight - 9) / 2, 8);
        // The bars sit 6 pixels apart, and the EXP bar is one pixel thinner.
        drawBar(g, 4, barY, 70, 4, state.hp, state.maxHp, HP_COLOR);
        drawBar(g, 4, barY + 6, 70, 4, state.mp, state.maxMp, MP_COLOR);
        drawBar(g, 4, barY + 12, 70, 3, state.exp, state.nextLevelExp, EXP_COLOR);

        // quick slots: '#' is hotSlots[0], '*' is hotSlots[1]
        drawSlot(g, 2, GameCanvas.screenHeight - 23, "#", menu.hotSlots[0]);
        drawSlot(g, 25, GameCanvas.screenHeight - 23, "*", menu.hotSlots[1]);

        // enemies left
        if (counting) {
            String left = "剩余 " + remaining;
            int w = TextUtil.font.stringWidth(left) + 8;
            GraphicsUtil.drawRoundPanel(g, GameCanvas.screenWidth - w - 1, 1, w, lineHeight + 4, PANEL_COLOR, PANEL_BORDER);
            g.setColor(0xFFFFFF);
            g.drawString(left, GameCanvas.screenWidth - 5, 3, Graphics.TOP | Graphics.RIGHT);
        }

        // the target's name and HP
        if (target != null) {
            String name;
            int hp;
            int maxHp;
            // bindTarget stores only an Enemy or a Monster, so anything that is not an Enemy is
            // read as a Monster, whose names come from bossNames.
            if (target instanceof Enemy) {
                Enemy enemy = (Enemy) target;
                name = GameWorld.monsterNames[enemy.id];
                hp = enemy.stats.hp;
                maxHp = enemy.stats.maxHp;
            } else {
                Monster monster = (Monster) target;
                name = GameWorld.bossNames[monster.id];
                hp = monster.stats.hp;
                maxHp = monster.stats.maxHp;
            }
            int y = lineHeight + 8;
            g.setColor(0xFFFFFF);
            g.drawString(name, GameCanvas.screenWidth - 5, y, Graphics.TOP | Graphics.RIGHT);
            drawBar(g, GameCanvas.screenWidth - 64, y + lineHeight + 1, 60, 4, hp, maxHp, HP_COLOR);

            // The critical label shows only while a target is displayed, 50 pixels above the
            // target's screen position.
            if (critTimer > 0) {
                g.setColor(0xFFFF00);
                g.drawString("暴击", target.screenX, target.screenY - 50, Graphics.BOTTOM | Graphics.HCENTER);
            }
        }

        // special move flash
        if (flashTimer > 0 && flashTimer % 2 == 0) {
            g.setColor(0xFFFFFF);
            g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        }

        if (clearTimer >= 0) {
            drawBanner(g, "过关", 0xFFFF00);
        }
        if (overTimer >= 0) {
            drawBanner(g, "失败", 0xFF4040);
        }
    }

    private void drawBar(Graphics g, int x, int y, int w, int h, int value, int max, int color) {
        g.setColor(BAR_BACK);
        g.fillRect(x, y, w, h);
        int fill = 0;
        if (max > 0) {
            // The fill is proportional and rounds down: hp 45 of 120 on a 70-wide bar gives 26
            // pixels. A max of 0 leaves the bar empty, and a value above max is capped at the full
            // width.
            fill = value * w / max;
        }
        if (fill > w) {
            fill = w;
        }
        if (fill > 0) {
            g.setColor(color);
            g.fillRect(x, y, fill, h);
        }
    }

    private void drawSlot(Graphics g, int x, int y, String key, int[] slot) {
        GraphicsUtil.drawRoundPanel(g, x, y, 21, 21, PANEL_COLOR, PANEL_BORDER);
        // An item id of -1 marks an empty slot, which draws only the panel and key label; slot[1]
        // holds the count.
        if (slot[0] != -1) {
            Image icon = items.getImage(slot[0]);
            if (icon != null) {
                g.drawImage(icon, x + 10, y + 10, Graphics.HCENTER | Graphics.VCENTER);
            }
            GraphicsUtil.drawNumberIfValid(g, GameWorld.yellowNumbers, slot[1], x + 13, y + 11, 7);
        }
        g.setColor(0xFFFFFF);
        g.drawString(key, x + 2, y, Graphics.TOP | Graphics.LEFT);
    }

    private void drawBanner(Graphics g, String text, int color) {
        int w = TextUtil.font.stringWidth(text) + 30;
        int h = TextUtil.lineHeight + 12;
        GraphicsUtil.drawRoundFrame(g, GameCanvas.centerX - w / 2, GameCanvas.centerY - h / 2, w, h, Layout.fillColor, Layout.whiteColor, Layout.innerBorderColor, 5);
        g.setColor(color);
        g.drawString(text, GameCanvas.centerX, GameCanvas.centerY - TextUtil.lineHeight / 2, Graphics.TOP | Graphics.HCENTER);
    }

    public void useItemSlot1() {
        useSlot(4);
    }

    public void useItemSlot2() {
        useSlot(5);
    }

    /**
     * Finds the inventory slot with the given equip flag and does nothing if there is none.
     * Otherwise it applies the item to the player with usePotion before useItem consumes one, then
     * refreshes the quick slots.
     */
    public void useSlot(int equipFlag) {
        int i = InventoryManager.instance.findSlotByEquipFlag(equipFlag);
        if (i < 0) {
            return;
        }
        int id = InventoryManager.slots[i][0];
        stats.usePotion(GameWorld.player, id);
        InventoryManager.instance.useItem(i, 1);
        menu.refreshHotSlots();
    }

    /**
     * Drops the static instance and the references; gameOver is static, so it is reset here or it
     * would outlive this panel.
     */
    public void release() {
        gameOver = false;
        instance = null;
        menu = null;
        items = null;
        stats = null;
        target = null;
    }
}
