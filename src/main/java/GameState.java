class GameState
{
   public int level;
    public int lives;
    public int score;
    public int stage;
   public int timer;
    public int ammo;
    public int health;
   public int bonus;
   public int combo;
   public int speed;
    public int shield;
   public int coins;
   public int keysHeld;
   public int checkpoint;
   public int flags;
    public KeyBindings keys = new KeyBindings();
}
