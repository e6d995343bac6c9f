/**
 * Controls a skill-point screen where five entries are raised one point at a time. Spending
 * changes only a working copy held in skillLevels and remaining. The copy reaches the player only
 * through save, called from the two-button dialog, and resetValues throws it away by rereading the
 * player's build. While Layout.visible is set, keyPressed sends every key to handleDialogKey. init
 * must run first because it supplies unitStats, skillLevels and the text arrays used by
 * keyPressed.
 */
public class MenuController
{
    public String[][] labels;
    /** Dialog messages shown when leaving with unsaved changes or when no points are left. */
    private String[] messages;
    /**
     * Set by spending a point and cleared by save and resetValues. While it is set, the back and
     * tab keys open the messages[1] dialog instead of leaving.
     */
    private boolean changed;
    /** Currently selected entry (1-5) */
    public int cursor = 1;
    /** Remaining points to allocate */
    public int remaining;
    private MainMenu mainMenu;
    /** Skill levels (index 0-4) */
    public int[] skillLevels;
    private String[][] descriptions;
    /**
     * Source of the free point pool. resetValues reads it and save writes it back.
     */
    private UnitStats unitStats;

    /**
     * Loads text resources and initializes values from saved data.
     */
    public void init(MainMenu menu, UnitStats stats)
    {
        unitStats = stats;
        mainMenu = menu;
        remaining = unitStats.freeSkillPoints;
        skillLevels = new int[5];
        skillLevels[0] = GameWorld.player.stats.build.skill1Level;
        skillLevels[1] = GameWorld.player.stats.build.skill2Level;
        skillLevels[2] = GameWorld.player.stats.build.skill3Level;
        skillLevels[3] = GameWorld.player.stats.build.skill4Level;
        skillLevels[4] = GameWorld.player.stats.build.skill5Level;
        // Saving right after copying the saved levels passes unchanged values to applySkillLevels
        // and clears changed, so the screen opens with no pending edits.
        save();
        String[] lines = TextUtil.splitText("s.txt", "\n");
        labels = new String[2][5];
        for (int i = 0; i < 2; i++)
        {
            for (int j = 0; j < 5; j++)
            {
                labels[i][j] = lines[j + i * 5];
            }
        }
        messages = new String[2];
        messages[0] = lines[10];
        messages[1] = lines[11];
        descriptions = new String[2][5];
        for (int i = 0; i < 2; i++)
        {
            for (int j = 0; j < 5; j++)
            {
                // For example, descriptions[1][2] comes from lines[12 + 2 + 5] = lines[19].
                descriptions[i][j] = lines[12 + j + i * 5];
            }
        }
    }

    /**
     * Drops only the text arrays; cursor, remaining and skillLevels are kept, and init must run
     * again before any key that shows text.
     */
    public void clear()
    {
        descriptions = null;
        messages = null;
        labels = null;
    }

    /** Resets all values to their current saved/applied values. */
    private void resetValues()
    {
        remaining = unitStats.freeSkillPoints;
        skillLevels[0] = GameWorld.player.stats.build.skill1Level;
        skillLevels[1] = GameWorld.player.stats.build.skill2Level;
        skillLevels[2] = GameWorld.player.stats.build.skill3Level;
        skillLevels[3] = GameWorld.player.stats.build.skill4Level;
        skillLevels[4] = GameWorld.player.stats.build.skill5Level;
        // Clearing the flag lets the back and tab keys leave without a prompt.
        changed = false;
    }

    /** Stores the remaining points and applies the current values to the player. */
    private void save()
    {
        // Until this runs, spent points exist only in remaining and skillLevels.
        unitStats.freeSkillPoints = remaining;
        unitStats.applySkillLevels(GameWorld.player, skillLevels);
        changed = false;
    }

    /**
     * Handles key input for button dialogs (confirm/cancel) and text dialogs.
     */
    
    public void handleDialogKey(int key)
    {
        // In mode 0, confirm keys act on the selected button. Mode 1 does nothing here and falls
        // to the trailing switch. Mode 2 clears showSkillInfo on close. Any other mode ignores
        // every key.
        switch (Layout.dialogMode)
        {
            case 0:
                switch (key)
                {
                    case Util.KEY_SOFT_LEFT:
                    case Util.KEY_FIRE:
                    case Util.KEY_5:
                        // Button 0 commits the edits and button 1 discards them through
                        // resetValues; in both cases the dialog closes.
                        if (Layout.selectedButton == 0)
                        {
                            save();
                            Layout.setText("\u64cd\u4f5c\u6210\u529f");
                            Layout.setLayout(0, 0, 0, 1, GameCanvas.centerX, GameCanvas.centerY - 9, 98, 40);
                            MainMenu.skillMessageShown = true;
                            Layout.visible = false;
                            break;
                        }
                        if (Layout.selectedButton == 1)
                        {
                            resetValues();
                            Layout.visible = false;
                        }
                        break;
                    case Util.KEY_DOWN:
                    case Util.KEY_8:
                        // XOR flips between buttons 0 and 1, so with two buttons, up and down
                        // behave the same.
                        Layout.selectedButton ^= 1;
                        break;
                    case Util.KEY_UP:
                    case Util.KEY_2:
                        Layout.selectedButton ^= 1;
                        break;
                    // Closes without saving or resetting, so changed stays set and the next
                    // attempt to leave prompts again.
                    case Util.KEY_0:
                        Layout.visible = false;
                        break;
                }
                // Breaks to the trailing switch, which closes the dialog again on confirm or back
                // keys.
                break;
            case 1:
                break;

            case 2:
                switch (key)
                {
                    case Util.KEY_HASH:
                        mainMenu.showSkillInfo = false;
                        Layout.visible = false;
                        return;
                    case Util.KEY_0:
                    case Util.KEY_FIRE:
                    case Util.KEY_SOFT_LEFT:
                    case Util.KEY_5:
                        mainMenu.showSkillInfo = false;
                        Layout.visible = false;
                        return;
                }
                // Any other key leaves the dialog open.
                return;
            default:
                return;
        }
        // Confirm or back keys close the dialog
        switch (key)
        {
            case Util.KEY_SOFT_LEFT:
            case Util.KEY_FIRE:
            case Util.KEY_0:
            case Util.KEY_5:
                Layout.visible = false;
                break;
        }
    }

    public void keyPressed(int key)
    {
        // A visible dialog takes every key, so the cursor and the points cannot change behind it.
        if (Layout.visible)
        {
            handleDialogKey(key);
        }
        else
        {
            switch (key)
            {
                case Util.KEY_HASH:
                    Layout.setText(null);
                    Layout.setLayout(0, 0, 0, 2, 0, 0, 140, 130);
                    Layout.setAnchor(GameCanvas.centerX - 70, GameCanvas.centerY - 73+19);
                    // cursor runs from 1 to 5; for example, hero 1 with cursor 2 reads
                    // descriptions[1][1].
                    String desc = this.descriptions[SceneManager.heroId][cursor - 1];
                    if (desc != null)
                    {
                        // A null description leaves the previous skillInfoLines in place.
                        mainMenu.skillInfoLines = TextUtil.wrapText(desc, 90);
                    }
                    mainMenu.showSkillInfo = true;
                    Layout.visible = true;
                    break;
                case Util.KEY_0:
                case Util.KEY_SOFT_RIGHT:
                    // Unsaved edits block leaving the screen.
                    if (changed)
                    {
                        Layout.setLayout(GameCanvas.centerX, GameCanvas.centerY - 73+71, 23, 0, GameCanvas.centerX, GameCanvas.centerY - 73+35, 100, 90);
                        Layout.setText(messages[1]);
                        Layout.visible = true;
                    }
                    else
                    {
                        // Leaving resets the tab to 0 and the cursor to 1 for the next visit.
                        GameCore.instance.leaveScreen();
                        mainMenu.currentTab = 0;
                        cursor = 1;
                    }
                    break;
                case Util.KEY_8:
                case Util.KEY_DOWN:
                    moveCursor(1);
                    break;
                case Util.KEY_SOFT_LEFT:
                case Util.KEY_FIRE:
                case Util.KEY_5:
                    // The score index is 2 * heroId + cursor - 1 in the current save slot; for
                    // example, hero 1 with cursor 3 reads index 4. A zero there switches GameMenu
                    // to state 4 instead of spending a point.
                    if (MainMenuScreen.levelScores[SceneManager.saveSlot][2 * SceneManager.heroId + cursor - 1] == 0)
                    {
                        GameMenu.setState(4);
                    }
                    else if (remaining > 0)
                    {
                        // Spends one point on the working copy only.
                        skillLevels[cursor - 1]++;
                        remaining--;
                        changed = true;
                    }
                    else if (changed)
                    {
                        Layout.setLayout(GameCanvas.centerX, GameCanvas.centerY - 73+71, 23, 0, GameCanvas.centerX, GameCanvas.centerY - 73+35, 120, 90);
                        Layout.setText(messages[1]);
                        Layout.visible = true;
                    }
                    else
                    {
                        Layout.setLayout(GameCanvas.centerX, GameCanvas.centerY - 73+71, 23, 1, GameCanvas.centerX, GameCanvas.centerY - 30, 120, 60);
                        Layout.setText(messages[0]);
                        Layout.visible = true;
                    }
                    break;
                case Util.KEY_UP:
                case Util.KEY_2:
                    moveCursor(-1);
                    break;
                case Util.KEY_LEFT:
                case Util.KEY_4:
                    // Switching tabs is blocked by unsaved edits, just like leaving. Otherwise the
                    // cursor resets to 1 for the new tab.
                    if (changed)
                    {
                        Layout.setLayout(GameCanvas.centerX, GameCanvas.centerY - 73+71, 23, 0, GameCanvas.centerX, GameCanvas.centerY - 73+35, 100, 90);
                        Layout.visible = true;
                        Layout.setText(messages[1]);
                    }
                    else
                    {
                        cursor = 1;
                        mainMenu.moveTab(-1);
                    }
                    break;
                case Util.KEY_RIGHT:
                case Util.KEY_6:
                    if (changed)
                    {
                        Layout.setLayout(GameCanvas.centerX, GameCanvas.centerY - 73+71, 23, 0, GameCanvas.centerX, GameCanvas.centerY - 73+35, 100, 90);
                        Layout.visible = true;
                        Layout.setText(messages[1]);
                    }
                    else
                    {
                        cursor = 1;
                        mainMenu.moveTab(1);
                    }
                    break;
            }
        }
    }

    /** Moves the cursor by the given delta, wrapping around (1-5). */
    private void moveCursor(int delta)
    {
        // Wraps at both ends: 5 + 1 becomes 1 and 1 - 1 becomes 5.
        cursor += delta;
        if (cursor < 1)
        {
            cursor = 5;
        }
        else if (cursor > 5)
        {
            cursor = 1;
        }
    }
}
