package app.core;

/** Writes numbers into byte arrays, most significant byte first. */
public final class ByteConversion {
    private ByteConversion() {
    }

    /** Writes the eight big-endian bytes of the value at {@code offset}. */
    public static void longToBytes(long value, byte[] target, int offset) {
        for (int i = 7; i >= 0; i--) {
            target[offset + i] = (byte) value;
            value >>>= 8;
        }
    }
}
