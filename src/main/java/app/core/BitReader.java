package app.core;

import java.io.EOFException;

/**
 * Reads single bits from a stream, the counterpart of Encoder: each byte is taken from the high bit
 * down (msbFirst) or from the low bit up.
 */
public final class BitReader extends BitWriter3 {
    public final OutputPosition input;

    public BitReader(OutputPosition input, boolean msbFirst) {
        super(msbFirst);
        this.input = input;
    }

    /** A new byte is read whenever the previous one is used up; the end of the stream throws. */
    public final boolean readBit() throws Exception {
        if (bitCount == 0) {
            int value = input.readUnsigned();
            if (value < 0) {
                throw new EOFException("No more bits to read.");
            }
            buffer = (byte) value;
        }
        boolean bit = (buffer & mask()) != 0;
        bitCount++;
        if (bitCount == 8) {
            bitCount = 0;
        }
        return bit;
    }

    /** Reads count bits, the highest of the value first, as Encoder.writeBits writes them. */
    public final long readBits(int count) throws Exception {
        long value = 0;
        for (int i = 0; i < count; i++) {
            value = value << 1 | (readBit() ? 1 : 0);
        }
        return value;
    }

    public final void close() throws Exception {
        input.close();
    }
}
