/*
 * Holds one output byte being filled and how many of its bits are already used; mask picks the
 * next bit from the top or the bottom end.
 */
package app.core;

public abstract class BitWriter3 {
    public byte buffer;
    public int bitCount;
    public boolean msbFirst;

    public BitWriter3(boolean msbFirst) {
        this.msbFirst = msbFirst;
        this.reset();
    }

    public final byte mask() {
        byte mask;
        if (this.msbFirst) {
            // With bitCount 3, MSB-first gives 128 >> 3 = 16, while LSB-first gives 1 << 3 = 8.
            mask = (byte) (128 >> this.bitCount);
        } else {
            mask = (byte) (1 << this.bitCount);
        }

        return mask;
    }

    public final void reset() {
        this.bitCount = 0;
        this.buffer = 0;
    }
}
