/*
 * Serializes bytes, 16-, 32- and 64-bit integers and encoded char arrays to an OutputPosition,
 * least significant byte first. Every fixed-size write fills the start of the shared 16-byte
 * buffer and hands that slice to sink.write, so each call must finish before the next one begins.
 * Text goes through the StringEncoder passed at construction, or StringEncoder.getDefault() when
 * none is given.
 */
package app.core;

import java.io.IOException;

/**
 * Writes little-endian values to a OutputPosition. It reuses one scratch buffer, so calls must not
 * overlap.
 */
public class BinaryWriter {
    /**
     * Scratch space for writeByte, writeShortLE and writeIntLE; only its first four bytes are ever
     * used.
     */
    public byte[] buffer;
    public StringEncoder settings;
    public OutputPosition sink;

    public BinaryWriter(OutputPosition sink) {
        this.settings = StringEncoder.getDefault();
        this.sink = sink;
        this.buffer = new byte[16];
    }

    public BinaryWriter(OutputPosition sink, StringEncoder settings) {
        this(sink);

        this.settings = settings;
    }

    /**
     * This method closes the sink rather than flushing it; endSink is the call that flushes.
     */
    public final void flushSink() throws IOException {
        this.sink.close();
    }

    public final void endSink() throws Exception {
        this.sink.flush();
    }

    public final void writeByte(byte value) throws Exception {
        byte[] tmp = this.buffer;
        tmp[0] = value;
        this.sink.write(tmp, 0, 1);
    }

    public final void writeBytes(byte[] data) throws Exception {
        this.sink.write(data, 0, data.length);
    }

    /**
     * The low word goes first, then the high word, so 0x0102030405060708L is written as 08 07 06
     * 05 04 03 02 01.
     */
    public final void writeLong(long value) throws Exception {
        writeIntLE((int) value);
        writeIntLE((int) (value >>> 32));
    }

    public final void writeShort(short value) throws Exception {
        writeShortLE(value);
    }

    public final void writeShortLE(short value) throws Exception {
        byte[] tmp = this.buffer;
        tmp[0] = (byte) value;
        tmp[1] = (byte) (value >>> 8);
        this.sink.write(tmp, 0, 2);
    }

    public final void writeChars(char[] chars) throws Exception {
        // An empty array writes nothing and never reaches the encoder.
        if (chars.length == 0) {
            return;
        }
        writeBytes(this.settings.getBytesFromChars(chars));
    }

    public final void writeBytesRange(byte[] data, int offset, int length) throws Exception {
        this.sink.write(data, offset, length);
    }

    public final void writeInt(int value) throws Exception {
        writeIntLE(value);
    }

    public final void writeIntLE(int value) throws Exception {
        byte[] tmp = this.buffer;
        tmp[0] = (byte) value;
        tmp[1] = (byte) (value >>> 8);
        tmp[2] = (byte) (value >>> 16);
        tmp[3] = (byte) (value >>> 24);
        this.sink.write(tmp, 0, 4);
    }

    public final OutputPosition getSink() {
        return this.sink;
    }

    /**
     * Returns whatever the sink's align call yields for the fixed arguments 18 and 1.
     */
    public final long readPosition() throws Exception {
        return this.sink.align(18L, 1);
    }
}
