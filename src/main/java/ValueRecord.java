class ValueRecord {

    public int first;
    public int second;
    public int third;
    public int fourth;

    ValueRecord() {
    }
}
