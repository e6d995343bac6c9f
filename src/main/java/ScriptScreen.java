/*
 * Runs a small dialogue script over another screen. start parses the script text into entries, and
 * jumpTo enters the first one. Command entries (quest states, scene changes, opening a screen) act
 * at once and jumpTo recurses to the next entry; display entries (face dialogue, text box, choice,
 * scrolling message, wait) stop there and set mode. handleKey advances or branches, update drives
 * the scroll and wait animations, and paint draws the owner screen and then the overlay for the
 * current mode. mode equals the current entry's type, so the TYPE and MODE codes share one number
 * space.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class ScriptScreen {
   public static final int TYPE_FACE_DIALOG = 0;
   public static final int TYPE_TEXT = 1;
   public static final int TYPE_CHOICE = 2;
   public static final int TYPE_HALT = -2;
   public static final int TYPE_END = -1;
   public static final int MODE_FACE = 0;
   public static final int MODE_TEXT = 1;
   public static final int MODE_CHOICE = 2;
   public static final int MODE_SKIP = 3;
   public static final int SET_QUEST_OFFERED = 10;
   public static final int SET_QUEST_ACCEPTED = 11;
   public static final int SET_QUEST_REACHED = 12;
   public static final int SET_QUEST_FINISHED = 13;
   public static final int GOTO_SCENE = 20;
   public static final int OPEN_SCREEN = 22;
   public static final int END_GAME = 30;
   public static final int MODE_MESSAGE = 16;
   public static final int MODE_WAIT = 15;
   /**
    * Set in the static block to TextUtil.lineHeight plus 2, and used as the line pitch of face
    * dialogue.
    */
   public static final byte LINE_SPACING;
   public static final byte STEP_SIZE = 2;
   private GameScreen owner;
   private int animOffset;
   private Image faceImage;
   private int faceX;
   private SpriteFrames2 boxFrame;
   private Image skipImage;
   private String[] textLines;
   private int clipTop;
   private int currentIndex;
   private int textScroll;
   private int maxScroll;
   private boolean scrolling;
   private ScriptEntry[] entries;
   private int mode;
   /**
    * Cleared by every jumpTo; while it is true, update also ticks the owner screen.
    */
   boolean needsUpdate = false;
   int boxExtraHeight = 15;

   public ScriptScreen() {
   }

   /**
    * Each line, split on \n or \r, has the form type#field:field. The number before '#' is always
    * parsed as the type, and the fields fill value and text according to that type; for example,
    * "1#0:Hello" gives a text entry with value 0 and text Hello.
    */
   public ScriptEntry[] parseScript(String script) {
      TextTokenizer lines = new TextTokenizer(script, "\n\r");
      ScriptEntry[] result = new ScriptEntry[lines.countTokens()];
      String[] args = null;

      for(int i = 0; i < result.length; ++i) {
         result[i] = new ScriptEntry();
         TextTokenizer parts = new TextTokenizer(lines.nextToken().trim(), "#");
         result[i].type = Integer.parseInt(parts.nextToken().trim());
         if (parts.hasMoreTokens()) {
            TextTokenizer fields = new TextTokenizer(parts.nextToken(), ":");
            args = new String[fields.countTokens()];

            for(int j = 0; j < args.length; ++j) {
               args[j] = fields.nextToken();
            }
         }

         switch (result[i].type) {
            case TYPE_FACE_DIALOG:
               result[i].value = Integer.parseInt(args[0]);
               result[i].text = args[1];
               break;
            case TYPE_TEXT:
               result[i].value = Integer.parseInt(args[0]);
               result[i].text = args[1];
               break;
            case TYPE_CHOICE:
               result[i].value = Integer.parseInt(args[0]);
               result[i].text = args[1];
               break;
            case SET_QUEST_OFFERED:
            case SET_QUEST_ACCEPTED:
            case SET_QUEST_REACHED:
            case SET_QUEST_FINISHED:
               result[i].value = Integer.parseInt(args[0]);
               break;
            case MODE_MESSAGE:
               result[i].text = args[0];
               break;
            case GOTO_SCENE:
               // While the current scene id is 802, the script field is ignored and the target
               // depends only on heroId.
               if (SceneManager.currentSceneId == 802) {
                  if (SceneManager.heroId == 0) {
                     result[i].value = 0;
                  } else {
                     result[i].value = 2005;
                  }
               } else {
                  result[i].value = Integer.parseInt(args[0]);
               }
               break;
            case OPEN_SCREEN:
               result[i].value = Integer.parseInt(args[0]);
         }
      }

      return result;
   }

   /**
    * Enters the entry at index: resets scroll state and sets mode to its type. Command entries
    * perform their effect and recurse with the next index, so a run of commands completes in one
    * call. The script must therefore reach a display, end or END_GAME entry before its last line,
    * or the index runs past the array.
    */
   public void jumpTo(int index) {
      this.currentIndex = index;
      this.needsUpdate = false;
      // -1 is the starting value for the wait and message animations that update advances.
      this.animOffset = -1;
      this.mode = this.entries[this.currentIndex].type;
      this.scrolling = false;
      switch (this.mode) {
         case TYPE_END:
            SceneManager.instance.closeDialog();
            break;
         case MODE_FACE:
            this.textScroll = 0;
            this.faceImage = Util.loadFrame(0, "face", this.entries[index].value, this.entries[index].value);
            // Face values above 1 put the portrait at the right edge; any other value puts it at
            // the left edge.
            this.faceX = this.entries[index].value > 1 ? GameCanvas.screenWidth - this.faceImage.getWidth() : 0;
            this.textLines = TextUtil.wrapText(this.entries[index].text, GameCanvas.screenWidth - LINE_SPACING * 2 + 1);
            // The box shows two lines, so scrolling can go as far as the lines beyond two: 5 lines
            // with LINE_SPACING 14 give 42.
            this.maxScroll = this.textLines.length * LINE_SPACING - LINE_SPACING * 2;
            break;
         case MODE_TEXT:
            this.textLines = TextUtil.wrapText(this.entries[index].text, 100);
            break;
         case MODE_CHOICE:
            this.textLines = TextUtil.wrapText(this.entries[index].text, 100);
            break;
         case SET_QUEST_OFFERED:
         case SET_QUEST_ACCEPTED:
         case SET_QUEST_REACHED:
         case SET_QUEST_FINISHED:
            int quest = this.entries[this.currentIndex].value;
            // Maps types 10..13 to quest states 1..4.
            int state = this.mode - 9;
            QuestManager.instance.setState(quest, state);
            this.jumpTo(++this.currentIndex);
            break;
         case MODE_MESSAGE:
            switch (GameCanvas.screenMode) {
               case 240:
                  // On screen mode 240 the message clip starts lower on the screen.
                  this.clipTop = 123;
                  break;
               default:
                  this.clipTop = 102;
            }

            this.scrolling = true;
            this.textLines = TextUtil.wrapText(this.entries[index].text, GameCanvas.screenWidth - 24);
            // Text starts at the screen bottom and moves up by animOffset, and at maxScroll the
            // last line has risen past the top of the clip. For example, 10 lines with lineHeight
            // 12 and height 320 give 380, which is passed after 191 updates of +2 starting from
            // -1.
            this.maxScroll = this.textLines.length * TextUtil.lineHeight + GameCanvas.screenHeight - 60;
            break;
         case GOTO_SCENE:
            SceneManager.instance.startTransition(this.entries[this.currentIndex].value);
            this.jumpTo(++this.currentIndex);
            break;
         case OPEN_SCREEN:
            GameCore.instance.showScreen(this.entries[this.currentIndex].value);
            this.jumpTo(++this.currentIndex);
            break;
         case END_GAME:
            // Unlike the other commands, this one does not advance the index.
            SceneManager.instance.startTransition(-1);
      }

   }

   public void start(GameScreen owner, String script) {
      this.owner = owner;
      this.entries = this.parseScript(script);
      this.boxFrame = new SpriteFrames2("dBox.mix");
      this.skipImage = Util.loadImage("skip.png");
      this.currentIndex = 0;
      this.jumpTo(this.currentIndex);
   }

   public void release() {
      this.entries = null;
      this.faceImage = null;
      this.boxFrame = null;
      this.skipImage = null;
      this.textLines = null;
   }

   public void handleKey(int key) {
      // Soft right moves to the next entry in every mode except choice, where it picks the second
      // option below.
      if (key == Util.KEY_SOFT_RIGHT && this.mode != MODE_CHOICE) {
         this.jumpTo(++this.currentIndex);
      } else if (key == Util.KEY_HASH && (this.mode == MODE_FACE || this.mode == MODE_MESSAGE)) {
         // skip ahead to the next entry that is not plain dialogue
         key = ++this.currentIndex;

         while(true) {
            if (key >= this.entries.length) {
               SceneManager.instance.closeDialog();
               break;
            }

            // type/5 == 2 matches types 10..14, so the skip stops at quest updates as well as at
            // text, choice, scene, screen and END_GAME entries. Face dialogue, message, wait and
            // TYPE_END entries are passed over, since Java division makes -1/5 zero, and running
            // off the end closes the dialogue.
            if (this.entries[key].type == TYPE_TEXT || this.entries[key].type == TYPE_CHOICE || this.entries[key].type == GOTO_SCENE || this.entries[key].type == END_GAME || this.entries[key].type == OPEN_SCREEN || this.entries[key].type / 5 == 2) {
               this.jumpTo(key);
               break;
            }

            ++key;
         }
      } else {
         switch (this.mode) {
            case MODE_FACE:
               switch (key) {
                  case Util.KEY_SOFT_LEFT:
                  case Util.KEY_FIRE:
                  case Util.KEY_5:
                     // Advances once every line has been scrolled into view; otherwise it starts a
                     // two-line scroll, restarting it if one is already running.
                     if (this.textScroll >= this.maxScroll) {
                        this.jumpTo(++this.currentIndex);
                     } else {
                        this.animOffset = 0;
                        this.scrolling = true;
                     }
                  default:
                     break;
               }
               break;
            case MODE_TEXT:
               switch (key) {
                  case Util.KEY_SOFT_LEFT:
                  case Util.KEY_FIRE:
                  case Util.KEY_5:
                     this.jumpTo(++this.currentIndex);
                  default:
                     break;
               }
               break;
            case MODE_CHOICE:
               switch (key) {
                  case Util.KEY_SOFT_RIGHT:
                  case Util.KEY_2:
                     // The choice entry's value is a relative jump: value 3 at index 4 sends the
                     // second option to index 7.
                     this.jumpTo(this.currentIndex + this.entries[this.currentIndex].value);
                     break;
                  case Util.KEY_SOFT_LEFT:
                  case Util.KEY_FIRE:
                  case Util.KEY_1:
                     this.jumpTo(++this.currentIndex);
               }
         }
      }

   }

   public void keyReleased(int key) {
   }

   /**
    * Fills the box and draws two outlines, then draws boxFrame frames 0..3 at the top-left,
    * top-right, bottom-left and bottom-right corner points.
    */
   public void drawBox(Graphics g, int x, int y, int width, int height) {
      g.setColor(1052688);
      g.fillRect(x + 1, y, width - 2, height);
      g.setColor(5063704);
      g.drawRect(x + 1, y + 1, width - 3, height - 2);
      g.setColor(11574114);
      g.drawRect(x + 2, y + 2, width - 5, height - 4);
      this.boxFrame.drawFrame(g, 0, x, y);
      this.boxFrame.drawFrame(g, 1, x + width, y);
      this.boxFrame.drawFrame(g, 2, x, y + height);
      this.boxFrame.drawFrame(g, 3, x + width, y + height);
   }

   public void paint(Graphics g) {
      // The owner screen is painted first so that the dialogue overlays it.
      this.owner.paint(g);
      switch (this.mode) {
         case MODE_FACE:
            g.drawImage(this.skipImage, GameCanvas.centerX, GameCanvas.screenHeight - 46 - this.boxExtraHeight, Graphics.BOTTOM | Graphics.HCENTER);
            this.drawBox(g, 0, GameCanvas.screenHeight - 45 - this.boxExtraHeight, GameCanvas.screenWidth, 45 + this.boxExtraHeight + 1);
            g.drawImage(this.faceImage, this.faceX, GameCanvas.screenHeight - 45 - this.boxExtraHeight, Graphics.BOTTOM | Graphics.LEFT);
            g.setColor(16777215);
            // Clips the text to two lines, so textScroll reveals one page at a time.
            g.setClip(0, GameCanvas.screenHeight - 40 - this.boxExtraHeight, GameCanvas.screenWidth, LINE_SPACING * 2);
            GraphicsUtil.drawLinesAt(g, this.textScroll, this.textLines, 7, GameCanvas.screenHeight - 39 - this.boxExtraHeight, LINE_SPACING, Graphics.TOP | Graphics.LEFT);
            g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            break;
         case MODE_TEXT:
         case MODE_CHOICE:
            // The box is 120 wide and centred, allowing lineHeight+5 per line, while the text
            // itself is drawn at plain lineHeight pitch and centred vertically.
            this.drawBox(g, GameCanvas.centerX - 60, GameCanvas.centerY - (TextUtil.lineHeight + 5) * this.textLines.length / 2, 120, (TextUtil.lineHeight + 5) * this.textLines.length);
            g.setColor(16777215);
            GraphicsUtil.drawLines(g, this.textLines, GameCanvas.centerX, GameCanvas.centerY, TextUtil.lineHeight, Graphics.VCENTER | Graphics.HCENTER);
            break;
         case MODE_WAIT:
            g.setColor(16777215);
            // The band shrinks toward the centre as animOffset grows: height 10 at -1, 4 at 2, and
            // nothing at 5.
            g.fillRect(0, GameCanvas.centerY - 4 + this.animOffset, GameCanvas.screenWidth, 8 - (this.animOffset << 1));
            g.setColor(16711680);
            g.drawLine(0, GameCanvas.centerY, GameCanvas.screenWidth, GameCanvas.centerY);
            SoundPlayer.resetVolume(100);
            break;
         case MODE_MESSAGE:
            g.setColor(16777215);
            g.setClip(0, this.clipTop, GameCanvas.screenWidth, GameCanvas.screenHeight - this.clipTop - 15);
            // Lines start at the bottom of the screen and rise by animOffset; they are visible
            // only below clipTop and above the last 15 pixels.
            GraphicsUtil.drawLinesAt(g, this.animOffset, this.textLines, 5, GameCanvas.screenHeight, TextUtil.lineHeight, Graphics.TOP | Graphics.LEFT);
            g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            g.drawImage(this.skipImage, GameCanvas.centerX, GameCanvas.screenHeight - 2, Graphics.BOTTOM | Graphics.HCENTER);
      }

   }

   public void update() {
      switch (this.mode) {
         case MODE_FACE:
            if (this.scrolling) {
               // Steps 0 and 1 add LINE_SPACING-1 and step 2 adds 2, totalling exactly two lines:
               // with LINE_SPACING 14, 13+13+2 = 28.
               switch (this.animOffset) {
                  case 0:
                  case 1:
                     this.textScroll += LINE_SPACING - 1;
                     break;
                  case 2:
                     this.textScroll += 2;
                     this.scrolling = false;
               }

               ++this.animOffset;
            }
            break;
         case MODE_WAIT:
            // Starting from -1, the offset goes 2, 5, 8, so the wait ends on the third update.
            this.animOffset += 3;
            if (this.animOffset > 5) {
               this.jumpTo(++this.currentIndex);
            }
            break;
         case MODE_MESSAGE:
            this.animOffset += 2;
            if (this.animOffset > this.maxScroll) {
               this.scrolling = false;
               this.jumpTo(++this.currentIndex);
            }
      }

      if (this.needsUpdate) {
         this.owner.tick();
      }

   }

   static {
      // Computed once when the class loads, so later changes to TextUtil.lineHeight do not reach
      // it.
      LINE_SPACING = (byte)(TextUtil.lineHeight + 2);
   }
}
