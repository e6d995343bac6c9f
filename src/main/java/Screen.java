/**
 * Screen contract whose only operation, tick, takes no arguments and returns nothing.
 */
interface Screen {
    public void tick();
}
