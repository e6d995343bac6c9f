/**
 * Public, mutable record of a character's level, hp and mp values, experience, combat stats and
 * five skill powers, plus a KeyBindings holding its point and skill data.
 */
class GameState
{
   public int level;
    public int hp;
    public int mp;
    public int exp;
   public int maxHp;
    public int maxMp;
    public int nextLevelExp;
   public int attack;
   public int defense;
   public int speed;
    public int skill1Power;
   public int skill2Power;
   public int skill3Power;
   public int skill4Power;
   public int skill5Power;
    public KeyBindings build = new KeyBindings();
}
