/*
 * Shared base for fighters that can land attacks. A subclass arms an attack through one of the two
 * startAction overloads, which record the attack type, target side and the attacker's numbers in
 * attackData and fill hitBox. The receiveHit of the fighter that was struck then reads those
 * fields from the attacker. Drawing paints the animator over the base sprite.
 */
import javax.microedition.lcdui.Graphics;

abstract class Combatant extends ActorBase 
{		               	
	public final static int ATTACK_PUNCH = 0;	
	public final static int ATTACK_KICK = 1;
	public final static int ATTACK_SLASH = 2;
	public final static int ATTACK_SPECIAL = 3;
	
	public final static int FACING_RIGHT = 0;
	public final static int FACING_LEFT = 1;
	
	/**
	 * Both startAction overloads set actionStarted and inAction; Monster.setAnimation clears
	 * inAction on every state change and sets it again for attacks.
	 */
	public boolean actionStarted;
	public int attackType;
	public int targetSide;
	public Slot hitBox;
	
	/**
	 * bounced and fallTicks drive the knockdown fall in Monster.update and are reset by
	 * Monster.setAnimation.
	 */
	public boolean bounced;
	public int fallTicks;
	
	public boolean pendingFlag;
	public Sprite lastAttacker;
	
	protected FrameAnimator animator;	
	
	public ValueRecord attackData;
    public boolean dead;
    public boolean inAction;
    public boolean moving;
    
    protected int destX;
    protected int destY;
        
    public Combatant(MenuEntry entry, int kind, int id, int facing, int x, int y)
    {
     	super(entry, kind, id, facing, x, y);
     	this.hitBox = new Slot();
     	this.attackData = new ValueRecord();
    }                               

    public void draw(Graphics g)
    {		
		super.draw(g);		
		// animator is never created in this class, so a subclass must assign it before draw runs;
		// Monster does so in its constructor.
		this.animator.paint(g, this.screenX, this.screenY - 20);                                        
    }   
	
    abstract void receiveHit(Combatant attacker);
    
	public void startAction(int targetSide, int frame, int type, int power, int defense, int accuracy, int divisor)
	{
		// Arms the attack only when the current frame is flagged as a hit frame; otherwise the
		// flags, attackData and the previous hitBox stay as they were.
		if(this.frames.hitFrame[this.frameIndex])
		{                                     		
			this.inAction = true;
			this.actionStarted = true;
			this.attackType = type;                                                       
			this.targetSide = targetSide;        
			this.attackData.power = power;
			this.attackData.defense = defense;
			this.attackData.accuracy = accuracy;
			this.attackData.divisor = divisor;

			// Facing 0 uses the frame offsets as given; any other facing mirrors them about posX
			// and swaps them so left stays below right. Example: posX 100, hitLeft 10, hitRight 30
			// gives 110..130 for facing 0 and 70..90 otherwise.
			if(this.facing == 0)
			{
				this.hitBox.left = this.posX + this.frames.hitLeft[frame];
				this.hitBox.right = this.posX + this.frames.hitRight[frame];
            }
			else
            {
                this.hitBox.left = this.posX - this.frames.hitRight[frame];
                this.hitBox.right = this.posX - this.frames.hitLeft[frame];
            }

            this.hitBox.top = this.posY + this.frames.hitTop[frame];
            this.hitBox.bottom = this.posY + this.frames.hitBottom[frame];
            this.hitBox.z = this.depth;
		}
	}
                
	/**
	 * Skips the hit-frame check and takes a ready box. hitBox then refers to the caller's Slot
	 * object, and divisor is fixed at 1 so the full power and defense apply.
	 */
	public void startAction(int targetSide, int type, int power, int defense, int accuracy, Slot box)
	{                                     		
		this.inAction = true;
		this.actionStarted = true;
		this.attackType = type;
		this.targetSide = targetSide;        
		this.attackData.power = power;
		this.attackData.defense = defense;
		this.attackData.accuracy = accuracy;                         
		this.attackData.divisor = 1;
		this.hitBox = box;		                                                                   
	}                

}
