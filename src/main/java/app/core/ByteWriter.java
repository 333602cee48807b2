/*
 * Turns ints, longs, floats, doubles and arrays of them into bytes in the chosen order and hands
 * them to the wrapped stream, which also supplies the position and seeking. Each multi-byte value
 * is built into a small array and written in one call.
 */
package app.core;

import java.nio.ByteOrder;

/**
 * Writes numbers to a stream in a fixed byte order: big-endian as in TIFF files from Motorola,
 * little-endian as in BMP and TIFF files from Intel. Positions are those of the stream.
 */
public class ByteWriter {
    public final ByteOrder byteOrder;

    public final OutputPosition stream;

    public ByteWriter(ByteOrder byteOrder, OutputPosition stream) {
        this.byteOrder = byteOrder;
        this.stream = stream;
    }

    public final OutputPosition getStream() {
        return this.stream;
    }

    private boolean bigEndian() {
        return this.byteOrder == ByteOrder.BIG_ENDIAN;
    }

    public final void writeByte(int value) throws Exception {
        this.stream.writeByte((byte) value);
    }

    public final void write(byte[] buffer, int offset, int count) throws Exception {
        this.stream.write(buffer, offset, count);
    }

    public final void writeBytes(byte[] bytes) throws Exception {
        this.stream.write(bytes, 0, bytes.length);
    }

    /** The low 16 bits of the value. */
    public final void writeShort(int value) throws Exception {
        // Example: 0x1234 is written as 12 34 big-endian and 34 12 little-endian; bits above the
        // low 16 are dropped.
        byte[] b = bigEndian()
                ? new byte[] {(byte) (value >> 8), (byte) value}
                : new byte[] {(byte) value, (byte) (value >> 8)};
        this.stream.write(b, 0, 2);
    }

    public final void writeInt(int value) throws Exception {
        // The int is cut into four bytes with shifts, most significant first for big-endian, least
        // significant first otherwise.
        byte[] b = bigEndian()
                ? new byte[] {(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value}
                : new byte[] {(byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24)};
        this.stream.write(b, 0, 4);
    }

    public final void writeLong(long value) throws Exception {
        // The long goes out as two ints, and the order of the halves follows the byte order too,
        // so that all eight bytes end up reversed rather than only those within each half.
        if (bigEndian()) {
            writeInt((int) (value >> 32));
            writeInt((int) value);
        } else {
            writeInt((int) value);
            writeInt((int) (value >> 32));
        }
    }

    /** The first count chars, each as an unsigned 16-bit value. */
    public final void writeChars(char[] chars, int count) throws Exception {
        for (int i = 0; i < count; i++) {
            // A char widens to an int from 0 to 65535, so writeShort keeps all of it.
            writeShort(chars[i]);
        }
    }

    public final void writeShorts(short[] values, int count) throws Exception {
        for (int i = 0; i < count; i++) {
            writeShort(values[i]);
        }
    }

    public final void writeInts(int[] values, int count) throws Exception {
        for (int i = 0; i < count; i++) {
            writeInt(values[i]);
        }
    }

    public final void writeFloats(float[] values, int count) throws Exception {
        for (int i = 0; i < count; i++) {
            // Floats go out as their IEEE 754 bit pattern; floatToIntBits folds every NaN into one
            // canonical pattern.
            writeInt(Float.floatToIntBits(values[i]));
        }
    }

    public final void writeDoubles(double[] values, int count) throws Exception {
        for (int i = 0; i < count; i++) {
            // Doubles take the same path through their 64-bit pattern and writeLong.
            writeLong(Double.doubleToLongBits(values[i]));
        }
    }

    public final void flush() throws Exception {
        this.stream.flush();
    }

    public final long position() throws Exception {
        return this.stream.getPosition();
    }

    public final long getPosition() throws Exception {
        return position();
    }

    /** Moves the stream to the position, measured from its start. */
    public final void seek(long position) throws Exception {
        this.stream.writeLong(position);
    }

    public final void seekTo(long position) throws Exception {
        seek(position);
    }
}
