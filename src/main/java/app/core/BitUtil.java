/*
 * Static helpers for testing, setting and byte-swapping integer bit patterns, with no shared
 * state. Masks such as 0xff and 0xffff strip sign extension, so negative bytes and shorts are
 * treated as plain bit patterns.
 */
package app.core;

public final class BitUtil {
    public static boolean anyBitsSet(int target, int oldBits) {
        return (target & oldBits) != 0;
    }

    public static boolean anyByteBitsSet(byte bits, byte oldBits) {
        return (bits & 0xff & (oldBits & 0xff)) != 0;
    }

    public static boolean[] toBooleanArray(byte value) {
        boolean[] result = new boolean[8];

        for (int i = 0; i < result.length; i++) {
            // Index i holds bit i counted from the lowest bit, so value 0x05 gives true at indexes
            // 0 and 2 only.
            result[i] = ((value & 0xff) & (1 << i)) != 0;
        }

        return result;
    }

    public static boolean anyBitsSetUnsigned(int target, int oldBits) {
        return (oldBits & 0xffffffffL & (target & 0xffffffffL)) != 0;
    }

    /**
     * isSet ORs the bits in; otherwise they are cleared, e.g. target 0b1111, bits 0b0101, false
     * gives 0b1010.
     */
    public static int setBits(int target, int bits, boolean isSet) {
        if(isSet)
            return target | bits;

        return target & ~bits;
    }

    public static boolean anyBitsSetShort(short bits, short oldBits) {
        return (bits & 0xffff & (oldBits & 0xffff)) != 0;
    }

    public static short swapShortBytes(short target) {
        int line = target & 0xffff;
        // Low byte moves up and high byte moves down, so 0x1234 becomes 0x3412.
        int l = (line & 0x00FF) << 8;
        int r = (line & 0xFF00) >> 8;

        return (short)(l | r);
    }

    /**
     * Walks a one-bit mask down from bit 31 and counts down until it meets a set bit, giving the
     * 1-based position of the highest set bit: 5 (0b101) stops after 29 shifts and returns 3. The
     * guard stops at 1, so 0 also returns 1.
     */
    public static int bitLengthOf(int target) {
        int typeLength = 32;
        int mask = 0x80000000;

        while(!anyBitsSetUnsigned(target, mask)) {
            mask >>>= 1;
            typeLength--;

            if(typeLength <= 1)
                break;
        }

        return typeLength;
    }

    public static int swapIntBytes(int target) {
        // Working in a long keeps the right shifts from copying the sign bit, so 0x11223344
        // becomes 0x44332211.
        long line = target & 0xffffffffL;

        line = ((line & 0xff000000L) >> 24) | ((line & 0x000000ffL) << 24) | ((line & 0x0000ff00L) << 8) | ((line & 0x00ff0000L) >> 8);
        return (int)line;
    }

    public static short reverseShort(short value) {
        return (short)(BitUtil.swapShortBytes(value) & 0xffff);
    }

    public static int reverseInt(int value) {
        return (int)(BitUtil.swapIntBytes(value) & 0xffffffffL);
    }

    public static long reverseLong(long value) {
        // The top byte is shifted arithmetically, then masked to 0xff to drop the copied sign
        // bits; 0x0102030405060708 becomes 0x0807060504030201.
        return (value >> 56) & 0xffL
                | ((value & 0xffL) << 56)
                | ((value & 0xff00L) << 40)
                | ((value & 0xff0000L) << 24)
                | ((value & 0xff000000L) << 8)
                | ((value & 0x000000ff00000000L) >> 8)
                | ((value & 0x0000ff0000000000L) >> 24)
                | ((value & 0x00ff000000000000L) >> 40);
    }
}
