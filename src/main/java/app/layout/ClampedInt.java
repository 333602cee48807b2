/*
 * Mutable int holder whose additions saturate at the ends of the int range instead of wrapping
 * around.
 */
package app.layout;

public final class ClampedInt {
   public int value;

   public  ClampedInt(int value) {

      this.value = value;
   }

   public final int getValue() {
      return this.value;
   }

   public final void addClamped(int delta) {
      // Summing in long cannot overflow. For example, 2147483640 plus 100 gives 2147483740, which
      // is clamped to 2147483647.
      long sum = (long)this.value + (long)delta;
      if (sum > 2147483647L) {
         sum = 2147483647L;
      }

      if (sum < -2147483648L) {
         sum = -2147483648L;
      }

      this.value = (int)sum;
   }
}
