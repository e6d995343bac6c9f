import javax.microedition.lcdui.Graphics;

class GameCore implements GameScreen
{
	                
	public static final int SCREEN_TITLE = 0;                
	public static final int SCREEN_HELP = 1;                                  
	public static final int SCREEN_GAME = 2;                
	public static final int SCREEN_SAVE = 3;                
	public static final int SCREEN_MENU = 4;
	public static final int SCREEN_ABOUT = 5;	
                
	public MapScreen titleScreen;                       
	public ShopScreen saveScreen;
	
	public PauseScreen aboutScreen;
	public MainMenu menuScreen;

	public GeneralStoreScreen gameScreen;
	public EquipScreen optionsScreen;
	public UpgradeScreen helpScreen;
	
	public InventoryManager scene;
	public ItemTable camera;
	public HudPanel hud;
	public GameWorld gameData;                       		
	public QuestManager inputState;         
	public GameScreen currentScreen;
         
	public int screenId;                       
	public boolean screenActive;              
	public static GameCore instance;	

	public GameCore(SceneManager sceneManager)
	{
		instance = this;
		this.gameData = new GameWorld();
		this.inputState = new QuestManager();                               
		this.titleScreen = new MapScreen();                       
		this.camera = new ItemTable(SceneManager.currentLevelId);
		this.scene = new InventoryManager();                       
		this.menuScreen = new MainMenu(this.camera, this.scene, gameData.unitStats);                       
		this.aboutScreen = new PauseScreen();
		this.hud = new HudPanel(menuScreen, camera, this.gameData.unitStats, SceneManager.currentLevelId);                       
		this.optionsScreen = new EquipScreen();                       
		this.helpScreen = new UpgradeScreen();                       
		this.gameScreen = new GeneralStoreScreen();                      
		this.saveScreen = new ShopScreen();
		this.scene.init(this.menuScreen, this.camera, this.gameData.unitStats);                                           		    		                                       
    }

	public void init()
	{

		this.camera.loadWeaponImages(SceneManager.currentLevelId);				
		this.gameData.enterMap(SceneManager.currentSceneId, SceneManager.currentLevelId);
		
	}

	public void leaveScreen()
	{
		this.screenActive = false;
		
		if(this.currentScreen != null)
  		{
     		this.currentScreen.reset();
  		}  		
	}
	
	public void showScreen(int id)
	{
		this.screenId = id;                        
		this.screenActive = true;                                              
           
		switch(this.screenId)
		{
            case SCREEN_TITLE:                       
                this.currentScreen = titleScreen;                            
            break;
            case SCREEN_HELP:                        
                this.currentScreen = helpScreen;                              
            break;                         
            case SCREEN_GAME:                                             
               this.currentScreen = gameScreen;                              
            break;                                        
            case SCREEN_SAVE:             
               this.currentScreen = saveScreen;
            break;
            case SCREEN_MENU:                      
                this.currentScreen = menuScreen;                                
            break;
            case SCREEN_ABOUT:
            	this.currentScreen = aboutScreen;
            break;
        }                 
		this.currentScreen.init();
    }
               	                                                                                       	                                 	                                     
	public void paint(Graphics g)
	{		    				                 
		gameData.paintEntities(g);
		hud.paint(g);		                                        
		gameData.paintNearbyNpc(g);
		gameData.paintNearbyItem(g);
		if(this.screenActive)
		{                       
			this.currentScreen.paint(g);                        
		}                
		if(GameMenu.running)
		{
			GameMenu.render(g);
		}	
	}
	                                                          
	public void release()
	{
		if(GameMenu.running)
		{                                                     	    	
		    return;                       
		}
		if(!this.screenActive)
		{                                                                                      
		    gameData.updateEntities();                    
			hud.update();                    			
		}
		else
		{
		    this.currentScreen.release();
		}                          		
	}                               
	
	public void handleKey(int key)
	{				
		gameData.releaseKey(key);
	}
	
	public void keyPressed(int key)
	{
		if(GameMenu.running)
		{
			GameMenu.handleKey(key);                        
		}
		else if(!this.screenActive)
		{                                                                        
		    switch(key)
		    {                       
		        case -6:                      
		        	showScreen(SCREEN_MENU);                       
		           break;
		        case -7:                      	        
		        	MainCanvas.soundManager.stop();
		        	MainCanvas.soundManager.volumeEnabled = false;
		        	showScreen(SCREEN_ABOUT);                       
		        	break;
		        case 10:                      
		        	if(SceneManager.currentSceneId == 0)
		        	{
		        		MainMenu.instance.saveState();
		        		SceneManager.instance.showMessage("\u5386\u5398\u767b\u83cc\u56bc\u806a\u4fc3", true);
		        	}
		        	break;		        
		        case '#':                       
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
		           gameData.pressKey(key);                      
		        	break;  
		     }                                  
		  }
		  else
		  {
		      this.currentScreen.keyPressed(key);                                       
		  }		
	}
		
	public void reset()
	{		
		gameData.clearEntities();
		this.leaveScreen();
	}

	public void dispose()
	{
		
	    GameWorld.instance = null;	
	    MainMenu.instance = null;	    
	    InventoryManager.instance = null;	    
	    InventoryManager.slotCount = 0;
	    
	    gameData.release();	    	    
	    ResourceRegistry.clearAll();            
	    this.leaveScreen();
	    hud.release();	    	    	    	    
		    
	    this.gameData = null;	
	    this.inputState = null;	    
	    this.titleScreen = null;	    
	    this.camera = null;	    
	    this.scene = null;	
	    this.menuScreen = null;	    
	    this.hud = null;	    
	    this.optionsScreen = null;	    
	    this.helpScreen = null;	    
	    this.gameScreen = null;	    
	    this.saveScreen = null;	    	
    }
}
