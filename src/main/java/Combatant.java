import javax.microedition.lcdui.Graphics;

abstract class Combatant extends ActorBase 
{		               	
	public final static int ATTACK_PUNCH = 0;	
	public final static int ATTACK_KICK = 1;
	public final static int ATTACK_SLASH = 2;
	public final static int ATTACK_SPECIAL = 3;
	
	public final static int FACING_LEFT = 0;
	public final static int FACING_RIGHT = 1;
	
	public boolean actionStarted;
	public int attackType;
	public int actionId;
	public Slot hitBox;
	
	public boolean retreatUsed;
	public int retreatCounter;
	
	public boolean pendingFlag;
	public Sprite lastAttacker;
	
	protected FrameAnimator animator;	
	
	public ValueRecord attackData;
    public boolean dead;
    public boolean inAction;
    public boolean moving;
    
    protected int targetX2;
    protected int targetY2;
        
    public Combatant(MenuEntry entry, int kind, int x, int y, int width, int height)
    {
     	super(entry, kind, x, y, width, height);
     	this.hitBox = new Slot();
     	this.attackData = new ValueRecord();
    }                               

    public void draw(Graphics g)
    {		
		super.draw(g);		
		this.animator.paint(g, this.screenX, this.screenY - 20);                                        
    }   
	
    abstract void receiveHit(Combatant attacker);
    
	public void startAction(int id, int frame, int type, int first, int second, int third, int fourth)
	{
		if(this.frames.flipped[this.frameIndex])
		{                                     		
			this.inAction = true;
			this.actionStarted = true;
			this.attackType = type;                                                       
			this.actionId = id;        
			this.attackData.first = first;
			this.attackData.second = second;
			this.attackData.third = third;
			this.attackData.fourth = fourth;

			if(this.tileX == 0)
			{
				this.hitBox.frame = this.posX + this.frames.originX[frame];
				this.hitBox.startY = this.posX + this.frames.originY[frame];
            }
			else
            {
                this.hitBox.frame = this.posX - this.frames.originY[frame];
                this.hitBox.startY = this.posX - this.frames.originX[frame];
            }

            this.hitBox.startX = this.posY + this.frames.widths[frame];
            this.hitBox.endX = this.posY + this.frames.heights[frame];
            this.hitBox.endY = this.depth;
		}
	}
                
	public void startAction(int id, int type, int first, int second, int third, Slot box)
	{                                     		
		this.inAction = true;
		this.actionStarted = true;
		this.attackType = type;
		this.actionId = id;        
		this.attackData.first = first;
		this.attackData.second = second;
		this.attackData.third = third;                         
		this.attackData.fourth = 1;
		this.hitBox = box;		                                                                   
	}                

}
