import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Pays innPrice coins to refill hp and mp. Three states: menu, not enough coins, done.
 */
public class ShopScreen implements GameScreen {
   private int state;
   private final int stateMenu = 0;
   private final int stateNoMoney = 1;
   private final int stateDone = 2;
   private static final int innPrice = 200;
   private String[] labels;
   private SpriteFrames2 statItems;
   private SpriteFrames2 digitFont;
   private Image moneyImage;

   public void paint(Graphics graphics) {
      // Layout is painted first so the state text lands on top.
      Layout.paint(graphics);
      switch(this.state) {
      case stateMenu:
         graphics.setColor(0);

         int i;
         for(i = 0; i < 2; ++i) {
            graphics.drawString(this.labels[i], GameCanvas.centerX, GameCanvas.centerY - 39 + TextUtil.lineHeight * i - 18, Graphics.TOP | Graphics.HCENTER);
         }

         GraphicsUtil.drawRoundPanel(graphics, GameCanvas.centerX - 44, GameCanvas.centerY - 4 - 10, 88, 40, 2692112, 7035185);
         this.statItems.drawFrame(graphics, 1, GameCanvas.centerX - 16, GameCanvas.centerY - 12);
         GraphicsUtil.drawNumberIfValid(graphics, this.digitFont, innPrice, GameCanvas.centerX + 34, GameCanvas.centerY + 1 - 10, 4);
         GraphicsUtil.drawRoundPanel(graphics, GameCanvas.centerX - 3, GameCanvas.centerY + 10 + 3, 39, 9, 3224625, 16777215);
         GraphicsUtil.drawNumberIfValid(graphics, this.digitFont, GameCore.instance.inventory.getCoins(), GameCanvas.centerX + 34, GameCanvas.centerY + 12 + 3, 4);
         graphics.drawImage(this.moneyImage, GameCanvas.centerX - 30, GameCanvas.centerY + 11, 0);
         break;
      case stateNoMoney:
         graphics.setColor(0);

         for(i = 2; i < 4; ++i) {
            // Two lines starting one line height above centre.
            graphics.drawString(this.labels[i], GameCanvas.centerX, GameCanvas.centerY - TextUtil.lineHeight + TextUtil.lineHeight * (i - 2), Graphics.TOP | Graphics.HCENTER);
         }
         break;
      case stateDone:
         graphics.setColor(0);

         for(i = 4; i < 6; ++i) {
            graphics.drawString(this.labels[i], GameCanvas.centerX, GameCanvas.centerY - TextUtil.lineHeight + TextUtil.lineHeight * (i - 4), Graphics.TOP | Graphics.HCENTER);
         }
         break;
      default:
         break;
      }

   }

   public void init() {
      this.state = stateMenu;
      this.moneyImage = Util.loadImage("money.png");
      FrameData[] frames = new FrameData[10];

      // one 3x5 frame per digit
      for(int i = 0; i < 10; ++i) {
         // Digit i sits at x = i * 3 in the strip, so 7 starts at x 21.
         frames[i] = new FrameData(i * 3, 0, 3, 5, 3, 0);
      }

      this.digitFont = new SpriteFrames2("num3x5.png", frames);
      this.statItems = new SpriteFrames2("statItems.mix");
      this.labels = new String[6];
      this.labels[0] = "\u996e\u7528";
      this.labels[1] = "\u8840\u5f52\u6c34\u5417?";
      this.labels[2] = "\u91d1\u94b1";
      this.labels[3] = "\u4e0d\u8db3";
      this.labels[4] = "\u751f\u547d\u9b54\u6cd5 ";
      this.labels[5] = "\u5df2\u7ecf\u6062\u590d";
      // Layout is shared static state, and exit resets it.
      Layout.horizontal = true;
      Layout.setText(null);
      Layout.setLayout(GameCanvas.centerX - 36, GameCanvas.centerY + 28 + 5, 45, 0, 0, 0, 120, 128);
   }

   public void keyPressed(int key) {
      switch(this.state) {
      case stateMenu:
         switch(key) {
         case -7:
         case 48:
            GameCore.instance.leaveScreen();
            break;
         case -6:
         case -5:
         case 53:
            // Button 0 confirms and any other button leaves.
            if(Layout.selectedButton == 0) {
               // With fewer than 200 coins nothing is deducted.
               if(GameCore.instance.inventory.getCoins() < innPrice) {
                  this.state = stateNoMoney;
                  Layout.setText(null);
                  Layout.setLayout(GameCanvas.centerX, GameCanvas.centerY - 73 + 71, 23, 1, GameCanvas.centerX, GameCanvas.centerY - 73 + 53, 80, 60);
               } else {
                  // pay and restore the player's stats
                  GameCore.instance.inventory.addItem(ItemTable.ITEM_MONEY, -innPrice);
                  GameWorld.player.stats.hp = GameWorld.player.stats.maxHp;
                  GameWorld.player.stats.mp = GameWorld.player.stats.maxMp;
                  this.state = stateDone;
                  Layout.setText(null);
                  Layout.setLayout(GameCanvas.centerX, GameCanvas.centerY - 30, 23, 1, GameCanvas.centerX, GameCanvas.centerY - 35, 120, 80);
               }
            } else {
               GameCore.instance.leaveScreen();
            }
            break;
         case -4:
         case -3:
         case 52:
         case 54:
            // Left and right toggle between buttons 0 and 1.
            Layout.selectedButton ^= 1;
            break;
         default:
            break;
         }
         break;
      case stateNoMoney:
      case stateDone:
         // Both result screens close on any confirm or back key.
         switch(key) {
         case -7:
         case -6:
         case -5:
         case 48:
         case 53:
            GameCore.instance.leaveScreen();
            break;
         default:
            break;
         }
         break;
      default:
         break;
      }

   }

   public void keyReleased(int key) {
   }

   public void exit() {
      this.digitFont = null;
      this.moneyImage = null;
      this.statItems = null;
      // This resets the shared Layout so the next screen neither lays out horizontally nor starts
      // on button 1.
      Layout.horizontal = false;
      Layout.selectedButton = 0;
      this.labels = null;
   }

   public void tick() {
   }

   public ShopScreen() {
   }
}
