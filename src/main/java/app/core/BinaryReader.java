package app.core;

import java.io.EOFException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;

/**
 * Reads numbers, bytes and chars from a stream. Numbers are little-endian: 01 02 read as a short
 * gives 0x0201. Chars are decoded with the reader's encoding, UTF-8 unless one is given. A read
 * past the end of a number or char throws EOFException; byte and char arrays come back shorter.
 */
public class BinaryReader {
    public OutputPosition stream;

    public StringEncoder encoding;

    public BinaryReader(OutputPosition stream) {
        this(stream, StringEncoder.getUtf8());
    }

    public BinaryReader(OutputPosition stream, StringEncoder encoding) {
        if (stream == null) {
            throw new IllegalArgumentException("stream");
        }
        this.stream = stream;
        this.encoding = encoding == null ? StringEncoder.getUtf8() : encoding;
    }

    /** The stream read from; its position moves with every read. */
    public final OutputPosition getStream() {
        return this.stream;
    }

    public final OutputPosition getBaseStream() {
        return this.stream;
    }

    public void close() throws Exception {
        this.stream.close();
    }

    private int nextByte() throws Exception {
        int b = this.stream.readUnsigned();
        if (b < 0) {
            throw new EOFException("Unable to read beyond the end of the stream.");
        }
        return b;
    }

    /** Fills exactly count bytes of a scratch array, or throws at the end of the stream. */
    private byte[] fill(int count) throws Exception {
        byte[] bytes = new byte[count];
        int done = 0;
        while (done < count) {
            int n = this.stream.read(bytes, done, count - done);
            if (n <= 0) {
                throw new EOFException("Unable to read beyond the end of the stream.");
            }
            done += n;
        }
        return bytes;
    }

    public byte readByte() throws Exception {
        return (byte) nextByte();
    }

    /** The same byte as readByte; callers mask it with 0xFF. */
    public byte readUnsignedByte() throws Exception {
        return (byte) nextByte();
    }

    /** One byte; any value but 0 is true. */
    public boolean readBoolean() throws Exception {
        return nextByte() != 0;
    }

    public short readShort() throws Exception {
        byte[] b = fill(2);
        return (short) ((b[0] & 0xFF) | (b[1] & 0xFF) << 8);
    }

    public short readInt16() throws Exception {
        return readShort();
    }

    public short readShortLE() throws Exception {
        return readShort();
    }

    /** A 16-bit word. */
    public short readWord() throws Exception {
        return readShort();
    }

    /** Returned as short, so values above 32767 read as negative; callers mask with 0xFFFF. */
    public short readUnsignedShort() throws Exception {
        return readShort();
    }

    public short readUInt16() throws Exception {
        return readShort();
    }

    public int readInt() throws Exception {
        byte[] b = fill(4);
        return (b[0] & 0xFF) | (b[1] & 0xFF) << 8 | (b[2] & 0xFF) << 16 | (b[3] & 0xFF) << 24;
    }

    public int readInt32() throws Exception {
        return readInt();
    }

    public int readIntLE() throws Exception {
        return readInt();
    }

    /** A 32-bit double word. */
    public int readDword() throws Exception {
        return readInt();
    }

    /** Returned as int, so values above 2^31 - 1 read as negative; callers mask with 0xFFFFFFFFL. */
    public int readUnsignedInt() throws Exception {
        return readInt();
    }

    public int readUInt32() throws Exception {
        return readInt();
    }

    public long readLong() throws Exception {
        byte[] b = fill(8);
        long result = 0;
        for (int i = 7; i >= 0; i--) {
            result = (result << 8) | (b[i] & 0xFF);
        }
        return result;
    }

    public float readFloat() throws Exception {
        return Float.intBitsToFloat(readInt());
    }

    /**
     * Up to count bytes; fewer when the stream ends first. A negative count throws
     * IllegalArgumentException.
     */
    public byte[] readBytes(int count) throws Exception {
        if (count < 0) {
            throw new IllegalArgumentException("count");
        }
        byte[] bytes = new byte[count];
        int done = readBytes(bytes, 0, count);
        if (done == count) {
            return bytes;
        }
        byte[] shorter = new byte[done];
        System.arraycopy(bytes, 0, shorter, 0, done);
        return shorter;
    }

    /** Reads up to count bytes into buffer at index; returns how many came, 0 at the end. */
    public int readBytes(byte[] buffer, int index, int count) throws Exception {
        int done = 0;
        while (done < count) {
            int n = this.stream.read(buffer, index + done, count - done);
            if (n <= 0) {
                break;
            }
            done += n;
        }
        return done;
    }

    public int read(byte[] buffer, int index, int count) throws Exception {
        return readBytes(buffer, index, count);
    }

    /**
     * Decodes up to count chars with the reader's encoding, a byte at a time so that no byte past
     * the last char is taken. Fewer come back when the stream ends first.
     */
    public char[] readChars(int count) throws Exception {
        if (count < 0) {
            throw new IllegalArgumentException("count");
        }
        CharsetDecoder decoder = this.encoding.getCharset().newDecoder()
                .onMalformedInput(CodingErrorAction.REPLACE)
                .onUnmappableCharacter(CodingErrorAction.REPLACE);
        CharBuffer out = CharBuffer.allocate(count);
        ByteBuffer in = ByteBuffer.allocate(16);
        while (out.position() < count) {
            int b = this.stream.readUnsigned();
            if (b < 0) {
                break;
            }
            in.put((byte) b);
            in.flip();
            decoder.decode(in, out, false);
            in.compact();
        }
        char[] chars = new char[out.position()];
        out.flip();
        out.get(chars);
        return chars;
    }

    public char readChar() throws Exception {
        char[] chars = readChars(1);
        if (chars.length == 0) {
            throw new EOFException("Unable to read beyond the end of the stream.");
        }
        return chars[0];
    }

    /** count chars decoded with the reader's encoding. */
    public String readString(int count) throws Exception {
        return new String(readChars(count));
    }

    /** Moves the position count bytes on. */
    public void skip(int count) throws Exception {
        this.stream.align(count, 1);
    }

    public void skipShort() throws Exception {
        skip(2);
    }

    public void skipInt() throws Exception {
        skip(4);
    }

    /** Moves the position to the end of the stream. */
    public void skipRemaining() throws Exception {
        this.stream.align(0, 2);
    }

    /** Moves the position on to the next multiple of 4. */
    public void align() throws Exception {
        long position = this.stream.getPosition();
        int padding = (int) ((4 - (position & 3)) & 3);
        if (padding != 0) {
            skip(padding);
        }
    }
}
