package app.core;

import java.io.EOFException;
import java.nio.ByteOrder;

/**
 * Reads numbers from a stream in a fixed byte order, as TIFF headers and directories store them:
 * big-endian for files starting "MM", little-endian for "II". A read past the end throws
 * EOFException.
 */
public final class ByteReader {
    public final ByteOrder byteOrder;

    public final OutputPosition stream;

    public ByteReader(ByteOrder byteOrder, OutputPosition stream) {
        this.byteOrder = byteOrder;
        this.stream = stream;
    }

    public final void readFully(byte[] buffer, int offset, int count) throws Exception {
        int done = 0;
        while (done < count) {
            int n = this.stream.read(buffer, offset + done, count - done);
            if (n <= 0) {
                throw new EOFException();
            }
            done += n;
        }
    }

    /** The next count bytes as an unsigned number in the reader's byte order. */
    private long readNumber(int count) throws Exception {
        byte[] bytes = new byte[count];
        readFully(bytes, 0, count);
        long value = 0;
        if (this.byteOrder == ByteOrder.BIG_ENDIAN) {
            for (int i = 0; i < count; i++) {
                value = value << 8 | (bytes[i] & 0xFF);
            }
        } else {
            for (int i = count - 1; i >= 0; i--) {
                value = value << 8 | (bytes[i] & 0xFF);
            }
        }
        return value;
    }

    public final short readShort() throws Exception {
        return (short) readNumber(2);
    }

    public final int readUnsignedShort() throws Exception {
        return (int) readNumber(2);
    }

    public final int readInt() throws Exception {
        return (int) readNumber(4);
    }

    public final long readUnsignedInt() throws Exception {
        return readNumber(4);
    }

    public final float readFloat() throws Exception {
        return Float.intBitsToFloat(readInt());
    }

    public final double readDouble() throws Exception {
        return Double.longBitsToDouble(readNumber(8));
    }

    /** The TIFF magic number that follows the byte order mark, 42 in a valid file. */
    public final int readMagic() throws Exception {
        return readUnsignedShort();
    }

    /** The number of entries of the directory starting here. */
    public final int readEntryCount() throws Exception {
        return readUnsignedShort();
    }

    /** Where the pointer to the next directory is stored: the current position. */
    public final long readOffset() throws Exception {
        return this.stream.getPosition();
    }

    /** The offset of the next directory, 0 after the last one. */
    public final long readNextOffset() throws Exception {
        return readUnsignedInt();
    }

    public final void seek(long position) throws Exception {
        this.stream.writeLong(position);
    }

    public final void skip(long count) throws Exception {
        this.stream.writeLong(this.stream.getPosition() + count);
    }
}
