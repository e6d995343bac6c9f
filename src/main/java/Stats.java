class Stats {

    public int level;
    public int maxExp;
    public int exp;
    public int attack;
    public int defense;
    public int speed;
    public int accuracy;
    public int evasion;
    public int luck;
}
