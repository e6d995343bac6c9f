/*
 * Keeps a 21-cell grid, laid out as three rows of seven, and draws it with a movable cursor. load
 * must run first, because it creates the grid, resets every cell and loads the sprites and flag
 * image that the paint methods use. release drops all of these again. paintFrame draws the empty
 * slots, paintGrid draws item images, flags and the cursor over them, and onKey moves the cursor
 * with wrap-around.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class EquipScreen {
   /**
    * One row per cell with ten ints each: slot 0 is an item id passed to itemTable, or -1 for an
    * empty cell that is not drawn, and a slot 2 value from 1 to 5 adds the flag overlay.
    */
   public int[][] grid;
   /**
    * Cell index 0..20, where the row is cursor / 7 and the column is cursor % 7, so 16 is row 2,
    * column 2.
    */
   public int cursor;
   private int cellCount = 21;
   public ItemTable itemTable;
   public SpriteFrames2 confirmSprite;
   private Image flagImage;
   private SpriteFrames2 cornerSprite;
   public String saleText;
   public String purchaseText;

   /**
    * Sets each cell to -1 in slots 0 and 9, 1 in slot 3 and zero elsewhere; grid must already
    * exist.
    */
   protected void clearGrid() {
      for(int cell = 0; cell < this.cellCount; ++cell) {
         this.grid[cell][0] = -1;
         this.grid[cell][1] = 0;
         this.grid[cell][2] = 0;
         this.grid[cell][3] = 1;
         this.grid[cell][4] = 0;
         this.grid[cell][5] = 0;
         this.grid[cell][6] = 0;
         this.grid[cell][7] = 0;
         this.grid[cell][8] = 0;
         this.grid[cell][9] = -1;
      }

   }

   protected void load(ItemTable table) {
      this.saleText = "卖出成功";
      this.purchaseText = "购买成功";
      this.itemTable = table;
      this.grid = new int[this.cellCount][10];
      this.clearGrid();
      FrameData[] frames = new FrameData[4];
      frames[0] = new FrameData(0, 0, 17, 18, 7, 7);
      frames[1] = new FrameData(0, 18, 17, 18, 7, -160);
      frames[2] = new FrameData(17, 18, 17, 18, -128, -160);
      frames[3] = new FrameData(17, 0, 17, 18, -128, 7);
      this.cornerSprite = new SpriteFrames2("mb.png", frames);
      this.confirmSprite = new SpriteFrames2("clrOk.mix");
      this.flagImage = Util.loadImage("equipFlag.png");
   }

   public void release() {
      this.saleText = null;
      this.purchaseText = null;
      this.grid = null;
      this.confirmSprite = null;
      this.flagImage = null;
      this.cornerSprite = null;
   }

   /**
    * Cells sit on a 15-pixel pitch. The cursor is drawn last so it stays on top, as a 15x15
    * rectangle with a 13x13 one inside.
    */
   public void paintGrid(Graphics graphics) {
      int row = 0;

      // seven cells per row
      for(int cell = 0; cell < this.cellCount; ++cell) {
         if(cell != 0 && cell % 7 == 0) {
            ++row;
         }

         int col = cell % 7;
         if(this.grid[cell][0] != -1) {
            graphics.drawImage(this.itemTable.getImage(this.grid[cell][0]), GameCanvas.centerX - 45 + col * 15, GameCanvas.centerY - 42 + row * 15, Graphics.VCENTER | Graphics.HCENTER);
         }

         if(this.grid[cell][2] > 0 && this.grid[cell][2] < 6) {
            graphics.drawImage(this.flagImage, GameCanvas.centerX - 44 + col * 15, GameCanvas.centerY - 43 + row * 15, 0);
         }
      }

      graphics.setColor(16581408);
      int cursorRow = this.cursor / 7;
      int cursorCol = this.cursor % 7;
      graphics.drawRect(GameCanvas.centerX - 53 + cursorCol * 15, GameCanvas.centerY - 50 + cursorRow * 15, 15, 15);
      graphics.drawRect(GameCanvas.centerX - 52 + cursorCol * 15, GameCanvas.centerY - 49 + cursorRow * 15, 13, 13);
   }

   public void paintFrame(Graphics graphics) {
      // Each slot panel is 16 pixels wide on a 15-pixel pitch, so neighbouring borders overlap by
      // one pixel.
      GraphicsUtil.drawRoundPanel(graphics, GameCanvas.centerX - 57, GameCanvas.centerY - 53, 114, 52, 2823190, 7232055);

      for(int row = 0; row < 3; ++row) {
         for(int col = 0; col < 7; ++col) {
            GraphicsUtil.drawRoundPanel(graphics, GameCanvas.centerX - 53 + col * 15, GameCanvas.centerY - 50 + row * 15, 16, 16, 14797471, 7232055);
            graphics.setColor(5646603);
            graphics.drawRect(GameCanvas.centerX - 52 + col * 15, GameCanvas.centerY - 49 + row * 15, 13, 13);
         }
      }

   }

   public void paintDialog(Graphics graphics) {
      GraphicsUtil.drawDialogFrame(graphics, this.cornerSprite, this.confirmSprite, false);
   }

   /**
    * Horizontal moves wrap inside the current row and reset the store's scroll offset; vertical
    * moves wrap between the first and last rows.
    */
   protected void onKey(int key) {
      int col = this.cursor % 7;
      switch(key) {
      case Util.KEY_RIGHT:
      case Util.KEY_6:
         // Jumps back to the first column of the same row, so 13 becomes 7.
         if(col == 6) {
            this.cursor -= 6;
         } else {
            ++this.cursor;
         }

         GeneralStoreScreen.scrollOffset = 0;
         break;
      case Util.KEY_LEFT:
      case Util.KEY_4:
         if(col == 0) {
            this.cursor += 6;
         } else {
            --this.cursor;
         }

         GeneralStoreScreen.scrollOffset = 0;
         break;
      case Util.KEY_DOWN:
      case Util.KEY_8: {
         int previous = this.cursor;
         this.cursor += 7;
         // wrap from the last row back to the first
         if(this.cursor > this.cellCount - 1) {
            // Keeps the column: 18 + 7 = 25 is past 20, so the cursor moves to 18 % 7 = 4.
            this.cursor = previous % 7;
         }
         break;
      }
      case Util.KEY_UP:
      case Util.KEY_2: {
         int previous = this.cursor;
         this.cursor -= 7;
         // wrap from the first row to the last
         if(this.cursor < 0) {
            // Only reached from row 0, so adding 14 keeps the column in row 2, e.g. 3 becomes 17.
            previous += 14;
            this.cursor = previous;
         }
         break;
      }
      default:
         break;
      }
   }
}
