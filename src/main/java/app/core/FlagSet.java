/*
 * Holds a pair of 32-bit words and maps single bits of the low word to byte codes through two
 * static tables filled once at class load. registerBit stores each bit-to-byte pair in both
 * directions. withBit turns a byte back into its bit and ORs it into the low word, and getByte
 * turns the low word into a byte.
 */
package app.core;

public final class FlagSet {
    public int high;
    public int low;

    public static IntByteHashMap bitTable;
    public static ByteIntMap bitLookup;

    public final FlagSet withBit(byte side) {
        // A byte with no registered bit leaves the set unchanged and returns this same instance.
        if (!bitLookup.containsKey(side)) return this;
        int bit = bitLookup.get(side);
        // OR the registered bit into the low word, keep the high word
        return new FlagSet(
                (int) ((long) low & 0xFFFFFFFFL | ((long) bit & 0xFFFFFFFFL)),
                high);
    }

    public FlagSet(byte[] p) {
        low = ByteReader2.readInt32(p, 16);
        high = ByteReader2.readInt32(p, 20);
    }

    public FlagSet(int low, int high) {
        this.low = low;
        this.high = high;
    }

    static {
        bitTable = new IntByteHashMap();
        bitLookup = new ByteIntMap();

        registerBit(1, (byte) 0);
        registerBit(2, (byte) -18);
        registerBit(4, (byte) -52);
        registerBit(8, (byte) -95);
        registerBit(16, (byte) -94);
        registerBit(32, (byte) -79);
        registerBit(64, (byte) -78);
        registerBit(128, (byte) -70);
        registerBit(256, (byte) -93);
        registerBit(65536, (byte) -34);
        registerBit(131072, (byte) -128);
        registerBit(262144, (byte) -122);
        registerBit(524288, (byte) -127);
        registerBit(1048576, (byte) -120);
        registerBit(2097152, (byte) -126);
        registerBit(536870912, (byte) 77);
        registerBit(1073741824, (byte) -1);
        registerBit(-2147483648, (byte) 2);
    }

    public static void registerBit(int key, byte bit) {
        bitTable.put(key, bit);
        bitLookup.put(bit, key);
    }

    public final byte getByte() {
        // Only an exact match is found, so a low word of 0, or one with two registered bits set
        // such as 3, gives the default 0x01.
        return bitTable.containsKey(low) ? bitTable.get(low) : (byte) 0x01;
    }

    public final boolean isHighBitSet() {
        // The mask -2147483648 selects bit 31 of the low word only.
        return BitUtil.anyBitsSetUnsigned(low, -2147483648);
    }

    public static FlagSet empty = new FlagSet(0, 0);

    public final int getHigh() { return high; }

    public final int getLow() { return low; }

    @Override
    public final boolean equals(Object other) {
        if (ObjectUtils.sameRef(null, other)) return false;
        if (ObjectUtils.sameRef(this, other)) return true;
        if (!(other instanceof FlagSet)) return false;
        FlagSet o = (FlagSet) other;
        return ((low == o.low) && (high == o.high));
    }

    @Override
    public final int hashCode() {
        // The long masks leave the int values unchanged, so the hash is low * 397 XOR high.
        return (int) ((long) low & 0xFFFFFFFFL) * 397 ^ (int) ((long) high & 0xFFFFFFFFL);
    }
}
