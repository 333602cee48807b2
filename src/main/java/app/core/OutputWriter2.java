/*
 * Wraps a BinaryWriter over a sink and writes bytes, shorts, ints, longs, 24-bit values and byte
 * ranges. Each call writes straight through to that writer, so the order of calls is the order of
 * bytes in the stream.
 */
package app.core;

/**
 * Each multi-byte value is byte-swapped through BitUtil before it reaches the underlying writer.
 */
public final class OutputWriter2
{
    public BinaryWriter output;

    public OutputWriter2(OutputPosition stream) throws Exception
    {
        this.output = new BinaryWriter(stream);
    }

    public final void writeByte(byte value) throws Exception
    {
        this.output.writeByte(value);
    }

    public final void writeShort(int value) throws Exception
    {
        this.output.writeShort(BitUtil.swapShortBytes((short) value));
    }

    public final void writeUInt(int value) throws Exception
    {
        int reversed = BitUtil.swapIntBytes(value);
        this.output.writeIntLE((int) ((long)reversed & 0xFFFFFFFFL));
    }

    public final void writeInt(int value) throws Exception
    {
        this.output.writeIntLE(BitUtil.reverseInt(value));
    }

    public final void writeLong(long value) throws Exception
    {
        this.output.writeLong(BitUtil.reverseLong(value));
    }

    public final void writeInt24(int value) throws Exception
    {
        // Writes the low 24 bits directly, most significant byte first; for example, 0x123456
        // gives 12 34 56, and any higher bits are dropped.
        this.output.writeByte((byte)((value & 0xFF0000) >> 16));
        this.output.writeByte((byte)((value & 0xFF00) >> 8));
        this.output.writeByte((byte)(value & 0xFF));
    }

    public final void writeBytes(byte[] bytes) throws Exception
    {
        this.output.writeBytesRange(bytes, 0, bytes.length);
    }

    public final void writePartialBytes(byte[] bytes, int length) throws Exception
    {
        // Writes bytes 0 through length - 1, so length must not exceed bytes.length.
        this.output.writeBytesRange(bytes, 0, length);
    }

    public final void writeShortRaw(int value) throws Exception
    {
        this.output.writeShortLE(BitUtil.reverseShort((short)value));
    }

    public final OutputPosition getOutput() throws Exception
    {
        // Returns the stream that the BinaryWriter writes into.
        return this.output.getSink();
    }
}
