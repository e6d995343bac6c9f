/**
 * Plain holder of four int values, each 0 until assigned.
 */
class ValueRecord {

    public int power;
    public int defense;
    public int accuracy;
    public int divisor;

    ValueRecord() {
    }
}
