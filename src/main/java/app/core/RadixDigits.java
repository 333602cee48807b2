/*
 * Splits a non-negative number into groups, least significant first, by repeated modulo and
 * division.
 */
package app.core;

public final class RadixDigits {

   // radix codes 1, 3 and 4 select the divisors 10, 1000 and 10000
   public static IntList toBaseDigits(int n, int radix) {
      IntList digits = new IntList(10);
      int divisor = 0;
      switch (radix) {
         case 1:
            divisor = 10;
            break;
         case 3:
            divisor = 1000;
            break;
         case 4:
            divisor = 10000;
            break;
      }
      // The do-while yields one group even for 0. With radix 3, 12345 gives [345, 12]. A radix
      // other than 1, 3 or 4 leaves the divisor at 0 and throws ArithmeticException.
      do {
         digits.add(n%divisor);
         n /= divisor;
      } while (n > 0);
      return digits;
   }
   
}
