package app.layout;

/**
 * Fifteen separate IntPair5 slots, each created empty along with the holder; no two slots share an
 * instance.
 */
public final class ListHolder {
   public IntPair5 list1 = new IntPair5();
   public IntPair5 list2 = new IntPair5();
   public IntPair5 list3 = new IntPair5();
   public IntPair5 list4 = new IntPair5();
   public IntPair5 list5 = new IntPair5();
   public IntPair5 list6 = new IntPair5();
   public IntPair5 list7 = new IntPair5();
   public IntPair5 list8 = new IntPair5();
   public IntPair5 list9 = new IntPair5();
   public IntPair5 list10 = new IntPair5();
   public IntPair5 list11 = new IntPair5();
   public IntPair5 list12 = new IntPair5();
   public IntPair5 list13 = new IntPair5();
   public IntPair5 list14 = new IntPair5();
   public IntPair5 list15 = new IntPair5();
}
