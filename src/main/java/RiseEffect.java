import javax.microedition.lcdui.Graphics;

class RiseEffect 
{                 
                
    private int spriteId;
    private int frameCount;
    private boolean useCharSheet;
    private int posX;
    private int posY;   
    public boolean active;
                
	public RiseEffect(boolean useCharSheet)
	{
		this.useCharSheet = useCharSheet;
	}
                
	public void spawn(int value, int x, int y)
	{
		this.active = true;
		this.spriteId = value;
		this.posX = x;
		this.posY = y - 40;
		this.frameCount = 0;
	}
                
	public void draw(Graphics g)
	{
		if(this.active)
		{                                                                  
			if(this.spriteId == -1)
			{                                                    
				g.drawImage(GameWorld.missImage, this.posX, this.posY - this.frameCount * 5, 17);
			}                                  
			else if(this.useCharSheet)
			{                           	    		                                      	    		        
				GraphicsUtil.drawNumberCentered(g, GameWorld.redNumbers, this.spriteId, this.posX, this.posY - this.frameCount * 5, 8);
			}                                  
			else
			{
				GraphicsUtil.drawNumberCentered(g, GameWorld.yellowNumbers, this.spriteId, this.posX, this.posY - this.frameCount * 5, 8);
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
