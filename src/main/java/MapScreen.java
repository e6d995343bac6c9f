/*
 * Stage-select map with two modes: mode 0 moves a flag between five regions using link tables read
 * from etc.num, and mode 1 steps through the stages of one region. Stages are coded as region *
 * 100 + 100 + index, so 203 is region 1, index 3. The static stageTable groups these codes per
 * hero into levels, and unlockedLevel decides which levels are open. maxStage, advanced by
 * reachStage, marks progress: stages below it are drawn blue, the stage equal to it red, and the
 * current scene's stage green. The constructor loads positions and texts, init loads images and
 * places the cursor from the current scene, and tick drives the flag's blinking.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MapScreen implements GameScreen {
   public static MapScreen current;
   /**
    * Highest stage reached. Codes below it are drawn as passed, and isStageAvailable accepts any
    * code up to and including it.
    */
   public static int maxStage;
   private final int firstLevel = 0;
   private final int secondLevel = 1;
   /**
    * 0 selects a region; 1 selects a stage inside region cursorRow.
    */
   private int mode = 0;
   /**
    * Indexed by region, these four tables give the region reached in each direction, or -1 for
    * none.
    */
   private int[] leftLink;
   private int[] rightLink;
   private int[] upLink;
   private int[] downLink;
   private String[] titles;
   private String[][] lines;
   private String[] names;
   private int[] regionX;
   private int[] regionY;
   /**
    * Region index 0..4 in both modes. Row 4 maps to code 500, which both stage checks accept.
    */
   private int cursorRow;
   /**
    * Counts 0..9 in tick, and the flag is drawn only while it is between 1 and 4.
    */
   private int blink;
   /**
    * Stage codes for each region row; moveCursor uses only the row lengths to clamp the column.
    */
   private int[][] stageIds;
   public static int unlockedLevel;
   /**
    * Stage codes indexed as [hero][level][index]. Only levels 0..unlockedLevel count as open.
    */
   private static int[][][] stageTable;
   /**
    * Stage under the cursor. init stores the code minus 100 (203 becomes 103), while moveCursor
    * and the fire key store the full code; paint reads only the last digit, so either form gives
    * the same flag position.
    */
   private int stageCode;
   private int currentStage;
   private int currentLevel;
   private int cursorCol;
   /**
    * Node coordinates for each region, relative to the map's top-left corner, sized like the rows
    * of stageIds.
    */
   private int[][] nodeX;
   private int[][] nodeY;
   private Image miniMapImage;
   private SpriteFrames2 flagSprite;
   private Image greenCircle;
   private Image blueCircle;
   private Image redCircle;
   public static int selectedStage;

   /**
    * Moves maxStage past the given stage and reports whether a next stage was found. Below
    * maxStage nothing changes. 405 is stored directly, and 0 resets maxStage to 100. Otherwise the
    * first code in table order that is larger than the stage wins: for 107 the codes 100 to 107
    * fail and 200 becomes maxStage. A stage beyond every entry returns false and leaves maxStage
    * unchanged.
    */
   public boolean reachStage(int stage) {
      if(stage < maxStage) {
         return true;
      } else if(stage == 405) {
         maxStage = 405;
         return true;
      } else {
         if(stage == 0) {
            maxStage = 100;
            return true;
         } else {
            // advance to the first stage after the given one
            for(int group = 0; group < stageTable[SceneManager.heroId].length; ++group) {
               for(int index = 0; index < stageTable[SceneManager.heroId][group].length; ++index) {
                  for(int repeat = 0; repeat < stageTable[SceneManager.heroId][group][index]; ++repeat) {
                     if(stageTable[SceneManager.heroId][group][index] > stage) {
                        maxStage = stageTable[SceneManager.heroId][group][index];
                        return true;
                     }
                  }
               }
            }

            return false;
         }
      }
   }

   public void dispose() {
      this.exit();
      this.leftLink = null;
      this.rightLink = null;
      this.upLink = null;
      this.downLink = null;
      this.titles = null;
      this.lines = null;
      this.names = null;
      this.regionX = null;
      this.regionY = null;
      current = null;
   }

   /**
    * Clamps to 7, the last level index in stageTable. Level 2 also moves maxStage past 107, to
    * 200.
    */
   public void setLevel(int level) {
      unlockedLevel = level;
      if(level > 7) {
         unlockedLevel = 7;
      }

      if(level == 2) {
         this.reachStage(107);
      }

   }

   public void init() {
      this.blink = 0;
      this.stageCode = SceneManager.currentSceneId;
      // Scenes 108, 208 and 305 are shown at the stage one below them, and 406 at 404.
      if(this.stageCode == 305 || this.stageCode == 108 || this.stageCode == 208) {
         --this.stageCode;
      }

      if(this.stageCode == 406) {
         this.stageCode -= 2;
      }

      this.currentStage = this.stageCode;
      boolean onWorldMap = false;
      // Scene 0 is the world map, so the region view opens with the cursor on row 4. Any other
      // scene opens its own region in stage mode.
      if(this.stageCode != 0) {
         this.stageCode -= 100;
      } else {
         onWorldMap = true;
      }

      if(!onWorldMap) {
         // For scene 203, stageCode is 103, the column is 3 and the row is (103 + 100) / 100 - 1 =
         // 1.
         this.cursorCol = this.stageCode % 100;
         this.cursorRow = (this.stageCode + 100) / 100 - 1;
         this.mode = 1;
      } else {
         this.cursorCol = 0;
         this.cursorRow = 4;
         this.mode = 0;
      }

      this.redCircle = Util.loadImage("rCircle.png");
      this.greenCircle = Util.loadImage("gCircle.png");
      this.miniMapImage = Util.loadImage("miniMap.png");
      this.flagSprite = new SpriteFrames2("flag.mix");
      this.blueCircle = Util.loadImage("bCircle.png");
      // Runs last, because updateLevel looks up currentStage, which is set above.
      this.updateLevel();
   }

   public void exit() {
      this.redCircle = null;
      this.greenCircle = null;
      this.blueCircle = null;
      this.miniMapImage = null;
      this.flagSprite = null;
      System.gc();
   }

   public void paint(Graphics graphics) {
      // Vertical offset that centres one text line in a 30-pixel band.
      int textOffset = (30 - TextUtil.lineHeight) / 2;
      graphics.drawImage(this.miniMapImage, GameCanvas.centerX, GameCanvas.centerY, Graphics.VCENTER | Graphics.HCENTER);

      int level;
      int index;
      for(level = 0; level <= unlockedLevel; ++level) {
         // Only open levels are drawn, and stages past maxStage get no circle.
         for(index = 0; index < stageTable[SceneManager.heroId][level].length; ++index) {
            if(stageTable[SceneManager.heroId][level][index] < maxStage) {
               // The position comes from the code: the row is stage / 100 - 1 and the column is
               // stage % 10, so 204 uses nodeX[1][4] and nodeY[1][4].
               graphics.drawImage(this.blueCircle, GameCanvas.centerX - 61 + this.nodeX[stageTable[SceneManager.heroId][level][index] / 100 - 1][stageTable[SceneManager.heroId][level][index] % 10], GameCanvas.centerY - 72 + this.nodeY[stageTable[SceneManager.heroId][level][index] / 100 - 1][stageTable[SceneManager.heroId][level][index] % 10], Graphics.VCENTER | Graphics.HCENTER);
            } else if(stageTable[SceneManager.heroId][level][index] == maxStage) {
               graphics.drawImage(this.redCircle, GameCanvas.centerX - 61 + this.nodeX[stageTable[SceneManager.heroId][level][index] / 100 - 1][stageTable[SceneManager.heroId][level][index] % 10], GameCanvas.centerY - 72 + this.nodeY[stageTable[SceneManager.heroId][level][index] / 100 - 1][stageTable[SceneManager.heroId][level][index] % 10], Graphics.VCENTER | Graphics.HCENTER);
            }
         }
      }

      // On the world map the green marker has a fixed position; otherwise its column is
      // currentStage % 100.
      if(this.currentStage == 0) {
         graphics.drawImage(this.greenCircle, GameCanvas.centerX + 2, GameCanvas.centerY - 13, Graphics.VCENTER | Graphics.HCENTER);
      } else {
         graphics.drawImage(this.greenCircle, GameCanvas.centerX - 61 + this.nodeX[this.currentStage / 100 - 1][this.currentStage % 100], GameCanvas.centerY - 72 + this.nodeY[this.currentStage / 100 - 1][this.currentStage % 100], Graphics.VCENTER | Graphics.HCENTER);
      }

      if(this.mode == 1) {
         if(this.blink > 0 && this.blink < 5) {
            this.flagSprite.drawFrame(graphics, 0, GameCanvas.centerX - 60 + this.nodeX[this.cursorRow][this.stageCode % 10], GameCanvas.centerY - 72 + this.nodeY[this.cursorRow][this.stageCode % 10]);
         }

         graphics.setColor(16777215);
         graphics.drawString(this.titles[0], GameCanvas.centerX, GameCanvas.centerY + 34 + textOffset, Graphics.TOP | Graphics.HCENTER);
      } else if(this.mode == 0) {
         if(this.blink > 0 && this.blink < 5) {
            this.flagSprite.drawFrame(graphics, 0, GameCanvas.centerX - 60 + this.regionX[this.cursorRow], GameCanvas.centerY - 72 + this.regionY[this.cursorRow]);
         }

         graphics.setColor(16777215);
         graphics.drawString(this.names[this.cursorRow], GameCanvas.centerX, GameCanvas.centerY + 34 + textOffset, Graphics.TOP | Graphics.HCENTER);
      }

      if(GameMenu.running) {
         GameMenu.render(graphics);
      }

   }

   /**
    * True for 500, or for any code found in a level up to unlockedLevel for the current hero.
    */
   private boolean isStageOpen(int stage) {
      if(stage == 500) {
         return true;
      } else {
         for(int level = 0; level <= unlockedLevel; ++level) {
            for(int index = 0; index < stageTable[SceneManager.heroId][level].length; ++index) {
               if(stageTable[SceneManager.heroId][level][index] == stage) {
                  return true;
               }
            }
         }

         return false;
      }
   }

   /**
    * True for 500 or for any code not past maxStage; unlike isStageOpen, it ignores levels.
    */
   private boolean isStageAvailable(int stage) {
      if(stage == 500) {
         return true;
      } else if(stage <= maxStage) {
         return true;
      } else {
         return false;
      }
   }

   /**
    * Stores the last level that contains currentStage. If no level does, currentLevel keeps its
    * old value.
    */
   private void updateLevel() {
      for(int level = 0; level <= unlockedLevel; ++level) {
         for(int index = 0; index < stageTable[SceneManager.heroId][level].length; ++index) {
            if(stageTable[SceneManager.heroId][level][index] == this.currentStage) {
               this.currentLevel = level;
            }
         }
      }

   }

   /**
    * Clamps the column to the region's row length and rebuilds the full code (row 1, column 3
    * gives 203). If that stage is not open or not yet reached, both stageCode and cursorCol roll
    * back, so the cursor stays where it was.
    */
   private void moveCursor(int step) {
      int previousCode = this.stageCode;
      int previousCol = this.cursorCol;
      this.cursorCol += step;
      if(this.cursorCol < 0) {
         this.cursorCol = 0;
      } else if(this.cursorCol >= this.stageIds[this.cursorRow].length) {
         this.cursorCol = this.stageIds[this.cursorRow].length - 1;
      }

      this.stageCode = this.cursorRow * 100 + 100 + this.cursorCol;
      if(!this.isStageOpen(this.stageCode)) {
         this.stageCode = previousCode;
         this.cursorCol = previousCol;
      }

      if(!this.isStageAvailable(this.stageCode)) {
         this.stageCode = previousCode;
         this.cursorCol = previousCol;
      }

   }

   public void keyPressed(int key) {
      if(GameMenu.running) {
         GameMenu.handleKey(key);
      } else {
         if(this.mode == 0) {
            switch(key) {
            case Util.KEY_SOFT_RIGHT:
            case Util.KEY_0:
               // From inside a stage this returns to scene 0; on the world map it leaves the
               // screen instead.
               if(this.currentStage != 0) {
                  SceneManager.instance.startTransition(0);
               }

               if(this.currentStage == 0) {
                  GameCore.instance.leaveScreen();
               }
               break;
            case Util.KEY_SOFT_LEFT:
               if(this.currentStage == 0) {
                  GameCore.instance.leaveScreen();
               }
               break;
            case Util.KEY_FIRE:
            case Util.KEY_5:
               // A region is entered only when its first stage passes both checks. Row 4 yields
               // 500, which always passes, and leads back to scene 0.
               if(this.isStageAvailable(this.cursorRow * 100 + 100) && this.isStageOpen(this.cursorRow * 100 + 100)) {
                  if(this.cursorRow == 4) {
                     if(this.currentStage != 0) {
                        this.cursorCol = 0;
                        SceneManager.instance.startTransition(0);
                     }
                     break;
                  }

                  // The cursor starts at the current stage when the player is in this region,
                  // otherwise at the region's first stage.
                  if(this.currentStage == 0) {
                     this.cursorCol = 0;
                     this.stageCode = this.cursorRow * 100 + 100;
                  } else if(this.currentStage / 100 - 1 == this.cursorRow) {
                     this.cursorCol = this.currentStage % 100;
                     this.stageCode = this.currentStage;
                  } else {
                     this.cursorCol = 0;
                     this.stageCode = this.cursorRow * 100 + 100;
                  }

                  this.mode = 1;
                  this.updateLevel();
               }
               break;
            case Util.KEY_RIGHT:
            case Util.KEY_6:
               if(this.rightLink[this.cursorRow] != -1) {
                  this.cursorRow = this.rightLink[this.cursorRow];
                  this.blink = 0;
               }
               break;
            case Util.KEY_LEFT:
            case Util.KEY_4:
               if(this.leftLink[this.cursorRow] != -1) {
                  this.cursorRow = this.leftLink[this.cursorRow];
                  this.blink = 0;
               }
               break;
            case Util.KEY_DOWN:
            case Util.KEY_8:
               if(this.downLink[this.cursorRow] != -1) {
                  this.cursorRow = this.downLink[this.cursorRow];
                  this.blink = 0;
               }
               break;
            case Util.KEY_UP:
            case Util.KEY_2:
               if(this.upLink[this.cursorRow] != -1) {
                  this.cursorRow = this.upLink[this.cursorRow];
                  this.blink = 0;
               }
               break;
            default:
               break;
            }
         } else if(this.mode == 1) {
            this.handleStageKey(key);
         }

      }
   }

   public void handleStageKey(int key) {
      switch(key) {
      case -7:
         this.mode = 0;
         break;
      case -6:
      case -5:
      case 53:
         // When this save slot's flag for the region is 0, it stores the region in selectedStage,
         // opens menu state 7 and returns before updateLevel.
         if(MainMenuScreen.levelFlags[SceneManager.saveSlot][this.cursorRow] == 0) {
            selectedStage = this.cursorRow;
            GameMenu.setState(7);
            return;
         }

         // Full code from the cursor, so row 3, column 2 starts scene 402.
         int target = this.cursorRow * 100 + 100 + this.cursorCol;
         SceneManager.instance.startTransition(target);
         break;
      case -4:
      case -1:
      case 50:
      case 54:
         this.moveCursor(1);
         break;
      case -3:
      case -2:
      case 52:
      case 56:
         this.moveCursor(-1);
         break;
      case 48:
         if(this.currentStage != 0) {
            SceneManager.instance.startTransition(0);
         }
         break;
      default:
         break;
      }

      this.updateLevel();
   }

   /**
    * The blink counter runs 0..9 and holds still while the menu is open.
    */
   public void tick() {
      if(!GameMenu.running) {
         if(this.blink > 8) {
            this.blink = 0;
         } else {
            ++this.blink;
         }

      }
   }

   public void keyReleased(int key) {
   }

   public MapScreen() {
      this.cursorRow = 4;
      this.stageIds = new int[][]{{100, 101, 102, 103, 104, 105, 106, 107}, {200, 201, 202, 203, 204, 205, 206, 207}, {300, 301, 302, 303, 304}, {400, 401, 402, 403, 404, 405}};
      current = this;
      // Sets maxStage to 100, the first stage.
      this.reachStage(0);
      this.leftLink = new int[5];
      this.rightLink = new int[5];
      this.upLink = new int[5];
      this.downLink = new int[5];
      this.regionX = new int[5];
      this.regionY = new int[5];
      Util.mediumBuffer.load("etc.num");

      // six tables of five entries each, stored one after another
      for(int table = 0; table < 6; ++table) {
         for(int entry = 0; entry < 5; ++entry) {
            switch(table) {
            case 0:
               this.leftLink[entry] = Util.mediumBuffer.data[table * 5 + entry];
               break;
            case 1:
               this.rightLink[entry] = Util.mediumBuffer.data[table * 5 + entry];
               break;
            case 2:
               this.upLink[entry] = Util.mediumBuffer.data[table * 5 + entry];
               break;
            case 3:
               this.downLink[entry] = Util.mediumBuffer.data[table * 5 + entry];
               break;
            case 4:
               this.regionX[entry] = Util.mediumBuffer.data[table * 5 + entry];
               break;
            case 5:
               this.regionY[entry] = Util.mediumBuffer.data[table * 5 + entry];
               break;
            default:
               break;
            }
         }
      }

      this.nodeX = new int[4][];
      this.nodeX[0] = new int[8];
      this.nodeX[1] = new int[8];
      this.nodeX[2] = new int[5];
      this.nodeX[3] = new int[6];
      this.nodeY = new int[4][];
      this.nodeY[0] = new int[8];
      this.nodeY[1] = new int[8];
      this.nodeY[2] = new int[5];
      this.nodeY[3] = new int[6];
      Util.mediumBuffer.load("mmx.pos");

      // The positions are stored flat, region after region, as 8, 8, 5 and 6 values, so region 2
      // starts at offset 16.
      int offset = 0;
      for(int row = 0; row < 4; ++row) {
         for(int col = 0; col < this.nodeX[row].length; ++col) {
            this.nodeX[row][col] = Util.mediumBuffer.data[offset + col];
         }
         offset += this.nodeX[row].length;
      }

      Util.mediumBuffer.load("mmy.pos");

      offset = 0;
      for(int row = 0; row < 4; ++row) {
         for(int col = 0; col < this.nodeY[row].length; ++col) {
            this.nodeY[row][col] = Util.mediumBuffer.data[offset + col];
         }
         offset += this.nodeY[row].length;
      }

      // lm.txt gives 11 lines and ym.txt gives 10. mm.txt holds the two titles followed by the
      // five region names.
      String[] text = TextUtil.splitText("lm.txt", "\n");
      this.lines = new String[2][];
      this.lines[0] = new String[11];
      this.lines[1] = new String[10];

      int i;
      for(i = 0; i < 11; ++i) {
         this.lines[0][i] = text[i];
      }

      text = TextUtil.splitText("ym.txt", "\n");

      for(i = 0; i < 10; ++i) {
         this.lines[1][i] = text[i];
      }

      text = TextUtil.splitText("mm.txt", "\n");
      this.titles = new String[2];
      this.titles[0] = text[0];
      this.titles[1] = text[1];
      this.names = new String[5];

      for(i = 0; i < 5; ++i) {
         this.names[i] = text[i + 2];
      }

   }

   static {
      // The two hero entries are identical and have eight levels each, which is why setLevel's
      // limit of 7 matches the last level index.
      stageTable = new int[][][]{{{100, 101, 102}, {103, 104, 105, 106, 107}, {200, 201, 202, 203}, {204, 205, 206}, {207}, {300, 301, 302, 303, 304}, {400, 401, 402, 403, 404}, {405}}, {{100, 101, 102}, {103, 104, 105, 106, 107}, {200, 201, 202, 203}, {204, 205, 206}, {207}, {300, 301, 302, 303, 304}, {400, 401, 402, 403, 404}, {405}}};
   }
}
