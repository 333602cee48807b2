/*
 * Multiplies a curve point by a scalar using a windowed NAF, reading digits from most to least
 * significant. Each packed coefficient holds a signed digit in its high 16 bits and a doubling
 * count in its low 16 bits; negative digits read from the secondary table. Each step doubles the
 * running point, adds the table entry, then doubles as many times as the count says.
 */
package app.core;

import java.math.BigInteger;

public final class WnafMultiplier extends AbstractScalarMultiplier {
   @Override
   public final CurvePoint multiplyAbs(final CurvePoint point, final BigInteger scalar) {
      // The window width is clamped to 2..16, so a suggested width of 1 becomes 2.
      final int win_size = Math.max(2, Math.min(16, WnafUtil.windowSize(scalar.bitLength())));
      final WnafPrecomputation precomp = WnafUtil.precompute(point, win_size);
      final CurvePoint[] lookup = precomp.getPrimaryNodes();
      final CurvePoint[] lookup_neg = precomp.getSecondaryNodes();
      final int[] coefficients = WnafUtil.windowNaf(win_size, scalar);
      CurvePoint temp = point.getCurve().getInfinity();
      int i = coefficients.length;
      if (i > 1) {
         --i;
         final int w_abs = coefficients[i];
         // The arithmetic shift keeps the sign: packed (-3 << 16) | 4 gives n = -3, divisor 4, t_i
         // = 3 and table slot 3 >>> 1 = 1.
         final int n = w_abs >> 16;
         int divisor = w_abs & 0xFFFF;
         final int t_i = Math.abs(n);
         CurvePoint[] table;
         if (n < 0) {
            table = lookup_neg;
         }
         else {
            table = lookup;
         }
         // A small leading digit, with 4 * t_i below 2^win_size, becomes the sum of two table
         // entries followed by scale fewer doublings.
         if ((t_i << 2) < 1 << win_size) {
            final byte k = WnafTables.bitLengths[t_i];
            final int scale = win_size - k;
            temp = table[(1 << win_size - 1) - 1 >>> 1].add(table[((t_i ^ 1 << k - 1) << scale) + 1 >>> 1]);
            divisor -= scale;
         }
         else {
            temp = table[t_i >>> 1];
         }
         temp = temp.timesPow2(divisor);
      }
      while (i > 0) {
         --i;
         final int w_abs = coefficients[i];
         final int n = w_abs >> 16;
         final int divisor = w_abs & 0xFFFF;
         final int t_i = Math.abs(n);
         CurvePoint[] table;
         if (n < 0) {
            table = lookup_neg;
         }
         else {
            table = lookup;
         }
         temp = temp.twicePlus(table[t_i >>> 1]);
         temp = temp.timesPow2(divisor);
      }
      return temp;
   }
}
