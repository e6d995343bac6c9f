/*
 * Runs a shop screen with a three-entry tab menu that leads to a buy list or a sell list, plus a
 * quantity dialog that moves items and coins through the shared inventory. init pulls text,
 * sprites and the shared menu, item table, inventory and list view from GameCore.instance, and it
 * must run before any key or paint call; exit drops them again. keyPressed handles the tab menu
 * itself and passes list and dialog keys on to handleKeyPress and handleDialogKey. paint draws the
 * tab menu or the list with its detail panel, then any open dialog on top.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class GeneralStoreScreen implements GameScreen {
  private int state; // -1: tab menu, 0: buy list, 1: sell list
  private final int noneIndex = -1;
  private final int firstTab = 0;
  private final int buyIndex = 1;
  private final int sellIndex = 2;
  /**
   * Selects the dialog mode: 0 picks a quantity, 1 and 2 show a message closed by confirm or back,
   * and 3 toggles between two buttons. It only matters while dialogOpen is true.
   */
  private int dialogState;

  private final int tabMain = 0;
  private final int tabBuy = 1;
  private final int tabSell = 2;
  private final int tabExit = 3;

  private final int tabNone = 0;
  private final int tabOne = 1;



  private SpriteFrames2 arrowSprites;
  /**
   * Amount chosen in the quantity dialog. It is kept at least 1, and at most 99 when buying or the
   * owned count when selling. It is set back to 1 after each confirm or cancel.
   */
  private int quantity;
  private String[] labels;
  private String title;
  private String[] tabNames;
  private String[] messages;

  private int tabIndex;
  /**
   * While true, keys go to handleDialogKey instead of the list, and paint draws the dialog over
   * the screen.
   */
  public boolean dialogOpen;
  private MainMenu menu;
  private ItemTable itemTable;
  private InventoryManager inventory;
  private EquipScreen itemList;
  private Image moneyImage;
  private SpriteFrames2 statIcons;
  private SpriteFrames2 numberSprites;
  private String detailText;
  private String effectText;
  private int tabCount;
  private String mpEffectText;
  /**
   * Pixel scroll counter shared by every instance. drawDetail advances it once per paint and wraps
   * it, and exit sets it back to 0.
   */
  public static int scrollOffset;

  GeneralStoreScreen() {
    state = -1;
    tabCount = 3;
  }

  public void init() {
    title = "杂货店";
    String[] text = TextUtil.splitText("gr.txt",
            "\n");
    tabNames = new String[3];
    for (int i = 0; i < 3; i++) {
      tabNames[i] = text[i];
    }
    messages = new String[5];
    for (int i = 0; i < 5; i++) {
      messages[i] = text[3 + i];
    }
    quantity = 1;
    tabIndex = firstTab;
    moneyImage = Util.loadImage("money.png");

    // Ten digit frames cut from one strip, each 3 pixels wide and 5 high, so digit 7 starts at x
    // 21.
    FrameData[] numbers = new FrameData[10];
    for (int i = 0; i < 10; i++) {
      numbers[i] = new FrameData(i * 3, 0, 3, 5, 3, 0);
    }
    numberSprites = new SpriteFrames2("num3x5.png", numbers);
    statIcons = new SpriteFrames2("statItems.mix");
    menu = GameCore.instance.menuScreen;
    itemTable = GameCore.instance.itemTable;
    inventory = GameCore.instance.inventory;
    itemList = GameCore.instance.equipScreen;
    // The list view is shared through GameCore, so it is loaded with the item table here and
    // released in exit.
    itemList.load(itemTable);
    arrowSprites = new SpriteFrames2("arrowKey.mix");
    labels = new String[5];
    labels[0] = "生命 ";
    labels[1] = "魔法 ";
    labels[2] = "生命+魔法";
    labels[3] = "增加";
    labels[4] = "x";
  }

  public void exit() {
    scrollOffset = 0;
    arrowSprites = null;
    statIcons = null;
    numberSprites = null;
    moneyImage = null;
    labels = null;
    title = null;
    tabNames = null;
    messages = null;
    detailText = null;
    effectText = null;
    mpEffectText = null;
    itemList.release();
  }

  /**
   * In the tab menu, back leaves the screen and confirm opens the list for the highlighted tab.
   * The -2/'8' and -1/'2' keys move the highlight down or up, wrapping over tabCount entries, so
   * moving up from tab 0 lands on tab 2. Any other state hands the key to handleKeyPress.
   */
  public void keyPressed(int key) {
    switch (state) {
      case -1: // select main tab
        switch (key) {
          case -7:
          case '0':
            state = -1; // main screen
            GameCore.instance.leaveScreen();
            break;
          case -6:
          case -5:
          case '5':
            switch (tabIndex) {
              case 0:
                // Tab 0 fills the list with the stock for sale and tab 1 with the player's
                // consumables. state must match the mode, because later code reads state to choose
                // between buying and selling.
                rebuildList(0);
                state = 0;
                updateDetail();
                break;
              case 1:
                rebuildList(1);
                state = 1;
                updateDetail();
                break;
              case 2: // abort
                state = -1;
                GameCore.instance.leaveScreen();
                break;
            }
            break;
          case -2:
          case '8':
            if (++tabIndex >= tabCount) {
              tabIndex = firstTab;
            }
            break;
          case -1:
          case '2':
            if (--tabIndex < firstTab) {
              tabIndex = tabCount - 1;
            }
            break;
        }
        break;
      default:
        handleKeyPress(key);
    }
  }

  /**
   * Rebuilds the shared grid, where column 0 holds an item id and -1 marks an empty row. Mode 0
   * writes ids 5 through 13 into rows 0 to 8. Any other mode copies each inventory slot whose item
   * is consumable, keeping columns 0, 1, 2, 7 and 8 and storing the source slot number in column
   * 9, so the rows are packed with no gaps.
   */
  public void rebuildList(int mode) {
    itemList.clearGrid();
    int j = 0;
    if (mode == 0) {
      for (int i = 5; i <= 13; i++) {
        itemList.grid[j][0] = i;
        j++;
      }
    } else {
      for (int k = 0; k < InventoryManager.slotCount; k++) {
        if (itemTable.getCategory(InventoryManager.slots[k][0]) == ItemTable.CATEGORY_CONSUMABLE) {
          itemList.grid[j][0] = InventoryManager.slots[k][0];
          itemList.grid[j][1] = InventoryManager.slots[k][1];
          itemList.grid[j][2] = InventoryManager.slots[k][2];
          itemList.grid[j][7] = InventoryManager.slots[k][7];
          itemList.grid[j][8] = InventoryManager.slots[k][8];
          itemList.grid[j][9] = k;
          j++;
        }
      }
    }
    // Refreshes the detail strings so they match the row under the cursor in the new list.
    updateDetail();
  }

  /**
   * Dialog state 0 is the quantity chooser. There, confirm either completes a sale or runs the buy
   * checks in order: enough coins, no more than 99 held afterwards, then room to add the item.
   */
  public void handleDialogKey(int key) {
    switch (dialogState) {
      case 0:
        switch (key) {
          case -7:
          case '0':
            dialogOpen = false;
            quantity = 1;
            break;
          case -6:
          case -5:
          case '5':
            if (state == 1) {
              // Selling removes quantity units from the slot holding the item and pays half the
              // cost per unit; for example, 3 units with a half cost of 10 add 30 coins. The list
              // is then rebuilt because the owned count changed or the item is gone.
              inventory.useItem(inventory.indexOf(itemList.grid[itemList.cursor][0]), quantity);
              inventory.addItem(ItemTable.ITEM_MONEY, quantity * itemTable.getHalfCost(itemList.grid[itemList.cursor][0]));
              menu.refreshHotSlots();
              rebuildList(1);
              Layout.setText(itemList.saleText);
              setDialogState(2);
            } else if (state == 0) {
              // Example: 4 units at cost 25 need 100 coins, so with 99 coins this branch is taken
              // and no item or money changes hands.
              if (quantity * itemTable.getCost(itemList.grid[itemList.cursor][0]) > inventory.getCoins()) {
                GameMenu.setState(5);
              } else if (quantity + inventory.countOf(itemList.grid[itemList.cursor][0]) > 99) {
                showDialog(3, 118, 50, GameCanvas.centerX, GameCanvas.centerY - 73 + 57);
              } else if (!inventory.addItem(itemList.grid[itemList.cursor][0], quantity)) {
                showDialog(4, 118, 50, GameCanvas.centerX, GameCanvas.centerY - 73 + 57);
                return;
              } else {
                // Payment goes through addItem with a negative amount of the money item.
                inventory.addItem(ItemTable.ITEM_MONEY, -quantity * itemTable.getCost(itemList.grid[itemList.cursor][0]));
                menu.refreshHotSlots();
                Layout.setText(itemList.purchaseText);
                setDialogState(2);
              }
            }
            quantity = 1;
            break;
          case -4:
          case '6':
            // Raising is capped at 99 when buying and at the owned count when selling.
            quantity++;
            if (state == 0) {
              if (quantity > 99) {
                quantity = 99;
              }
            } else if (state == 1 && quantity > inventory.countOf(itemList.grid[itemList.cursor][0])) {
              quantity = inventory.countOf(itemList.grid[itemList.cursor][0]);
            }
            break;
          case -3:
          case '4':
            quantity--;
            if (quantity < 1) {
              quantity = 1;
            }
            break;
        }
        break;
      case 1:
      case 2:
        switch (key) {
          case -7:
          case -6:
          case -5:
          case '0':
          case '5':
            dialogOpen = false;
        }
        break;
      case 3:
        switch (key) {
          case -2:
          case '8':
            // XOR with 1 flips selectedButton between 0 and 1, so both directions act alike.
            Layout.selectedButton ^= 1;
            break;
          case -1:
          case '2':
            Layout.selectedButton ^= 1;
            break;
          case -6:
          case -5:
          case '5':
            // Button 1 closes the dialog; button 0 constructs an SmsSender and leaves the dialog
            // open.
            if (Layout.selectedButton == 1) {
              dialogOpen = false;
            } else {
              new SmsSender();
            }
            break;
          case '0':
            dialogOpen = false;
        }
        break;
    }
  }

  /**
   * Shows messages[msgIndex] as a state-1 message box with the given size and center. It uses its
   * own layout instead of the one setDialogState(1) sets.
   */
  public void showDialog(int msgIndex, int width, int height, int centerX, int centerY) {
    Layout.setText(messages[msgIndex]);
    dialogState = 1;
    Layout.setLayout(0, 0, 0, 1, centerX, centerY, width, height);
    dialogOpen = true;
  }

  /**
   * With no dialog open, the key first moves the list cursor, and the detail text is rebuilt
   * before the key is checked for back or confirm. Back resets the cursor to row 0 and returns to
   * the tab menu. Confirm on a non-empty row opens the quantity dialog, except when buying an item
   * already held 99 times, which shows messages[3] instead.
   */
  public void handleKeyPress(int key) {
    if (!dialogOpen) {
      itemList.onKey(key);
      updateDetail();
      switch (key) {
        case -7:
        case '0':
          itemList.cursor = 0;
          state = -1;
          break;
        case -6:
        case -5:
        case '5':
          if (itemList.grid[itemList.cursor][0] != -1) {
            switch (state) {
              case 0:
                if (itemList.grid[itemList.cursor][0] != -1) {
                  if (99 == inventory.countOf(itemList.grid[itemList.cursor][0])) {
                    Layout.setText(messages[3]);
                    setDialogState(1);
                    dialogOpen = true;
                  } else {
                    setDialogState(0);
                    dialogOpen = true;
                  }
                }
                break;
              case 1:
                setDialogState(0);
                dialogOpen = true;
                break;
            }
          }
      }
    } else {
      handleDialogKey(key);
    }
  }

  /**
   * Stores the dialog mode and positions the shared Layout for it; for modes 1 and 2 the caller
   * sets the text beforehand. Mode 0 shows messages[tabIndex], which is the buy or sell prompt
   * because tabIndex is 0 or 1 whenever a list is open. Its first point sits at centerY - 73 + 71
   * + 5, which is centerY + 3.
   */
  private void setDialogState(int newState) {
    dialogState = newState;
    switch (newState) {
      case 0:
        Layout.setText(messages[tabIndex]);
        Layout.setLayout(GameCanvas.centerX,
                GameCanvas.centerY - 73 + 71 + 5, 23, 1,
                GameCanvas.centerX,
                GameCanvas.centerY - 73 + 53 - 10, 120, 80);
        break;
      case 1:
        Layout.setLayout(GameCanvas.centerX,
                GameCanvas.centerY - 73 + 71, 23, 1,
                GameCanvas.centerX, GameCanvas.centerY - 73 + 56, 100, 50);
        break;
      case 2:
        Layout.setLayout(GameCanvas.centerX, GameCanvas.centerY + 18, 23, 1,
                GameCanvas.centerX, GameCanvas.centerY - 73 + 66,  100, 30);
        break;
      case 3:
        Layout.setLayout(GameCanvas.centerX, GameCanvas.centerY + 25, 21, 0,
                GameCanvas.centerX, GameCanvas.centerY - 60, 120, 140);
    }
  }

  public void paint(Graphics graphics) {
    // Vertical inset that centers a line of text in a 22-pixel row; with a character width of 12
    // it is 5.
    int yOffset = (22 - TextUtil.charWidth) / 2;
    itemList.paintDialog(graphics);
    switch (state) {
      case -1:
        GraphicsUtil.drawBevelBox(graphics, GameCanvas.centerX - 52,
                GameCanvas.centerY - 46, 103, 120, 16118249, 4667932, 7232055);
        // draw main menu
        int item;
        // Tabs are spaced 35 pixels apart, so tab 2 starts at centerY + 39. The highlighted tab is
        // then redrawn in a second color over its base panel.
        for (item = 0; item < tabNames.length; item++) {
          GraphicsUtil.drawRoundPanel(graphics, GameCanvas.centerX - 45,
                  GameCanvas.centerY - 31 + 35 * item, 60 + 30, 24, 2823190,
                  7232055);
        }
        GraphicsUtil.drawRoundPanel(graphics, GameCanvas.centerX - 45,
                GameCanvas.centerY - 31 + tabIndex * 35, 60 + 30, 24, 8218950,
                2823190);
        for (item = 0; item < tabNames.length; item++) {
          graphics.setColor(0xffffff);
          graphics.drawString(tabNames[item], GameCanvas.centerX,
                  GameCanvas.centerY - 30 + item * 35 + yOffset,
                  Graphics.TOP | Graphics.HCENTER);
        }
        graphics.setColor(0xffffff);
        graphics.drawString(title, GameCanvas.centerX,
                GameCanvas.centerY - 70 - 7 + yOffset, Graphics.TOP
                        | Graphics.HCENTER);
        // draw main menu over
        break;
      default:
        itemList.paintFrame(graphics);
        itemList.paintGrid(graphics);
        drawDetail(graphics);
        graphics.setColor(0xffffff);
        // State 0 or 1 doubles as the index of the matching tab name for the heading.
        graphics.drawString(tabNames[state], GameCanvas.centerX,
                GameCanvas.centerY - 70 - 5 + yOffset, Graphics.TOP
                        | Graphics.HCENTER);
    }
    // The dialog is painted last so it sits over the list and detail panel. Only the quantity
    // dialog adds the arrows and the number.
    if (dialogOpen) {
      switch (dialogState) {
        case 0:
          Layout.paint(graphics);
          drawArrows(graphics);
          break;
        case 1:
        case 2:
          Layout.paint(graphics);
          break;
        case 3:
          Layout.paint(graphics);
      }
    }
  }

  /**
   * Draws the quantity box with an arrow frame on each side and the current quantity inside it.
   */
  public void drawArrows(Graphics g) {
    GraphicsUtil.drawRoundPanel(g, GameCanvas.centerX - 16 / 2,
            GameCanvas.centerY + 15, 16, 11, 0x000000, 0xffffff);


    arrowSprites.drawFrame(g, 0, GameCanvas.centerX - 15,
            GameCanvas.centerY + 16);
    arrowSprites.drawFrame(g, 1, GameCanvas.centerX + 9,
            GameCanvas.centerY + 16);
    GraphicsUtil.drawNumberIfValid(g, numberSprites, quantity, GameCanvas.centerX + 3,
            GameCanvas.centerY + 18, 3);
  }

  /**
   * Rebuilds the detail strings for the row under the cursor and leaves them as they were on an
   * empty row. detailText gets the name, labels[4] and column 1. Ids 5 to 7 and 8 to 10 get one
   * effect line each, while ids 11 to 13 get two lines, the second read from the item three ids
   * higher; for example, id 12 reads amounts for ids 12 and 15.
   */
  private void updateDetail() {
    if (itemList.grid[itemList.cursor][0] != -1) {
      detailText = itemTable.getName(itemList.grid[itemList.cursor][0])
              + labels[4] + itemList.grid[itemList.cursor][1];
      if (itemList.grid[itemList.cursor][0] > 4
              && itemList.grid[itemList.cursor][0] < 8) {
        effectText = labels[0] + labels[3]
                + itemTable.getRestoreAmount(itemList.grid[itemList.cursor][0]);
      } else if (itemList.grid[itemList.cursor][0] > 7
              && itemList.grid[itemList.cursor][0] < 11) {
        effectText = labels[1] + labels[3]
                + itemTable.getRestoreAmount(itemList.grid[itemList.cursor][0]);
      } else if (itemList.grid[itemList.cursor][0] > 10
              && itemList.grid[itemList.cursor][0] < 14) {
        effectText = labels[0] + labels[3]
                + itemTable.getRestoreAmount(itemList.grid[itemList.cursor][0]);
        mpEffectText = labels[1] + labels[3]
                + itemTable.getRestoreAmount(itemList.grid[itemList.cursor][0] + 3);
      }
    }
  }

  /**
   * Draws the two panels below the list, the item name or detailText, the effect lines, the price
   * and the coin count. Any text 112 pixels or wider scrolls left 2 pixels per paint inside a
   * 112-pixel clip. It restarts once scrollOffset * 2 exceeds 112 plus its width, so a 150-pixel
   * name restarts when scrollOffset reaches 132.
   */
  protected void drawDetail(Graphics graphics) {
    int yOffset = (22 - TextUtil.lineHeight) / 2;
    int periodOffset = 0;
    scrollOffset++;
    GraphicsUtil.drawRoundPanel(graphics, GameCanvas.centerX - 114 / 2, GameCanvas.centerY,
            114, 42 + 13, 2823190, 7232055);
    GraphicsUtil.drawRoundPanel(graphics, GameCanvas.centerX - 114 / 2, GameCanvas.centerY
                    + 43 + 13, 114, 22, 2823190, 7232055);

    if (itemTable.getName(itemList.grid[itemList.cursor][0]) != null) {
      graphics.setColor(0xffffff);
      // Buying shows the bare item name; selling shows detailText, which adds the held count.
      if (state == 0) {
        int stringWidth = TextUtil.font.stringWidth(itemTable
                .getName(itemList.grid[itemList.cursor][0]));
        if (stringWidth >= 112) {
          if (scrollOffset * 2 > 112 + stringWidth) {
            scrollOffset = 0;
          }
          graphics
                  .setClip(GameCanvas.centerX - 112 / 2, GameCanvas.centerY + 46
                                  + 10 + 1, 112, 22);
          graphics
                  .drawString(itemTable.getName(itemList.grid[itemList.cursor][0]),
                          GameCanvas.centerX - scrollOffset * 2, GameCanvas.centerY + 46
                                  + 10 + 1 + yOffset, Graphics.TOP
                                  | Graphics.LEFT);
          // The clip goes back to the full screen so later drawing is not cut to the text box.
          graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        } else {
          graphics
                  .drawString(itemTable.getName(itemList.grid[itemList.cursor][0]),
                          GameCanvas.centerX, GameCanvas.centerY + 46 + 10 + 1
                                  + yOffset, Graphics.TOP | Graphics.HCENTER);
        }
      } else {
        if(detailText!=null){
          int stringWidth = TextUtil.font.stringWidth(detailText);
          if (stringWidth >= 112) {
            if (scrollOffset * 2 > 112 + stringWidth) {
              scrollOffset = 0;
            }
            graphics.setClip(GameCanvas.centerX - 112 / 2, GameCanvas.centerY + 46
                    + 10 + 1, 112, 22);
            graphics.drawString(detailText, GameCanvas.centerX - scrollOffset * 2,
                    GameCanvas.centerY + 46 + 10 + 1 + yOffset, Graphics.TOP
                    | Graphics.LEFT);
            graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
          } else {
            graphics.drawString(detailText, GameCanvas.centerX, GameCanvas.centerY
                    + 46 + 10 + periodOffset + yOffset, Graphics.TOP
                    | Graphics.HCENTER);
          }
        }
      }
      // Effect lines are drawn only for ids 5 to 13. Ids above 10 draw both lines, and when they
      // scroll they start at the clip's right edge.
      if (itemList.grid[itemList.cursor][0] > 4
              && itemList.grid[itemList.cursor][0] < 14) {
        if (itemList.grid[itemList.cursor][0] > 10) {
          int stringWidth = TextUtil.font.stringWidth(effectText);
          if (stringWidth >= 112) {
            if (scrollOffset * 2 > 112 + stringWidth) {
              scrollOffset = 0;
            }
            graphics.setClip(GameCanvas.centerX - 112 / 2, GameCanvas.centerY,
                    112, 21 * 2);
            graphics.drawString(effectText, GameCanvas.centerX - scrollOffset
                    * 2 + 112 / 2, GameCanvas.centerY + yOffset, Graphics.TOP
                    | Graphics.LEFT);
            graphics.drawString(mpEffectText, GameCanvas.centerX - scrollOffset
                    * 2 + 112 / 2, GameCanvas.centerY + 21 + yOffset,
                    Graphics.TOP | Graphics.LEFT);
            graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
          } else {
            graphics.drawString(effectText, GameCanvas.centerX, GameCanvas.centerY
                    + yOffset, Graphics.TOP | Graphics.HCENTER);
            graphics.drawString(mpEffectText, GameCanvas.centerX, GameCanvas.centerY
                    + 21 + 1 + yOffset, Graphics.TOP | Graphics.HCENTER);
          }
        } else if(effectText!=null){
          int stringWidth = TextUtil.font.stringWidth(effectText);
          if (stringWidth >= 112) {
            if (scrollOffset * 2 > 112 + stringWidth) {
              scrollOffset = 0;
            }
            graphics.setClip(GameCanvas.centerX - 112 / 2, GameCanvas.centerY,
                    112, 21 * 2);
            graphics.drawString(effectText, GameCanvas.centerX - scrollOffset
                    * 2 + 112 / 2, GameCanvas.centerY + 2 + yOffset
                    + 11, Graphics.TOP | Graphics.LEFT);
            graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
          } else {
            graphics.drawString(effectText, GameCanvas.centerX, GameCanvas.centerY
                    + 2 + yOffset + 10, Graphics.TOP
                    | Graphics.HCENTER);
          }
        }
      }
      statIcons.drawFrame(graphics, 1, GameCanvas.centerX - 47 - 4,
              GameCanvas.centerY + 29 + 10 + 2);
      // Buying shows the full cost and selling the half cost; a price of 0 draws nothing.
      int price = 0;
      switch (state) {
        case 0:
          price = itemTable.getCost(itemList.grid[itemList.cursor][0]);
          break;
        case 1:
          price = itemTable.getHalfCost(itemList.grid[itemList.cursor][0]);
          break;
      }
      if (price != 0) {
        GraphicsUtil.drawNumberIfValid(graphics, numberSprites, price, GameCanvas.centerX - 18,
                GameCanvas.centerY + 32 + 14, 4);
      }
    }
    // The coin count is drawn whether or not the cursor row has a named item.
    GraphicsUtil.drawRoundPanel(graphics, GameCanvas.centerX + 13 + 1,
            GameCanvas.centerY + 30 + 10 + 2 + 2, 39, 9, 3224625, 16777215);
    GraphicsUtil.drawNumberIfValid(graphics, numberSprites, inventory.getCoins(),
            GameCanvas.centerX + 51, GameCanvas.centerY + 32 + 14, 4);

    graphics.drawImage(moneyImage, GameCanvas.centerX - 9 - 4, GameCanvas.centerY
    + 31 + 10 + 2, 0);
  }

  public void tick() {
  }

  public void keyReleased(int key) {
  }
}
