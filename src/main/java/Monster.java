class Monster extends Combatant implements Listener
{	
	public final static int MODE_IDLE = 0;
	public final static int MODE_CHASE = 1;
	public final static int MODE_PATROL = 2;
	public final static int MODE_FLEE = 3;
	public final static int MODE_ATTACK = 4;
	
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
		
	public Stats stats;        
                
	public Monster(MenuEntry entry, int id, int facing, int x, int y)
	{
		super(entry, 1, id, facing, x, y);
		this.animator = new FrameAnimator(false);
	}
                
	public void update()
	{
		int dx = 0;
		int dy = 0;
        int dz = 0;
                
		switch(this.timer)
		{           		                              	        		        
			case STATE_MOVE_TO:
				if(this.homeX == this.animTable.stateTable[STATE_WALK])
				{
					if(Util.randomUpTo(100)<5)
					{                                                                      						                                                                          
						this.onStep(STATE_WALK, this.tileX);
						return;                       						                            						                            
					}
					else if(Util.randomUpTo(100)<10)
					{                                                                      						                                                                          
						this.onStep(STATE_WAIT, this.tileX);
						return;                      						                            						                            
					}
					else
					{
						this.homeX = 0;
					}
				}
                                                                                                    
				this.frameIndex = this.animTable.getFrame(this.timer, this.homeX);
				dx = this.animTable.getDx(STATE_WALK, this.homeX, this.tileX);
				dy = this.animTable.getDy(STATE_WALK, this.homeX, this.tileX);
				dz = this.animTable.getDelay(STATE_WALK, this.homeX);
                                                                                                     
				if(Math.abs(this.posX - this.targetX2) < 40 && Math.abs(this.posY - this.targetY2) < 10)
				{
					this.moving = false;                                        
					this.onStep(STATE_STAND, this.tileX);
				}
				else
				{
					if(Math.abs(this.posX - this.targetX2) < 40)
					{                                                    
						this.tileX = this.posY < this.targetY2?2:3;
					}                                                                                                    
					if(Math.abs(this.posY - this.targetY2) < 8)
					{
						this.tileX = this.posX < this.targetX2?0:1;
					}
				}
                break;
                                                                                            
			case STATE_ATTACK_1:
				if(this.homeX == this.animTable.stateTable[this.timer])
				{                                                                              						                    
					this.onStep(this.targetX, this.targetY);
					return;
				}
				else
				{
					if(this.homeX < this.animTable.stateTable[this.timer])
					{                                                                              						                    
						this.frameIndex = this.animTable.getFrame(this.timer, this.homeX);
						dx = this.animTable.getDx(this.timer, this.homeX, this.tileX);
						dy = this.animTable.getDy(this.timer, this.homeX, this.tileX);
						dz = this.animTable.getDelay(this.timer, this.homeX);
					}
                                                                                                    
					this.startAction(0, this.frameIndex, 0, this.stats.attack, this.stats.defense, this.stats.speed, 1);
                                                                                                    
					switch(this.height)
					{                    
						case 1:
							if(this.homeX == 5)
							{                                                                              
								GameWorld.instance.spawnEffect(0, 0, 3, this.mode, this.posX + (this.mode == 0?15:-15), this.posY, this.stats.attack, this.stats.speed);
							}
                                                                                                                    
							this.move(dx, dy, dz);
							++this.homeX;
							this.animator.update();
							return;
						case 3:
							if(this.homeX == 4)
							{                                                                              
								GameWorld.instance.spawnEffect(0, 0, 5, this.mode, this.posX + (this.mode == 0?15:-15), this.posY - 5, this.stats.attack, this.stats.speed);
								GameWorld.instance.spawnEffect(0, 0, 5, this.mode, this.posX + (this.mode == 0?15:-15), this.posY + 5, this.stats.attack, this.stats.speed);
							}
                                                                                                                    
							this.move(dx, dy, dz);
							++this.homeX;
							this.animator.update();
							return;
						case 4:
							if(this.homeX == 5)
							{                                                                              
								GameWorld.instance.spawnEffect(0, 0, 7, this.mode, this.posX + (this.mode == 0?15:-15), this.posY, this.stats.attack, this.stats.speed);
							}
                                                                                                                    
							this.move(dx, dy, dz);
							++this.homeX;
							this.animator.update();
							return;
						default:
							this.move(dx, dy, dz);
							++this.homeX;
							this.animator.update();
							return;
					}
				}
			case STATE_ATTACK_2:                    
				if(this.homeX == this.animTable.stateTable[this.timer])
				{                                                                             						                
					this.onStep(this.targetX, this.targetY);
					return;
				}
				else
				{
					if(this.homeX < this.animTable.stateTable[this.timer])
					{                                                                             						                
						this.frameIndex = this.animTable.getFrame(this.timer, this.homeX);
						dx = this.animTable.getDx(this.timer, this.homeX, this.tileX);
						dy = this.animTable.getDy(this.timer, this.homeX, this.tileX);
						dz = this.animTable.getDelay(this.timer, this.homeX);
					}
                                                                                                    
					switch(this.height)
					{                    
						case 1:
							if(this.homeX == 3)
							{                                                                              
								int effectX = this.posX + (this.mode > 0?-50:50);
								if(effectX < 10 || effectX > 470)
								{
									effectX = 2 * this.posX - effectX;
									this.mode ^= 1;
								}
                                                                                                                    							                        
								GameWorld.instance.spawnEffect(0, 1, 4, 0, effectX, this.posY, this.stats.attack, this.stats.speed);
							}
                                                                                                                        
							break;                           
						case 2:
						default:
							break;
						case 3:
							if(this.homeX == 4)
							{                                                                              
								GameWorld.instance.spawnEffect(0, 1, 6, 0, this.posX, this.posY, this.stats.attack, this.stats.speed);
							}
                                                                                                                    
							break;                          
						case 4:
							if(this.homeX == 3)
							{                                                                              
								GameWorld.instance.spawnEffect(0, 1, 8, 0, this.posX, this.posY, this.stats.attack, this.stats.speed);
							}
					}                                                                                                                        
					this.startAction(0, this.frameIndex, 1, this.stats.attack, this.stats.defense, this.stats.speed, 1);
				}
				break;
			case STATE_ATTACK_3: 
				if(this.homeX == this.animTable.stateTable[this.timer])
				{                                                                              						                    
					this.onStep(this.targetX, this.targetY);
					return;
				}
				else
				{
					if(this.homeX < this.animTable.stateTable[this.timer])
					{                                                                              						                    
						this.frameIndex = this.animTable.getFrame(this.timer, this.homeX);
						dx = this.animTable.getDx(this.timer, this.homeX, this.tileX);
						dy = this.animTable.getDy(this.timer, this.homeX, this.tileX);
						dz = this.animTable.getDelay(this.timer, this.homeX);
					}
                                                                                                    
					this.startAction(0, this.frameIndex, 1, this.stats.attack, this.stats.defense, this.stats.speed, 1);
				}
                break;                      
			case STATE_KNOCKDOWN_1:
			case STATE_KNOCKDOWN_2:
			case STATE_KNOCKDOWN_3:
				if(this.homeX < this.animTable.stateTable[this.timer])
				{                                                                              						                    
					this.frameIndex = this.animTable.getFrame(this.timer, this.homeX);
					dx = this.animTable.getDx(this.timer, this.homeX, this.tileX);
					dy = this.animTable.getDy(this.timer, this.homeX, this.tileX);
					dz = this.animTable.getDelay(this.timer, this.homeX);
				}
                                                                                                        
				// falls back to the ground, bouncing once before lying down
				if(dz >= 0)
				{                                                                    
					this.frameIndex = this.animTable.getFrame(STATE_LYING, 0);
					if(this.depth != 0)
					{                                                    
						dz = 5 * this.retreatCounter * this.retreatCounter / 3;
						if(this.depth + dz > 0)
						{                                                                                        
							dz = -this.depth;
						}                                                                          
					}
					else if(!this.retreatUsed)
					{                                                                      						
						dz = -7;
						this.retreatCounter = 0;
						this.retreatUsed = true;
					}
					else
					{
						this.onStep(STATE_LYING, this.tileX);
					}
                                                                                                            
					++this.retreatCounter;
				}
                break;
			case STATE_LYING:
				if(this.homeX == this.animTable.stateTable[this.timer])
				{
					if(this.dead)
					{                                                                      						                                                                          
						this.onStep(STATE_DYING, this.tileX);
					}
					else
					{                                                                      						                                                                          
						this.onStep(this.targetX, this.targetY);
					}
				}                                                                                                                  
				this.frameIndex = this.animTable.getFrame(STATE_LYING, this.homeX);
				break;
			case STATE_WAIT:
				if(this.homeX == 8)
				{                                                                              						                
					this.onStep(STATE_STAND, this.tileX);
				}                                                                                                    
				this.frameIndex = this.animTable.getFrame(STATE_STAND, 0);
			break;          
			case STATE_DYING:
				if(this.homeX == 4)
				{                                                                              
					GameWorld.instance.removeEntity(this);                                        
					return;
				}
				this.frameIndex = this.animTable.getFrame(STATE_LYING, this.homeX);
				break;
			default:
				if(this.homeX == this.animTable.stateTable[this.timer])
				{
					this.onStep(this.targetX, this.targetY);
				}
				this.frameIndex = this.animTable.getFrame(this.timer, this.homeX);
				dx = this.animTable.getDx(this.timer, this.homeX, this.tileX);
				dy = this.animTable.getDy(this.timer, this.homeX, this.tileX);
				dz = this.animTable.getDelay(this.timer, this.homeX);
				break;
		}                               
        this.move(dx, dy, dz);
        ++this.homeX;
        this.animator.update();
	}
			
	public void moveTo(int x, int y)
	{
		this.timer = STATE_MOVE_TO;
		this.active = true;
		this.moving = true;
	 	this.targetX2 = x;
	 	this.targetY2 = y;                                                                        
	 	this.mode = this.posX < this.targetX2?0:1;
	 	if(Util.randomUpTo(2) == 0)
		{                                                                    
	 		this.tileX = this.mode;
		}
		else
		{
			this.tileX = this.posY < this.targetY2?2:3;
		}
	}
                                                                                     
	void onStep(int state, int facing)
	{		
			this.timer = state;
			this.homeX = 0;
			this.visible = false;
			this.moving = false;
			this.inAction = false;
			this.tileX = facing;                                                                                    
			switch(this.timer)
			{
				case STATE_STAND:                                        
						this.active = false;
						this.setTarget(this.timer, this.tileX);                                                 
				break;
				case STATE_ATTACK_1:                    
				case STATE_ATTACK_2:
				case STATE_ATTACK_3:                  
					this.inAction = true;
					this.active = true;
					this.setTarget(STATE_WAIT, this.tileX);
				break;
				case STATE_KNOCKDOWN_1:
				case STATE_KNOCKDOWN_2:
				case STATE_KNOCKDOWN_3:                   
						this.retreatCounter = 0;
						this.active = true;
						this.retreatUsed = false;
						this.setTarget(STATE_LYING, this.tileX);
				break;
				default:                           
                    this.active = true;
                    this.setTarget(STATE_STAND, this.tileX);
                break;                       
			}                                                                 
		}
                
	public void onEvent(PlayerUnit target)
	{		
		if(!this.active)
		{                                     			
			int roll = Util.randomUpTo(100);
			int attackRoll = Util.randomUpTo(100);
			int offsetX = 0;
		                                                                                         
			switch(this.height)
			{			                                                                                          
				case 0:                            
					
					if(this.isInRange(target, 70, 10))
					{
						if(roll < 45)
						{                                                      
							this.mode = this.facingOf(target, true);                          
							if(attackRoll < 60)
							{
								this.onStep(STATE_ATTACK_1, this.mode);
							}
							else
							{
								this.onStep(STATE_ATTACK_2, this.mode);
							}
                                                                                                                
							return;
						}
                                                                                                            
						if(roll < 70)
						{                                                                
							this.onStep(STATE_WALK, Util.randomUpTo(4));                                             							                        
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
					if(this.isInRange(target, 100, 50))
					{                          
						if(roll < 20)
						{															
							this.moveTo(target.posX, target.posY);								
						}
						else if(roll < 40)
						{                                                              
							this.onStep(STATE_ATTACK_3, this.facingOf(target, true));
						}                                                                                
						else if(roll < 60)
						{                                                                  
							this.mode = Util.randomUpTo(2);
                                                                                                                
							this.onStep(STATE_WALK, Util.randomUpTo(4));                                             							                        
						}                                                                                                    
						else
						{
							this.onStep(STATE_WAIT, this.tileX);                                               							                        
						}                                                                                                    
						return;
					}                                    
					if(roll < 30)
					{                                                                
							this.moveTo(target.posX, target.posY);							
					}                                                                                                    
					else if(roll < 60)
					{                                                                
						this.mode = Util.randomUpTo(2);                    
						this.onStep(STATE_WALK, Util.randomUpTo(4));                                         						                        
					}
					else
					{
						this.onStep(STATE_WAIT, this.tileX);                                           						                        
					}                                                                                                    
												
				break;                         
				case 1:    
                    this.mode = this.facingOf(target, true);
                    if(this.isInRange(target, 50, 25))
					{								
						if(roll < 85)
						{                                                                
							this.relocate(target);							
						}                                                                                                    
						else
						{
							this.onStep(STATE_ATTACK_1, this.mode);
						}                                                                                                    
						return;
					}
					if(this.isInRange(target, 150, 50))
					{                                    
						if(GameWorld.instance.getEntityCount() < 6)
						{                                                   
							this.onStep(STATE_ATTACK_2, this.mode);                    
						}                                                                                                    
						else if(this.isNear(target, 20))
						{                                                
							if(roll < 40)
							{                                                                 
								this.onStep(STATE_ATTACK_1, this.mode);                
							}                                                                                                    
							else
							{                                                                
								this.onStep(STATE_WALK, Util.randomUpTo(4));                                             								                        
							}                                                                                                    
						}                                                                                                    
						else if(roll < 50)
						{                                                                
							this.onStep(STATE_WAIT, this.tileX);                                               							                        
						}     
						else
						{
							this.onStep(STATE_WALK, Util.randomUpTo(4));
						}
					}                                    
					else if(roll < 30)
					{                                                                
							this.relocate(target);							
					}    
					else
					{
						if(GameWorld.instance.getEntityCount() < 6)
						{                    
                            this.mode = this.facingOf(target, true);
							this.onStep(STATE_ATTACK_2, this.mode);
						}
				    }                                                                                                           						                        
				break;
				case 2:     
						if(this.isInRange(target, 60, 15))
						{                                   
							if(roll < 45)
							{
								this.mode = this.facingOf(target, true);     
								if(attackRoll < 70)
								{
									this.onStep(STATE_ATTACK_1, this.mode);
								}
								else
								{
									this.onStep(STATE_ATTACK_2, this.mode);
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
								if(this.isNear(target, 30))
								{                                                           
									this.mode = this.facingOf(target, true);    
									this.onStep(STATE_ATTACK_2, this.mode);		
								}
							}
							else if(roll < 90)
							{                                                                  
								this.mode = Util.randomUpTo(2);
														
								this.onStep(STATE_WALK, Util.randomUpTo(4));                                             						   
							}                                                                                                            
							else
							{
								this.onStep(STATE_WAIT, this.tileX);                                               						        
							}                                                                                                            
							return;
						}                                
						if(roll < 30)
						{                                                            
								this.moveTo(target.posX, target.posY);							
						}                                                                                                            
						else if(roll < 60)
						{                                                                
							this.mode = Util.randomUpTo(2);                    
							this.onStep(STATE_WALK, Util.randomUpTo(4));                                             					   
						}
						else
						{
							this.onStep(STATE_WAIT, this.tileX);                                           						        
						}                                                                                                            						
							
				break;            
				case 3: 
					this.mode = this.facingOf(target, true);
					if(this.isInRange(target, 50, 25))
					{								
						if(roll < 40)
						{                                                                
							this.relocate(target);							
						}                                                                                                            
						else if(attackRoll < 20)
						{                                                
							this.onStep(STATE_ATTACK_1, this.mode);                
						}                                                                                                            
						else
						{
							this.onStep(STATE_ATTACK_2, this.mode);
						}                                                                                                            
						return;
					}
					if(this.isInRange(target, 150, 40))
					{                                  
						if(this.isNear(target, 20))
						{                                                
							if(roll < 40)
							{                                                                 
								this.onStep(STATE_ATTACK_1, this.mode);                
							}                                                                                                            
							else
							{                                                                
								this.onStep(STATE_WALK, Util.randomUpTo(4));                                             								                        
							}                                                                                                            
						}                                                                                                            
						else if(roll < 50)
						{                                                                
							this.onStep(STATE_WAIT, this.tileX);                                               							                        
						}     
						else if(roll < 70)
						{
							this.moveTo(target.posX, target.posY);
						}
						else
						{
							this.onStep(STATE_WALK, Util.randomUpTo(4));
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
						this.onStep(STATE_WALK, Util.randomUpTo(4));
				    }                                                                                                           						                        
				break;
				case 4:  
					this.mode = this.facingOf(target, true);
					if(this.isInRange(target, 50, 30))
					{								
						if(roll < 40)
						{                                                                
							this.relocate(target);							
						}                                                                                                            
						else if(attackRoll < 10)
						{                                                
							this.onStep(STATE_ATTACK_1, this.mode);                
						}                                                                                                            
						else
						{
							this.onStep(STATE_ATTACK_2, this.mode);
						}                                                                                                            
						return;
					}
					if(this.isInRange(target, 150, 40))
					{                                  
						if(this.isNear(target, 20))
						{                                                
							if(roll < 40)
							{                                                                 
								this.onStep(STATE_ATTACK_1, this.mode);                
							}                                                                                                            
							else
							{                                                                
								this.onStep(STATE_WALK, Util.randomUpTo(4));                                             								                        
							}                                                                                                            
						}                                                                                                            
						else if(roll < 50)
						{                                                                
							this.onStep(STATE_WAIT, this.tileX);                                               							                        
						}     
						else if(roll < 70)
						{
							this.moveTo(target.posX, target.posY);
						}
						else
						{
							this.onStep(STATE_WALK, Util.randomUpTo(4));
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
						this.onStep(STATE_WALK, Util.randomUpTo(4));
				    }                                                                                                           						                        
				break;								
			}											                       		                                                                        										                       		                    		         
		}
	}
                
	void receiveHit(Combatant attacker)
	{
		int damage;

        if(this.timer != STATE_LYING && this.lastAttacker != attacker)
        {
            if(Util.randomUpTo(100) < this.stats.speed - attacker.attackData.third + 10)
            {                                    
                this.animator.addEffect(-1, this.screenX, this.screenY);
                MainCanvas.soundManager.play(10, false);
            }
            else
            {
                int power = attacker.attackData.first;
                int divisor = attacker.attackData.fourth;
                damage = power / divisor + (Util.randomUpTo(7) - 3) - (this.stats.defense / divisor >> 1);
                if(damage <= 0)
                {
                    damage = 1;
                }

                if(Util.randomUpTo(100) < attacker.attackData.third - this.stats.speed + 15)
                {
                    damage = damage * 3 / 2;
                    HudPanel.instance.startCritical();
                    MainCanvas.soundManager.play(51, false);
                }

                HudPanel.instance.refreshTarget();
                this.animator.addEffect(damage, this.screenX, this.screenY);
                this.stats.hp -= damage;                                                      
                 
                if(this.stats.hp <= 0)
                {   
                    this.stats.hp = 0;
				    this.dead = true;                    
			    }                                                          
                 
                int facing = attacker.posX < this.posX?1:0;
                if(attacker instanceof Sprite)
                {
                	this.lastAttacker = (Sprite) attacker;
                    if(this.lastAttacker.mode2 == 0)
                    {
                        facing = attacker.mode ^ 1;
                    }
                }

                switch(attacker.attackType)
                {     
                    case 0:
                        if(this.depth != 0)
                        {
                            this.onStep(STATE_KNOCKDOWN_1, facing);
                        }
                        else if(this.dead)
                        {
                            this.onStep(STATE_KNOCKDOWN_1, facing);
                        }                                                                                             
                        else
                        {
                            this.onStep(STATE_HURT, facing);
                        }                                                                                             
                         
                        this.animator.start((byte) 0);
					break;
                    case 1:                                                           
                        this.onStep(STATE_KNOCKDOWN_1, facing);                                                          
                        this.animator.start((byte) 1);
                        break;
                    case 2:                                                           
                        this.onStep(STATE_KNOCKDOWN_2, facing);                                                          
                        this.animator.start((byte) 1);	             	
					break;                    
                	case 3:                                                           
	                    this.onStep(STATE_KNOCKDOWN_3, facing);                                                          
	                    this.animator.start((byte) 2);
					break;				
				}                                                                              
            }                                   
		}		
	}	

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
                
	private boolean isNear(PlayerUnit target, int range)
	{
		boolean near = false;
                                                                                   		
		if(Math.abs(target.posY - this.posY) < range)
		{                        
			near = true;                                                                  
		}                                                                   
		return near;
	}
                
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
		int newY = Util.randomUpTo(80) + 5;
		boolean placed = false;
		int newX = Util.randomUpTo(450) + 5;                                                                            		                                                                 
                                                                                                        
		// pick an x position away from the target's screen area; where the screen shows the whole field, any x
		while(outside != true)
		{
			newX = Util.randomUpTo(450) + 5;				                                                                                                                             
	  			 outside = newX < target.posX - GameCanvas.centerX || newX > target.posX + GameCanvas.centerX
					|| target.posX - GameCanvas.centerX <= 5 && target.posX + GameCanvas.centerX >= 455;                                                   
		}
		this.moveTo(newX, newY);
	}
}
