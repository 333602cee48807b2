/*
 * Static helpers over long values.
 */
package app.core;

public final class LongBits {
    public static boolean areEqual(final long v1, final long v2) {
        return v1 == v2;
    }

    public static boolean isZero(final long v) {
        return v == 0L;
    }

    public static long pack(final int lo, final int hi)
    {
        // Masking lo keeps its sign bits out of the high half, so pack(-1, 1) gives 0x1_FFFFFFFF.
        return (long) hi << 32 | lo & 0xffffffffL;
    }
}
