/**
 * Callback through which an AI combatant decides its next action against the player unit.
 */
interface Listener {
    public void think(PlayerUnit player);
}
