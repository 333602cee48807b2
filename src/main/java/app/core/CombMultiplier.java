package app.core;

import java.math.BigInteger;

/**
 * Multiplies by the comb method: the scalar's bits are read as WIDTH rows of d columns, a table
 * holds the sums of the point shifted to each row start, and every column costs one doubling and
 * one table addition. Suits repeated multiplication of a fixed point such as a generator.
 */
public final class CombMultiplier extends AbstractScalarMultiplier {
    public static final int WIDTH = 4;

    @Override
    public final CurvePoint multiplyAbs(CurvePoint point, BigInteger k) {
        int bits = Math.max(k.bitLength(), 1);
        int d = (bits + WIDTH - 1) / WIDTH;
        // rowStarts[j] = 2^(j*d) * point
        CurvePoint[] rowStarts = new CurvePoint[WIDTH];
        rowStarts[0] = point;
        for (int j = 1; j < WIDTH; j++) {
            rowStarts[j] = rowStarts[j - 1].timesPow2(d);
        }
        // table[i] = sum of rowStarts[j] over the bits j set in i
        CurvePoint[] table = new CurvePoint[1 << WIDTH];
        table[0] = point.getIdentity();
        for (int i = 1; i < table.length; i++) {
            int low = Integer.numberOfTrailingZeros(i);
            table[i] = table[i & (i - 1)].add(rowStarts[low]);
        }
        CurvePoint result = point.getIdentity();
        for (int column = d - 1; column >= 0; column--) {
            int index = 0;
            for (int j = 0; j < WIDTH; j++) {
                if (k.testBit(j * d + column)) {
                    index |= 1 << j;
                }
            }
            result = result.twicePlus(table[index]);
        }
        return result;
    }
}
