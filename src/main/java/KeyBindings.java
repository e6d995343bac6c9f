/**
 * Plain holder for points allocated to five stats, plus the level, tier and MP cost of each of
 * five skills.
 */
class KeyBindings
{
        public int hpPoints, mpPoints, attackPoints, defensePoints, speedPoints;
        public int skill1Level, skill2Level, skill3Level, skill4Level, skill5Level;
        public int skill1Tier, skill2Tier, skill3Tier, skill4Tier, skill5Tier;
        public int skill1MpCost, skill2MpCost, skill3MpCost, skill4MpCost, skill5MpCost;
    }
