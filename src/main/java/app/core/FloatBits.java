/*
 * Packs the raw bits of two floats into one long, x in the low 32 bits and y in the high 32 bits;
 * unpackHighFloat recovers y, and isZero tests the packed long.
 */
package app.core;

public final class FloatBits {
    public static long packFloats(float x, float y) {
        long packedX = Float.floatToRawIntBits(x) & 0xFFFFFFFFL;
        long packedY = (long) Float.floatToRawIntBits(y) << 32;

        return packedX | packedY;
    }

    public static float unpackHighFloat(long value) {
        return Float.intBitsToFloat((int) (value >>> 32));
    }

    public static boolean isZero(long value) {
        return value == 0;
    }
}
