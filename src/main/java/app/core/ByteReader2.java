package app.core;

/** Conversions between numbers and their little-endian bytes. */
public final class ByteReader2 {
    private ByteReader2() {
    }

    /** Reads the little-endian int at {@code offset}. */
    public static int readInt(byte[] data, int offset) {
        return (data[offset] & 0xff)
                | (data[offset + 1] & 0xff) << 8
                | (data[offset + 2] & 0xff) << 16
                | (data[offset + 3] & 0xff) << 24;
    }

    public static int readInt32(byte[] data, int offset) {
        return readInt(data, offset);
    }

    /** Reads the little-endian short at {@code offset}. */
    public static short readShort(byte[] data, int offset) {
        return (short) ((data[offset] & 0xff) | (data[offset + 1] & 0xff) << 8);
    }

    public static short readInt16(byte[] data, int offset) {
        return readShort(data, offset);
    }

    /** The four little-endian bytes of the value. */
    public static byte[] intToBytes(int value) {
        return new byte[] {(byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24)};
    }

    public static byte[] toBytes(int value) {
        return intToBytes(value);
    }

    /** The two little-endian bytes of the value. */
    public static byte[] shortToBytes(short value) {
        return new byte[] {(byte) value, (byte) (value >> 8)};
    }
}
