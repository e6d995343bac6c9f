/**
 * Plain mutable holder of a unit's level and combat numbers.
 */
class Stats {

    public int level;
    public int maxHp;
    public int hp;
    public int attack;
    public int defense;
    public int speed;
    public int accuracy;
    public int evasion;
    public int luck;
}
