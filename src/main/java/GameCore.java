/*
 * Game session that owns the world, HUD, item and quest data and every overlay screen, and routes
 * the canvas callbacks to them. While screenActive is false, tick advances world and HUD and key
 * presses go to soft-key shortcuts or the world. Once showScreen picks an overlay, tick and key
 * presses go to that screen and the world is frozen behind it. A running GameMenu takes key
 * presses and suspends tick entirely. init loads the hero's weapon images and enters the current
 * scene's map; dispose tears everything down.
 */
import javax.microedition.lcdui.Graphics;

class GameCore implements GameScreen
{
	                
	public static final int SCREEN_MAP = 0;                
	public static final int SCREEN_UPGRADE = 1;                                  
	public static final int SCREEN_STORE = 2;                
	public static final int SCREEN_SHOP = 3;                
	public static final int SCREEN_MENU = 4;
	public static final int SCREEN_PAUSE = 5;	
                
	public MapScreen mapScreen;                       
	public ShopScreen shopScreen;
	
	public PauseScreen pauseScreen;
	public MainMenu menuScreen;

	public GeneralStoreScreen storeScreen;
	public EquipScreen equipScreen;
	public UpgradeScreen upgradeScreen;
	
	public InventoryManager inventory;
	public ItemTable itemTable;
	public HudPanel hud;
	public GameWorld world;                       		
	public QuestManager questManager;         
	public GameScreen currentScreen;
         
	/**
	 * screenId is the last id passed to showScreen; screenActive decides whether tick, paint and
	 * key presses reach currentScreen.
	 */
	public int screenId;                       
	public boolean screenActive;              
	/**
	 * Assigned to the newest GameCore in its constructor.
	 */
	public static GameCore instance;	

	/**
	 * Order matters: itemTable, world (with its unitStats) and menuScreen exist before MainMenu
	 * and HudPanel receive them, and inventory.init runs last because it takes the menu, item
	 * table and stats.
	 */
	public GameCore(SceneManager sceneManager)
	{
		instance = this;
		this.world = new GameWorld();
		this.questManager = new QuestManager();                               
		this.mapScreen = new MapScreen();                       
		this.itemTable = new ItemTable(SceneManager.heroId);
		this.inventory = new InventoryManager();                       
		this.menuScreen = new MainMenu(this.itemTable, this.inventory, world.unitStats);                       
		this.pauseScreen = new PauseScreen();
		this.hud = new HudPanel(menuScreen, itemTable, this.world.unitStats, SceneManager.heroId);                       
		this.equipScreen = new EquipScreen();                       
		this.upgradeScreen = new UpgradeScreen();                       
		this.storeScreen = new GeneralStoreScreen();                      
		this.shopScreen = new ShopScreen();
		this.inventory.init(this.menuScreen, this.itemTable, this.world.unitStats);                                           		    		                                       
    }

	public void init()
	{

		this.itemTable.loadWeaponImages(SceneManager.heroId);				
		this.world.enterMap(SceneManager.currentSceneId, SceneManager.heroId);
		
	}

	/**
	 * Clears the overlay flag and runs the current screen's exit; currentScreen itself is kept
	 * until the next showScreen replaces it.
	 */
	public void leaveScreen()
	{
		this.screenActive = false;
		
		if(this.currentScreen != null)
  		{
     		this.currentScreen.exit();
  		}  		
	}
	
	/**
	 * Maps a SCREEN_ constant to its screen and calls init every time it is shown. An id outside
	 * 0..5 matches no case, so currentScreen stays as it was and that earlier screen is
	 * initialised again.
	 */
	public void showScreen(int id)
	{
		this.screenId = id;                        
		this.screenActive = true;                                              
           
		switch(this.screenId)
		{
            case SCREEN_MAP:                       
                this.currentScreen = mapScreen;                            
            break;
            case SCREEN_UPGRADE:                        
                this.currentScreen = upgradeScreen;                              
            break;                         
            case SCREEN_STORE:                                             
               this.currentScreen = storeScreen;                              
            break;                                        
            case SCREEN_SHOP:             
               this.currentScreen = shopScreen;
            break;
            case SCREEN_MENU:                      
                this.currentScreen = menuScreen;                                
            break;
            case SCREEN_PAUSE:
            	this.currentScreen = pauseScreen;
            break;
        }                 
		this.currentScreen.init();
    }
               	                                                                                       	                                 	                                     
	/**
	 * Painted back to front: world entities, HUD, the nearby NPC and item markers, the overlay
	 * screen when active, and GameMenu last so it covers everything.
	 */
	public void paint(Graphics g)
	{		    				                 
		world.paintEntities(g);
		hud.paint(g);		                                        
		world.paintNearbyNpc(g);
		world.paintNearbyItem(g);
		if(this.screenActive)
		{                       
			this.currentScreen.paint(g);                        
		}                
		if(GameMenu.running)
		{
			GameMenu.render(g);
		}	
	}
	                                                          
	public void tick()
	{
		// A running GameMenu pauses the whole game, any overlay screen included.
		if(GameMenu.running)
		{                                                     	    	
		    return;                       
		}
		// With no overlay the world and HUD advance; with one, only that screen ticks.
		if(!this.screenActive)
		{                                                                                      
		    world.updateEntities();                    
			hud.update();                    			
		}
		else
		{
		    this.currentScreen.tick();
		}                          		
	}                               
	
	public void keyReleased(int key)
	{				
		// Releases always reach the world, even while an overlay or GameMenu has focus.
		world.releaseKey(key);
	}
	
	public void keyPressed(int key)
	{
		if(GameMenu.running)
		{
			GameMenu.handleKey(key);                        
		}
		else if(!this.screenActive)
		{                                                                        
		    // Soft keys open the menu or the pause screen, the keys listed below act here, and
		    // every other key goes to world.pressKey.
		    switch(key)
		    {                       
		        case Util.KEY_SOFT_LEFT:                      
		        	showScreen(SCREEN_MENU);                       
		           break;
		        case Util.KEY_SOFT_RIGHT:                      	        
		        	// Sound is stopped and volume disabled before the pause screen opens.
		        	MainCanvas.soundManager.stop();
		        	MainCanvas.soundManager.volumeEnabled = false;
		        	showScreen(SCREEN_PAUSE);                       
		        	break;
		        case 10:                      
		        	// Key code 10 saves and shows a message only when SceneManager.currentSceneId
		        	// is 0; in any other scene it does nothing.
		        	if(SceneManager.currentSceneId == 0)
		        	{
		        		MainMenu.instance.saveState();
		        		SceneManager.instance.showMessage("\u5386\u5398\u767b\u83cc\u56bc\u806a\u4fc3", true);
		        	}
		        	break;		        
		        case '#':                       
		           // The item-slot keys are ignored while the player is dead.
		           if(!GameWorld.player.dead)
		           {                             
		        	  hud.useItemSlot1();
		           }                                                                                                                         
					break;                                                                               
		        case '*':
		           if(!GameWorld.player.dead)
		           {                             
		        	  hud.useItemSlot2();
		           }                             		    				               
		        	break;
		        default:                                          
		           world.pressKey(key);                      
		        	break;  
		     }                                  
		  }
		  else
		  {
		      // While an overlay is active it receives every key press.
		      this.currentScreen.keyPressed(key);                                       
		  }		
	}
		
	public void exit()
	{		
		// Entities are cleared before the overlay screen is left.
		world.clearEntities();
		this.leaveScreen();
	}

	/**
	 * Clears the static singletons and the static slotCount, releases world and registry
	 * resources, closes any overlay, releases the HUD and drops the references. tick and paint
	 * would dereference the nulled fields afterwards.
	 */
	public void dispose()
	{
		
	    GameWorld.instance = null;	
	    MainMenu.instance = null;	    
	    InventoryManager.instance = null;	    
	    InventoryManager.slotCount = 0;
	    
	    world.release();	    	    
	    ResourceRegistry.clearAll();            
	    // Runs after world.release but before the screens are nulled, so the current screen's exit
	    // still runs on a live object.
	    this.leaveScreen();
	    hud.release();	    	    	    	    
		    
	    this.world = null;	
	    this.questManager = null;	    
	    this.mapScreen = null;	    
	    this.itemTable = null;	    
	    this.inventory = null;	
	    this.menuScreen = null;	    
	    this.hud = null;	    
	    this.equipScreen = null;	    
	    this.upgradeScreen = null;	    
	    this.storeScreen = null;	    
	    this.shopScreen = null;	    	
    }
}
