/*
 * Keeps a dropped item's icon in the world until it expires. The constructor stamps the creation
 * time. After ten seconds update switches to blinking and calls removeEntity on the 16th blinking
 * tick. While blinking, draw skips frames.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class BlinkingIcon extends Widget {

    public int x;
    public int count;
    public Image icon;
    public String label;
    public long startTime;
    public boolean blinking;
    public int blinkCounter;

    public BlinkingIcon(int itemId, int count, int posX, int posY) {
        super(KIND_DROP, itemId, 6, 6, posX, posY);
        this.icon = ItemTable.instance.getImage(itemId);
        this.count = count;
        startTime = System.currentTimeMillis();

    }

    void draw(Graphics g) {
        if (blinking) {
            // Draws only when the counter is a multiple of 3, so the icon appears on one blinking
            // tick in three.
            if (blinkCounter % 3 == 0) {
                g.drawImage(icon, screenX, screenY, Graphics.BOTTOM | Graphics.HCENTER);
            }
        } else {
            g.drawImage(icon, screenX, screenY, Graphics.BOTTOM | Graphics.HCENTER);
        }

    }

    void update() {

        if (System.currentTimeMillis() - startTime > 10000) {
            blinking = true;
        }

        if (blinking) {
            ++blinkCounter;
            if (blinkCounter > 15) {
                GameWorld.instance.removeEntity(this);
            }
        }

    }
}
