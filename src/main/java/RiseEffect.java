/*
 * Floating damage number or miss marker that rises from a point and then disappears. spawn places
 * it 40 px above the given y and restarts the count, and draw lifts it 5 px per counted frame.
 * tick turns it off once the count passes 5, so it stays active for seven ticks, drawn at offsets
 * 0 to 30 px.
 */
import javax.microedition.lcdui.Graphics;

class RiseEffect 
{                 
                
    private int amount;
    private int frameCount;
    private boolean useRedNumbers;
    private int posX;
    private int posY;   
    public boolean active;
                
	public RiseEffect(boolean useRedNumbers)
	{
		this.useRedNumbers = useRedNumbers;
	}
                
	public void spawn(int value, int x, int y)
	{
		this.active = true;
		this.amount = value;
		this.posX = x;
		this.posY = y - 40;
		this.frameCount = 0;
	}
                
	public void draw(Graphics g)
	{
		if(this.active)
		{                                                                  
			// An amount of -1 draws the miss image instead of digits; the constructor flag picks
			// red or yellow digits.
			if(this.amount == -1)
			{                                                    
				g.drawImage(GameWorld.missImage, this.posX, this.posY - this.frameCount * 5, Graphics.TOP | Graphics.HCENTER);
			}                                  
			else if(this.useRedNumbers)
			{                           	    		                                      	    		        
				GraphicsUtil.drawNumberCentered(g, GameWorld.redNumbers, this.amount, this.posX, this.posY - this.frameCount * 5, 8);
			}                                  
			else
			{
				GraphicsUtil.drawNumberCentered(g, GameWorld.yellowNumbers, this.amount, this.posX, this.posY - this.frameCount * 5, 8);
			}                                                                                               
		}                    
	}
                
	public void tick()
	{		
		if(this.active)
		{                                                                     
			if(this.frameCount > 5)
			{                                                   
				this.active = false;
			}                                                                    
			++this.frameCount;                                                                                                
		}                                    
	}
}
