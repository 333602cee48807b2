/*
 * Mutable holder of three ints, set by the constructor and accessed directly as public fields.
 */
package app.layout;

public final class IntTriple {
   public int firstValue;
   public int secondValue;
   public int thirdValue;

   public IntTriple(final int value1, final int value2, final int value3) {
      this.firstValue = value1;
      this.secondValue = value2;
      this.thirdValue = value3;
   }
}
