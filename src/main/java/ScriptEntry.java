/**
 * One parsed script line: type code, numeric value and text.
 */
class ScriptEntry {
   public int type;
   public int value;
   public int[] args;
   public String text;
}
