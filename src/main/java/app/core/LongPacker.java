/*
 * Helpers that join two ints into one long and compare longs.
 */
package app.core;

public final class LongPacker {
    public static long unpackLong(long packed) {
        // Splits the value into halves and repacks them in their original positions, so the result
        // equals the input.
        return packLongs((int) packed, (int) (packed >>> 32));
    }

    public static boolean isEqual(long a, long b) {
        return a == b;
    }

    public static boolean isZero(long v) {
        return v == 0L;
    }

    public static long packLongs(int low, int high) {
        // The mask stops sign extension: low -1 and high 0 give 0xFFFFFFFFL, not -1.
        return ((long) high << 32) | (low & 0xFFFFFFFFL);
    }
}
