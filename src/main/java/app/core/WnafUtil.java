package app.core;

import java.math.BigInteger;

/**
 * Window NAF (non-adjacent form) helpers for scalar multiplication on elliptic curves.
 */
public final class WnafUtil {
   /**
    * Scalar bit lengths below which each window width (2, 3, ...) is the cheapest.
    */
   public static final int[] WINDOW_SIZE_CUTOFFS = {13, 41, 121, 337, 897, 2305};

   public static int windowSize(int bits) {
      int w = 0;
      while (w < WINDOW_SIZE_CUTOFFS.length && bits >= WINDOW_SIZE_CUTOFFS[w]) {
         ++w;
      }
      return w + 2;
   }

   /**
    * The 2^(width - 2) odd multiples of the point, and their negations.
    */
   public static WnafPrecomputation precompute(CurvePoint point, int width) {
      int count = 1 << Math.max(0, width - 2);
      CurvePoint[] multiples = new CurvePoint[count];
      multiples[0] = point;
      if (count > 1) {
         CurvePoint twice = point.twice();
         for (int i = 1; i < count; i++) {
            multiples[i] = multiples[i - 1].add(twice);
         }
      }
      CurvePoint[] negated = new CurvePoint[count];
      for (int i = 0; i < count; i++) {
         negated[i] = multiples[i].negate();
      }
      return new WnafPrecomputation(multiples, negated);
   }

   /**
    * The window NAF of a non-negative scalar in compact form, lowest digit first: each entry holds
    * an odd digit in its high 16 bits (signed) and, in its low 16 bits, the number of doublings
    * that separate it from the previous digit (for the first entry, from bit 0).
    */
   public static int[] windowNaf(int width, BigInteger scalar) {
      if (width < 2 || width > 16) {
         throw new IllegalArgumentException("'width' must be in the range [2, 16]");
      }
      if ((scalar.bitLength() >>> 16) != 0) {
         throw new IllegalArgumentException("'scalar' must have bit length less than 2^16");
      }
      if (scalar.signum() == 0) {
         return new int[0];
      }
      int[] digits = new int[scalar.bitLength() / width + 1];
      int pow2 = 1 << width;
      int mask = pow2 - 1;
      int sign = pow2 >>> 1;
      boolean carry = false;
      int length = 0;
      int pos = 0;
      BigInteger k = scalar;
      while (pos <= k.bitLength()) {
         if (k.testBit(pos) == carry) {
            ++pos;
            continue;
         }
         k = k.shiftRight(pos);
         int digit = k.intValue() & mask;
         if (carry) {
            ++digit;
         }
         carry = (digit & sign) != 0;
         if (carry) {
            digit -= pow2;
         }
         int zeroes = length > 0 ? pos - 1 : pos;
         digits[length++] = (digit << 16) | zeroes;
         pos = width;
      }
      if (digits.length > length) {
         int[] trimmed = new int[length];
         System.arraycopy(digits, 0, trimmed, 0, length);
         digits = trimmed;
      }
      return digits;
   }
}
