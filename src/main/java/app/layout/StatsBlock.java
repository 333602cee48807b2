/*
 * Groups nineteen IntPair5 counters, each created along with the block so all of them exist from
 * construction; the class has no logic of its own.
 */
package app.layout;

public final class StatsBlock {
  public IntPair5 counter1 = new IntPair5();
  public IntPair5 counter2 = new IntPair5();
  public IntPair5 counter3 = new IntPair5();
  public IntPair5 counter4 = new IntPair5();
  public IntPair5 counter5 = new IntPair5();
  public IntPair5 counter6 = new IntPair5();
  public IntPair5 counter7 = new IntPair5();
  public IntPair5 counter8 = new IntPair5();
  public IntPair5 counter9 = new IntPair5();
  public IntPair5 counter10 = new IntPair5();
  public IntPair5 counter11 = new IntPair5();
  public IntPair5 counter12 = new IntPair5();
  public IntPair5 counter13 = new IntPair5();
  public IntPair5 counter14 = new IntPair5();
  public IntPair5 counter15 = new IntPair5();
  public IntPair5 counter16 = new IntPair5();
  public IntPair5 counter17 = new IntPair5();
  public IntPair5 counter18 = new IntPair5();
  public IntPair5 counter19 = new IntPair5();
}
