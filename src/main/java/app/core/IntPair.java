/*
 * Pair of ints that sorts by its second value only.
 */
package app.core;

public final class IntPair implements Comparable {
   public int first;
   public int second;

   public IntPair(int first, int second) {
      this.first = first;
      this.second = second;
   }

   public final int getSecond() {
      return this.second;
   }

   public final int getFirst() {
      return this.first;
   }

   /**
    * first is ignored, so pairs with equal second values compare as 0 whatever their first values.
    * A non-IntPair argument causes a ClassCastException.
    */
   @Override
   public final int compareTo(Object other) {
      IntPair pair = (IntPair)other;
      return IntCompare.compare(this.second, pair.second);
   }
}
