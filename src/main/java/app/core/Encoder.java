package app.core;

/**
 * Writes single bits to a stream, packing them into bytes from the high bit down (msbFirst) or
 * from the low bit up. A partly filled byte is written, padded with zero bits, on flush.
 */
public class Encoder extends BitWriter3 {
    public final OutputPosition output;

    public Encoder(OutputPosition output, boolean msbFirst) {
        super(msbFirst);
        this.output = output;
    }

    public final void writeBit(boolean bit) throws Exception {
        if (bit) {
            buffer |= mask();
        }
        bitCount++;
        if (bitCount == 8) {
            output.writeByte(buffer);
            reset();
        }
    }

    /** Writes the low length bits of bits, the highest of them first. */
    public final void writeBits(int bits, int length) throws Exception {
        for (int i = length - 1; i >= 0; i--) {
            writeBit((bits >>> i & 1) != 0);
        }
    }

    /** Writes the partly filled byte, if any, padded with zero bits. */
    public final void flush() throws Exception {
        if (bitCount > 0) {
            output.writeByte(buffer);
            reset();
        }
    }

    public final void finish() throws Exception {
        flush();
    }

    /** Ends the bit stream: the last partial byte is written and the stream flushed. */
    public final void execute() throws Exception {
        flush();
        output.flush();
    }
}
