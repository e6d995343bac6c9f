/**
 * Enemy fighter whose behaviour is split between two calls. think picks a new action from a random
 * roll and the distance to the player whenever the monster is not busy. update plays one step of
 * the chosen animation, moves by the table's deltas, arms hit boxes and spawns attack effects.
 * setAnimation and moveTo set busy, and an action chains through nextAnimation until STATE_STAND
 * clears busy, so think acts again only then. receiveHit rolls dodge, damage and critical hits
 * against the attacker's attackData and picks a hurt or knockdown state. The id field selects both
 * the decision rules in think and the effects spawned during attacks.
 */
class Monster extends Combatant implements Listener
{	
	public final static int MODE_IDLE = 0;
	public final static int MODE_CHASE = 1;
	public final static int MODE_PATROL = 2;
	public final static int MODE_FLEE = 3;
	public final static int MODE_ATTACK = 4;
	
	/**
	 * These state values are the rows animTable.getFrame, getDx, getDy, getDz and lengths are
	 * indexed by; STATE_MOVE_TO borrows STATE_WALK's length and motion.
	 */
	public final static int STATE_STAND = 0;
	public final static int STATE_WALK = 1;
	public final static int STATE_MOVE_TO = 2;
	public final static int STATE_GUARD = 3;
	public final static int STATE_ATTACK_1 = 4;
	public final static int STATE_ATTACK_2 = 5;
	public final static int STATE_ATTACK_3 = 6;
	public final static int STATE_HURT = 7;
	public final static int STATE_KNOCKDOWN_1 = 8;
	public final static int STATE_KNOCKDOWN_2 = 9;
	public final static int STATE_KNOCKDOWN_3 = 10;
	public final static int STATE_LYING = 11;
	public final static int STATE_DODGE = 12;
	public final static int STATE_WAIT = 13;
	public final static int STATE_DYING = 14;	
		
	/**
	 * attack, defense and speed feed startAction, the dodge and critical rolls and every spawned
	 * effect; hp is lowered by receiveHit. This class never assigns stats, so it must be set
	 * before update, think or receiveHit run.
	 */
	public Stats stats;        
                
	public Monster(MenuEntry entry, int id, int facing, int x, int y)
	{
		super(entry, KIND_BOSS, id, facing, x, y);
		// Builds the animator that Combatant.draw paints and receiveHit feeds with damage numbers.
		this.animator = new FrameAnimator(false);
	}
                
	public void update()
	{
		// Each branch below sets frameIndex and these deltas and may change state; the shared tail
		// then moves, advances animStep and updates the animator. Branches that return early
		// either skip that tail on purpose or have already run it themselves.
		int dx = 0;
		int dy = 0;
        int dz = 0;
                
		switch(this.animation)
		{           		                              	        		        
			case STATE_MOVE_TO:
				// At the end of each walk cycle the move may stop: a first roll below 5 switches
				// to plain walking, otherwise a second, independent roll below 10 switches to
				// waiting, and otherwise the cycle restarts at step 0.
				if(this.animStep == this.animTable.lengths[STATE_WALK])
				{
					if(Util.randomUpTo(100)<5)
					{                                                                      						                                                                          
						this.setAnimation(STATE_WALK, this.facing);
						return;                       						                            						                            
					}
					else if(Util.randomUpTo(100)<10)
					{                                                                      						                                                                          
						this.setAnimation(STATE_WAIT, this.facing);
						return;                      						                            						                            
					}
					else
					{
						this.animStep = 0;
					}
				}
                                                                                                    
				// Frames come from the STATE_MOVE_TO row while the motion deltas come from
				// STATE_WALK.
				this.frameIndex = this.animTable.getFrame(this.animation, this.animStep);
				dx = this.animTable.getDx(STATE_WALK, this.animStep, this.facing);
				dy = this.animTable.getDy(STATE_WALK, this.animStep, this.facing);
				dz = this.animTable.getDz(STATE_WALK, this.animStep);
                                                                                                     
				// Arrival means within 40 px horizontally and 10 px vertically; STATE_STAND then
				// clears busy so think can choose again.
				if(Math.abs(this.posX - this.destX) < 40 && Math.abs(this.posY - this.destY) < 10)
				{
					this.moving = false;                                        
					this.setAnimation(STATE_STAND, this.facing);
				}
				else
				{
					// While travelling, facing is re-aimed at the remaining axis: once x is within
					// 40 it becomes 2 or 3 by the sign of the y gap, once y is within 8 it becomes
					// 0 or 1 by the x gap. Example: at (100,50) heading for (130,80) the x gap 30
					// is under 40 and the y gap 30 is not, so facing becomes 2.
					if(Math.abs(this.posX - this.destX) < 40)
					{                                                    
						this.facing = this.posY < this.destY?2:3;
					}                                                                                                    
					if(Math.abs(this.posY - this.destY) < 8)
					{
						this.facing = this.posX < this.destX?0:1;
					}
				}
                break;
                                                                                            
			case STATE_ATTACK_1:
				// The step after the last frame hands over to nextAnimation, which setAnimation
				// set to STATE_WAIT for attacks, and returns without moving.
				if(this.animStep == this.animTable.lengths[this.animation])
				{                                                                              						                    
					this.setAnimation(this.nextAnimation, this.nextFacing);
					return;
				}
				else
				{
					if(this.animStep < this.animTable.lengths[this.animation])
					{                                                                              						                    
						this.frameIndex = this.animTable.getFrame(this.animation, this.animStep);
						dx = this.animTable.getDx(this.animation, this.animStep, this.facing);
						dy = this.animTable.getDy(this.animation, this.animStep, this.facing);
						dz = this.animTable.getDz(this.animation, this.animStep);
					}
                                                                                                    
					// Re-armed every step with attack type 0 and the monster's attack, defense and
					// speed; Combatant.startAction only fills the hit box on frames flagged as hit
					// frames.
					this.startAction(0, this.frameIndex, 0, this.stats.attack, this.stats.defense, this.stats.speed, 1);
                                                                                                    
					// Every id case finishes the tick itself (move, step, animator) and returns,
					// so the shared tail does not run a second time for this state.
					switch(this.id)
					{                    
						case 1:
							if(this.animStep == 5)
							{                                                                              
								// Id 1 spawns a timed effect 15 px ahead of its horizontal facing
								// on step 5, carrying its attack and speed.
								GameWorld.instance.spawnEffect(0, Sprite.MODE_TIMED, 3, this.hFacing, this.posX + (this.hFacing == 0?15:-15), this.posY, this.stats.attack, this.stats.speed);
							}
                                                                                                                    
							this.move(dx, dy, dz);
							++this.animStep;
							this.animator.update();
							return;
						case 3:
							if(this.animStep == 4)
							{                                                                              
								// Id 3 spawns two timed effects on step 4, 5 px above and 5 px
								// below its position.
								GameWorld.instance.spawnEffect(0, Sprite.MODE_TIMED, 5, this.hFacing, this.posX + (this.hFacing == 0?15:-15), this.posY - 5, this.stats.attack, this.stats.speed);
								GameWorld.instance.spawnEffect(0, Sprite.MODE_TIMED, 5, this.hFacing, this.posX + (this.hFacing == 0?15:-15), this.posY + 5, this.stats.attack, this.stats.speed);
							}
                                                                                                                    
							this.move(dx, dy, dz);
							++this.animStep;
							this.animator.update();
							return;
						case 4:
							if(this.animStep == 5)
							{                                                                              
								GameWorld.instance.spawnEffect(0, Sprite.MODE_TIMED, 7, this.hFacing, this.posX + (this.hFacing == 0?15:-15), this.posY, this.stats.attack, this.stats.speed);
							}
                                                                                                                    
							this.move(dx, dy, dz);
							++this.animStep;
							this.animator.update();
							return;
						default:
							this.move(dx, dy, dz);
							++this.animStep;
							this.animator.update();
							return;
					}
				}
			case STATE_ATTACK_2:                    
				if(this.animStep == this.animTable.lengths[this.animation])
				{                                                                             						                
					this.setAnimation(this.nextAnimation, this.nextFacing);
					return;
				}
				else
				{
					if(this.animStep < this.animTable.lengths[this.animation])
					{                                                                             						                
						this.frameIndex = this.animTable.getFrame(this.animation, this.animStep);
						dx = this.animTable.getDx(this.animation, this.animStep, this.facing);
						dy = this.animTable.getDy(this.animation, this.animStep, this.facing);
						dz = this.animTable.getDz(this.animation, this.animStep);
					}
                                                                                                    
					// Unlike ATTACK_1, these cases only break, so the shared tail moves and
					// advances the step; the hit box is armed after any spawn, with attack type 1.
					switch(this.id)
					{                    
						case 1:
							if(this.animStep == 3)
							{                                                                              
								// Id 1 places a summon effect 50 px ahead on step 3; if that lands
								// outside x 10..470 it is mirrored to the other side and hFacing
								// flips. Example: posX 30 with hFacing 1 gives -20, mirrored to
								// 2*30+20 = 80 with hFacing 0.
								int effectX = this.posX + (this.hFacing > 0?-50:50);
								if(effectX < 10 || effectX > 470)
								{
									effectX = 2 * this.posX - effectX;
									this.hFacing ^= 1;
								}
                                                                                                                    							                        
								GameWorld.instance.spawnEffect(0, Sprite.MODE_ONCE, Sprite.EFFECT_SUMMON, 0, effectX, this.posY, this.stats.attack, this.stats.speed);
							}
                                                                                                                        
							break;                           
						// Id 2 and ids without a case spawn nothing during this attack.
						case 2:
						default:
							break;
						case 3:
							if(this.animStep == 4)
							{                                                                              
								// Id 3 spawns a one-shot effect at its own position on step 4; id
								// 4 does the same on step 3.
								GameWorld.instance.spawnEffect(0, Sprite.MODE_ONCE, 6, 0, this.posX, this.posY, this.stats.attack, this.stats.speed);
							}
                                                                                                                    
							break;                          
						case 4:
							if(this.animStep == 3)
							{                                                                              
								GameWorld.instance.spawnEffect(0, Sprite.MODE_ONCE, 8, 0, this.posX, this.posY, this.stats.attack, this.stats.speed);
							}
					}                                                                                                                        
					this.startAction(0, this.frameIndex, 1, this.stats.attack, this.stats.defense, this.stats.speed, 1);
				}
				break;
			case STATE_ATTACK_3: 
				if(this.animStep == this.animTable.lengths[this.animation])
				{                                                                              						                    
					this.setAnimation(this.nextAnimation, this.nextFacing);
					return;
				}
				else
				{
					if(this.animStep < this.animTable.lengths[this.animation])
					{                                                                              						                    
						this.frameIndex = this.animTable.getFrame(this.animation, this.animStep);
						dx = this.animTable.getDx(this.animation, this.animStep, this.facing);
						dy = this.animTable.getDy(this.animation, this.animStep, this.facing);
						dz = this.animTable.getDz(this.animation, this.animStep);
					}
                                                                                                    
					// ATTACK_3 spawns no effect for any id and arms a type 1 hit from its frames.
					this.startAction(0, this.frameIndex, 1, this.stats.attack, this.stats.defense, this.stats.speed, 1);
				}
                break;                      
			case STATE_KNOCKDOWN_1:
			case STATE_KNOCKDOWN_2:
			case STATE_KNOCKDOWN_3:
				// Frames and deltas come from the table until it runs out; past the end dz stays
				// 0, which enters the fall handling below.
				if(this.animStep < this.animTable.lengths[this.animation])
				{                                                                              						                    
					this.frameIndex = this.animTable.getFrame(this.animation, this.animStep);
					dx = this.animTable.getDx(this.animation, this.animStep, this.facing);
					dy = this.animTable.getDy(this.animation, this.animStep, this.facing);
					dz = this.animTable.getDz(this.animation, this.animStep);
				}
                                                                                                        
				// falls back to the ground, bouncing once before lying down
				if(dz >= 0)
				{                                                                    
					// Once the table stops lifting (dz not negative) the lying frame is shown and
					// the fall is computed here.
					this.frameIndex = this.animTable.getFrame(STATE_LYING, 0);
					if(this.depth != 0)
					{                                                    
						// dz = 5*t*t/3 grows with fallTicks: 0, 1, 6, 15, 26 for t = 0..4. If
						// depth + dz would pass 0, dz becomes -depth so the sum is exactly 0; e.g.
						// depth -10 with a computed 15 gives 10.
						dz = 5 * this.fallTicks * this.fallTicks / 3;
						if(this.depth + dz > 0)
						{                                                                                        
							dz = -this.depth;
						}                                                                          
					}
					else if(!this.bounced)
					{                                                                      						
						// The first time depth is 0 the monster bounces with dz -7 and the fall
						// counter restarts; the next landing switches to STATE_LYING.
						dz = -7;
						this.fallTicks = 0;
						this.bounced = true;
					}
					else
					{
						this.setAnimation(STATE_LYING, this.facing);
					}
                                                                                                            
					// Counts ticks since the fall or bounce began; setAnimation resets it for each
					// knockdown.
					++this.fallTicks;
				}
                break;
			case STATE_LYING:
				// When lying ends, a dead monster moves to STATE_DYING; otherwise nextAnimation,
				// which setAnimation set to STATE_STAND for lying, takes over.
				if(this.animStep == this.animTable.lengths[this.animation])
				{
					if(this.dead)
					{                                                                      						                                                                          
						this.setAnimation(STATE_DYING, this.facing);
					}
					else
					{                                                                      						                                                                          
						this.setAnimation(this.nextAnimation, this.nextFacing);
					}
				}                                                                                                                  
				this.frameIndex = this.animTable.getFrame(STATE_LYING, this.animStep);
				break;
			case STATE_WAIT:
				// Holds the first standing frame for 8 updates with busy still true, so think does
				// nothing meanwhile, then returns to STATE_STAND.
				if(this.animStep == 8)
				{                                                                              						                
					this.setAnimation(STATE_STAND, this.facing);
				}                                                                                                    
				this.frameIndex = this.animTable.getFrame(STATE_STAND, 0);
			break;          
			case STATE_DYING:
				// Shows lying frames for steps 0..3, then on the next update removes itself from
				// the world and returns without moving.
				if(this.animStep == 4)
				{                                                                              
					GameWorld.instance.removeEntity(this);                                        
					return;
				}
				this.frameIndex = this.animTable.getFrame(STATE_LYING, this.animStep);
				break;
			default:
				// Stand, walk, hurt and the other plain states play their row and chain to
				// nextAnimation; STATE_STAND names itself as next, so standing loops until think
				// or receiveHit changes it.
				if(this.animStep == this.animTable.lengths[this.animation])
				{
					this.setAnimation(this.nextAnimation, this.nextFacing);
				}
				this.frameIndex = this.animTable.getFrame(this.animation, this.animStep);
				dx = this.animTable.getDx(this.animation, this.animStep, this.facing);
				dy = this.animTable.getDy(this.animation, this.animStep, this.facing);
				dz = this.animTable.getDz(this.animation, this.animStep);
				break;
		}                               
        // When a branch above switched state without returning, setAnimation reset animStep to 0,
        // and this increment leaves the new state at step 1 for the next update.
        this.move(dx, dy, dz);
        ++this.animStep;
        this.animator.update();
	}
			
	public void moveTo(int x, int y)
	{
		// Writes the state directly instead of calling setAnimation, so animStep, inAction and
		// nextAnimation keep their current values while busy and moving are set.
		this.animation = STATE_MOVE_TO;
		this.busy = true;
		this.moving = true;
	 	this.destX = x;
	 	this.destY = y;                                                                        
	 	this.hFacing = this.posX < this.destX?0:1;
	 	// The starting facing is picked at random between the horizontal direction and the
	 	// vertical one (2 or 3 by the y gap).
	 	if(Util.randomUpTo(2) == 0)
		{                                                                    
	 		this.facing = this.hFacing;
		}
		else
		{
			this.facing = this.posY < this.destY?2:3;
		}
	}
                                                                                     
	/**
	 * Every state change made through here restarts the step count and clears moving and inAction.
	 * Standing clears busy and loops on itself, attacks set inAction and chain to STATE_WAIT,
	 * knockdowns reset fallTicks and bounced and chain to STATE_LYING, and every other state
	 * chains to STATE_STAND.
	 */
	void setAnimation(int state, int facing)
	{		
			this.animation = state;
			this.animStep = 0;
			this.finished = false;
			this.moving = false;
			this.inAction = false;
			this.facing = facing;                                                                                    
			switch(this.animation)
			{
				case STATE_STAND:                                        
						this.busy = false;
						this.setNextAnimation(this.animation, this.facing);                                                 
				break;
				case STATE_ATTACK_1:                    
				case STATE_ATTACK_2:
				case STATE_ATTACK_3:                  
					this.inAction = true;
					this.busy = true;
					this.setNextAnimation(STATE_WAIT, this.facing);
				break;
				case STATE_KNOCKDOWN_1:
				case STATE_KNOCKDOWN_2:
				case STATE_KNOCKDOWN_3:                   
						this.fallTicks = 0;
						this.busy = true;
						this.bounced = false;
						this.setNextAnimation(STATE_LYING, this.facing);
				break;
				default:                           
                    this.busy = true;
                    this.setNextAnimation(STATE_STAND, this.facing);
                break;                       
			}                                                                 
		}
                
	public void think(PlayerUnit target)
	{		
		// Acts only when not busy, that is once STATE_STAND has been set. roll chooses the kind of
		// action and the separate attackRoll chooses between the attacks; distance bands are
		// tested from near to far and the first match decides. Ids without a case do nothing.
		if(!this.busy)
		{                                     			
			int roll = Util.randomUpTo(100);
			int attackRoll = Util.randomUpTo(100);
			int offsetX = 0;
		                                                                                         
			switch(this.id)
			{			                                                                                          
				case 0:                            
					
					// Id 0 near band (x under 70, y under 10): roll below 45 attacks, ATTACK_1
					// when attackRoll is below 60 else ATTACK_2; 45..69 walks in a random facing,
					// 70..79 moves 150 px to either side and 35 px above or below the player, the
					// rest relocates.
					if(this.isInRange(target, 70, 10))
					{
						if(roll < 45)
						{                                                      
							this.hFacing = this.facingOf(target, true);                          
							if(attackRoll < 60)
							{
								this.setAnimation(STATE_ATTACK_1, this.hFacing);
							}
							else
							{
								this.setAnimation(STATE_ATTACK_2, this.hFacing);
							}
                                                                                                                
							return;
						}
                                                                                                            
						if(roll < 70)
						{                                                                
							this.setAnimation(STATE_WALK, Util.randomUpTo(4));                                             							                        
						}                                                                                                    
						else if(roll < 80)
						{                                                
							offsetX = Util.randomUpTo(2) == 0?150:-150;
							int offsetY = Util.randomUpTo(2) == 0?35:-35;                                             
							this.moveTo(target.posX + offsetX, target.posY + offsetY);
						}                                                                                                    
						else
						{
							this.relocate(target);
						}                                                                                                    
						return;
					}
					// Middle band (x under 100, y under 50): approach below 20, ATTACK_3 toward
					// the player below 40, wander below 60, otherwise wait.
					if(this.isInRange(target, 100, 50))
					{                          
						if(roll < 20)
						{															
							this.moveTo(target.posX, target.posY);								
						}
						else if(roll < 40)
						{                                                              
							this.setAnimation(STATE_ATTACK_3, this.facingOf(target, true));
						}                                                                                
						else if(roll < 60)
						{                                                                  
							this.hFacing = Util.randomUpTo(2);
                                                                                                                
							this.setAnimation(STATE_WALK, Util.randomUpTo(4));                                             							                        
						}                                                                                                    
						else
						{
							this.setAnimation(STATE_WAIT, this.facing);                                               							                        
						}                                                                                                    
						return;
					}                                    
					// Beyond both bands: approach below 30, wander below 60, otherwise wait.
					if(roll < 30)
					{                                                                
							this.moveTo(target.posX, target.posY);							
					}                                                                                                    
					else if(roll < 60)
					{                                                                
						this.hFacing = Util.randomUpTo(2);                    
						this.setAnimation(STATE_WALK, Util.randomUpTo(4));                                         						                        
					}
					else
					{
						this.setAnimation(STATE_WAIT, this.facing);                                           						                        
					}                                                                                                    
												
				break;                         
				case 1:    
                    // Id 1 turns toward the player first. Up close (50, 25) it relocates on rolls
                    // below 85 and only otherwise strikes with ATTACK_1.
                    this.hFacing = this.facingOf(target, true);
                    if(this.isInRange(target, 50, 25))
					{								
						if(roll < 85)
						{                                                                
							this.relocate(target);							
						}                                                                                                    
						else
						{
							this.setAnimation(STATE_ATTACK_1, this.hFacing);
						}                                                                                                    
						return;
					}
					if(this.isInRange(target, 150, 50))
					{                                    
						// ATTACK_2 spawns a summon effect for id 1, so it is chosen only while the
						// world holds fewer than 6 entities; otherwise a player within 20 px
						// vertically is attacked on rolls below 40 and walked away from on the
						// rest.
						if(GameWorld.instance.getEntityCount() < 6)
						{                                                   
							this.setAnimation(STATE_ATTACK_2, this.hFacing);                    
						}                                                                                                    
						else if(this.isNear(target, 20))
						{                                                
							if(roll < 40)
							{                                                                 
								this.setAnimation(STATE_ATTACK_1, this.hFacing);                
							}                                                                                                    
							else
							{                                                                
								this.setAnimation(STATE_WALK, Util.randomUpTo(4));                                             								                        
							}                                                                                                    
						}                                                                                                    
						else if(roll < 50)
						{                                                                
							this.setAnimation(STATE_WAIT, this.facing);                                               							                        
						}     
						else
						{
							this.setAnimation(STATE_WALK, Util.randomUpTo(4));
						}
					}                                    
					else if(roll < 30)
					{                                                                
							this.relocate(target);							
					}    
					else
					{
						// Far away, with 6 or more entities and a roll of 30 or more, nothing
						// starts, busy stays false and the choice is rolled again on the next
						// call.
						if(GameWorld.instance.getEntityCount() < 6)
						{                    
                            this.hFacing = this.facingOf(target, true);
							this.setAnimation(STATE_ATTACK_2, this.hFacing);
						}
				    }                                                                                                           						                        
				break;
				case 2:     
						// Id 2 follows id 0's pattern with a tighter near band (60, 15), a 70
						// split between ATTACK_1 and ATTACK_2, and no random walk up close.
						if(this.isInRange(target, 60, 15))
						{                                   
							if(roll < 45)
							{
								this.hFacing = this.facingOf(target, true);     
								if(attackRoll < 70)
								{
									this.setAnimation(STATE_ATTACK_1, this.hFacing);
								}
								else
								{
									this.setAnimation(STATE_ATTACK_2, this.hFacing);
								}                                                                                                            
								return;
							}
                                                                                                        
							if(roll < 80)
							{                                                
								offsetX = Util.randomUpTo(2) == 0?150:-150;
								int offsetY = Util.randomUpTo(2) == 0?35:-35;                                             
								this.moveTo(target.posX + offsetX, target.posY + offsetY);
							}                                                                                                            
							else
							{
								this.relocate(target);
							}                                                                                                            
							return;
						}
						if(this.isInRange(target, 100, 40))
						{                                
							if(roll < 40)
							{															
								// Rolls below 40 attack only when the player is within 30 px
								// vertically; otherwise nothing starts and think rolls again on
								// the next call.
								if(this.isNear(target, 30))
								{                                                           
									this.hFacing = this.facingOf(target, true);    
									this.setAnimation(STATE_ATTACK_2, this.hFacing);		
								}
							}
							else if(roll < 90)
							{                                                                  
								this.hFacing = Util.randomUpTo(2);
														
								this.setAnimation(STATE_WALK, Util.randomUpTo(4));                                             						   
							}                                                                                                            
							else
							{
								this.setAnimation(STATE_WAIT, this.facing);                                               						        
							}                                                                                                            
							return;
						}                                
						if(roll < 30)
						{                                                            
								this.moveTo(target.posX, target.posY);							
						}                                                                                                            
						else if(roll < 60)
						{                                                                
							this.hFacing = Util.randomUpTo(2);                    
							this.setAnimation(STATE_WALK, Util.randomUpTo(4));                                             					   
						}
						else
						{
							this.setAnimation(STATE_WAIT, this.facing);                                           						        
						}                                                                                                            						
							
				break;            
				case 3: 
					// Ids 3 and 4 share one pattern: near the player (50 px, with 25 or 30
					// vertically) a roll below 40 relocates, and attackRoll picks ATTACK_1 below
					// 20 for id 3 or below 10 for id 4, else ATTACK_2.
					this.hFacing = this.facingOf(target, true);
					if(this.isInRange(target, 50, 25))
					{								
						if(roll < 40)
						{                                                                
							this.relocate(target);							
						}                                                                                                            
						else if(attackRoll < 20)
						{                                                
							this.setAnimation(STATE_ATTACK_1, this.hFacing);                
						}                                                                                                            
						else
						{
							this.setAnimation(STATE_ATTACK_2, this.hFacing);
						}                                                                                                            
						return;
					}
					// Middle band (150, 40): within 20 px vertically, attack on rolls below 40
					// else wander; otherwise wait below 50, approach below 70, else wander.
					if(this.isInRange(target, 150, 40))
					{                                  
						if(this.isNear(target, 20))
						{                                                
							if(roll < 40)
							{                                                                 
								this.setAnimation(STATE_ATTACK_1, this.hFacing);                
							}                                                                                                            
							else
							{                                                                
								this.setAnimation(STATE_WALK, Util.randomUpTo(4));                                             								                        
							}                                                                                                            
						}                                                                                                            
						else if(roll < 50)
						{                                                                
							this.setAnimation(STATE_WAIT, this.facing);                                               							                        
						}     
						else if(roll < 70)
						{
							this.moveTo(target.posX, target.posY);
						}
						else
						{
							this.setAnimation(STATE_WALK, Util.randomUpTo(4));
						}
					}                                    
					else if(roll < 30)
					{                                                                
							this.relocate(target);							
					}         
					else if(roll < 50)
					{            
						this.moveTo(target.posX, target.posY);							
					}    
					else 
					{
						this.setAnimation(STATE_WALK, Util.randomUpTo(4));
				    }                                                                                                           						                        
				break;
				case 4:  
					this.hFacing = this.facingOf(target, true);
					if(this.isInRange(target, 50, 30))
					{								
						if(roll < 40)
						{                                                                
							this.relocate(target);							
						}                                                                                                            
						else if(attackRoll < 10)
						{                                                
							this.setAnimation(STATE_ATTACK_1, this.hFacing);                
						}                                                                                                            
						else
						{
							this.setAnimation(STATE_ATTACK_2, this.hFacing);
						}                                                                                                            
						return;
					}
					if(this.isInRange(target, 150, 40))
					{                                  
						if(this.isNear(target, 20))
						{                                                
							if(roll < 40)
							{                                                                 
								this.setAnimation(STATE_ATTACK_1, this.hFacing);                
							}                                                                                                            
							else
							{                                                                
								this.setAnimation(STATE_WALK, Util.randomUpTo(4));                                             								                        
							}                                                                                                            
						}                                                                                                            
						else if(roll < 50)
						{                                                                
							this.setAnimation(STATE_WAIT, this.facing);                                               							                        
						}     
						else if(roll < 70)
						{
							this.moveTo(target.posX, target.posY);
						}
						else
						{
							this.setAnimation(STATE_WALK, Util.randomUpTo(4));
						}
					}                                    
					else if(roll < 30)
					{                                                                
							this.relocate(target);							
					}         
					else if(roll < 50)
					{            
						this.moveTo(target.posX, target.posY);							
					}    
					else
					{
						this.setAnimation(STATE_WALK, Util.randomUpTo(4));
				    }                                                                                                           						                        
				break;								
			}											                       		                                                                        										                       		                    		         
		}
	}
                
	void receiveHit(Combatant attacker)
	{
		int damage;

        // Ignores hits while lying and repeat hits from the Sprite stored in lastAttacker; an
        // attacker that is not a Sprite is never stored, so it is not filtered this way.
        if(this.animation != STATE_LYING && this.lastAttacker != attacker)
        {
            // Dodge chance is speed minus the attacker's accuracy plus 10: with speed 20 and
            // accuracy 15, a roll below 15 misses. The -1 passed to addEffect is the value
            // RiseEffect.draw shows as the miss image.
            if(Util.randomUpTo(100) < this.stats.speed - attacker.attackData.accuracy + 10)
            {                                    
                this.animator.addEffect(-1, this.screenX, this.screenY);
                MainCanvas.soundManager.play(10, false);
            }
            else
            {
                int power = attacker.attackData.power;
                int divisor = attacker.attackData.divisor;
                // Damage is power/divisor plus a jitter of randomUpTo(7) - 3, minus half of
                // defense/divisor, because the shift applies after the division. Example: power
                // 40, defense 20, divisor 1 gives 30 plus jitter; divisor 2 gives 20 - 5 = 15 plus
                // jitter. Results of 0 or less become 1.
                damage = power / divisor + (Util.randomUpTo(7) - 3) - (this.stats.defense / divisor >> 1);
                if(damage <= 0)
                {
                    damage = 1;
                }

                // Critical chance is accuracy minus speed plus 15; a critical multiplies by 3/2
                // with integer division, so 31 becomes 46.
                if(Util.randomUpTo(100) < attacker.attackData.accuracy - this.stats.speed + 15)
                {
                    damage = damage * 3 / 2;
                    HudPanel.instance.startCritical();
                    MainCanvas.soundManager.play(51, false);
                }

                HudPanel.instance.refreshTarget();
                this.animator.addEffect(damage, this.screenX, this.screenY);
                this.stats.hp -= damage;                                                      
                 
                // hp is clamped at 0 and dead is set, which later routes STATE_LYING to
                // STATE_DYING and removal.
                if(this.stats.hp <= 0)
                {   
                    this.stats.hp = 0;
				    this.dead = true;                    
			    }                                                          
                 
                // Faces the attacker: 1 when it stands to the left, else 0, the values facingOf
                // uses. A Sprite attacker is remembered, and one in MODE_TIMED sets the facing
                // opposite to its own hFacing.
                int facing = attacker.posX < this.posX?1:0;
                if(attacker instanceof Sprite)
                {
                	this.lastAttacker = (Sprite) attacker;
                    if(this.lastAttacker.playMode == Sprite.MODE_TIMED)
                    {
                        facing = attacker.hFacing ^ 1;
                    }
                }

                // Type 0 staggers with STATE_HURT on the ground but knocks down when the monster
                // is off the ground or the hit was fatal; types 1, 2 and 3 map to KNOCKDOWN_1, 2
                // and 3. Any other type lowers hp without changing the animation.
                switch(attacker.attackType)
                {     
                    case 0:
                        if(this.depth != 0)
                        {
                            this.setAnimation(STATE_KNOCKDOWN_1, facing);
                        }
                        else if(this.dead)
                        {
                            this.setAnimation(STATE_KNOCKDOWN_1, facing);
                        }                                                                                             
                        else
                        {
                            this.setAnimation(STATE_HURT, facing);
                        }                                                                                             
                         
                        this.animator.start(FrameAnimator.KIND_LIGHT);
					break;
                    case 1:                                                           
                        this.setAnimation(STATE_KNOCKDOWN_1, facing);                                                          
                        this.animator.start(FrameAnimator.KIND_HIT);
                        break;
                    case 2:                                                           
                        this.setAnimation(STATE_KNOCKDOWN_2, facing);                                                          
                        this.animator.start(FrameAnimator.KIND_HIT);	             	
					break;                    
                	case 3:                                                           
	                    this.setAnimation(STATE_KNOCKDOWN_3, facing);                                                          
	                    this.animator.start(FrameAnimator.KIND_SPECIAL);
					break;				
				}                                                                              
            }                                   
		}		
	}	

	/**
	 * Returns 0 when the player is to the right and 1 otherwise, matching FACING_RIGHT and
	 * FACING_LEFT; equal x counts as 1.
	 */
	private int facingOf(PlayerUnit target, boolean flag)
	{
		int facing;
		if(this.posX < target.posX)
		{                           
			facing = 0;
		}
		else
		{
			facing = 1;
		}                                                                          
		return facing;
	}
                
	/**
	 * Tests only the vertical gap, strictly below range.
	 */
	private boolean isNear(PlayerUnit target, int range)
	{
		boolean near = false;
                                                                                   		
		if(Math.abs(target.posY - this.posY) < range)
		{                        
			near = true;                                                                  
		}                                                                   
		return near;
	}
                
	/**
	 * True only when both gaps are strictly below their limits, so a player exactly 70 px away in
	 * x is outside a 70 band.
	 */
	private boolean isInRange(PlayerUnit target, int rangeX, int rangeY) 
	{
		boolean inRange = false;
		
		if(Math.abs(target.posX - this.posX) < rangeX && Math.abs(target.posY - this.posY) < rangeY)
		{
			inRange = true;
		}
		return inRange;
	}
                
	private void relocate(PlayerUnit target)
	{
		boolean outside = false;                                                                            
		// Starts a walk to a random point, with y from randomUpTo(80) + 5 and x chosen by the loop
		// below.
		int newY = Util.randomUpTo(80) + 5;
		int newX = Util.randomUpTo(450) + 5;                                                                            		                                                                 
                                                                                                        
		// pick an x position away from the target's screen area; where the screen shows the whole field, any x
		while(outside != true)
		{
			newX = Util.randomUpTo(450) + 5;				                                                                                                                             
	  			 // The last test accepts any x once the player's span covers 5..455, so the loop
	  			 // can still end. Example: with centerX 120 and the player at 200, x from 80 to
	  			 // 320 is rejected and the draw repeats.
	  			 outside = newX < target.posX - GameCanvas.centerX || newX > target.posX + GameCanvas.centerX
					|| target.posX - GameCanvas.centerX <= 5 && target.posX + GameCanvas.centerX >= 455;                                                   
		}
		this.moveTo(newX, newY);
	}
}
