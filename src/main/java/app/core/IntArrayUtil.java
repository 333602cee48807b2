package app.core;

/**
 * Moves int and long values in and out of byte arrays for the digests and GCM.
 */
public final class IntArrayUtil {
    private IntArrayUtil() {
    }

    /** Writes value's four bytes at offset, most significant first. */
    public static void intToBigEndian(int value, byte[] out, int offset) {
        out[offset] = (byte) (value >>> 24);
        out[offset + 1] = (byte) (value >>> 16);
        out[offset + 2] = (byte) (value >>> 8);
        out[offset + 3] = (byte) value;
    }

    public static void writeBigEndian(int value, byte[] out, int offset) {
        intToBigEndian(value, out, offset);
    }

    public static void writeInt(int value, byte[] out, int offset) {
        intToBigEndian(value, out, offset);
    }

    /** Reads ints.length big-endian ints from in, starting at offset. */
    public static void bytesToInts(byte[] in, int offset, int[] ints) {
        for (int i = 0; i < ints.length; i++) {
            int pos = offset + i * 4;
            ints[i] = (in[pos] & 0xff) << 24 | (in[pos + 1] & 0xff) << 16 | (in[pos + 2] & 0xff) << 8 | in[pos + 3] & 0xff;
        }
    }

    /** Writes every int of ints big-endian into out, starting at offset. */
    public static void intsToBytes(int[] ints, byte[] out, int offset) {
        for (int i = 0; i < ints.length; i++) {
            intToBigEndian(ints[i], out, offset + i * 4);
        }
    }

    /**
     * Writes value's eight bytes at the start of out, least significant first, as the GOST
     * digest stores its message length.
     */
    public static void longToBytes(long value, byte[] out) {
        for (int i = 0; i < 8; i++) {
            out[i] = (byte) (value >>> (8 * i));
        }
    }

    /** Writes value's eight bytes at offset, most significant first, as the SHA-2 digests store their state. */
    public static void writeLong(long value, byte[] out, int offset) {
        intToBigEndian((int) (value >>> 32), out, offset);
        intToBigEndian((int) value, out, offset + 4);
    }
}
