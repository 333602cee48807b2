package app.core;

/** Lookup tables for bit manipulation. */
public final class BitTables {
    private BitTables() {
    }

    /** Each byte with its bit order reversed: index 0x01 holds 0x80, 0x0F holds 0xF0. */
    public static final byte[] reversedBits = new byte[256];

    static {
        for (int i = 0; i < 256; i++) {
            reversedBits[i] = (byte) (Integer.reverse(i) >>> 24);
        }
    }
}
