/*
 * Small helpers: a rounded integer ratio from two record fields and a divisor, and a byte-array
 * copy with a new leading big-endian short.
 */
package app.core;

public final class PacketUtil {

    public static int computeValue(ByteRecord byteRecord, ShortPair shortPair, short s) {
        int scaled = (byteRecord.first & 255) * 64 * shortPair.first;
        int divisor = s & 65535;
        // Rounds twice: first=10, shortPair.first=3 and s=4 give (1920+2)/4 = 480, then
        // (480+32)/64 = 8, the rounded 7.5.
        return ((scaled + divisor / 2) / divisor + 32) / 64;
    }

    public static byte[] replaceLeadingShort(byte[] data, short s) {
        byte[] copy = new byte[data.length];
        copy[0] = (byte) ((s & 65535) >>> 8);
        copy[1] = (byte) (s & 65535);
        ArrayUtils2.copyArrayAny(data, 2, copy, 2, data.length - 2);
        return copy;
    }
}
