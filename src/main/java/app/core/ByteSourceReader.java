package app.core;

import java.io.CharConversionException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

/**
 * Base of the readers that decode bytes into chars themselves: the bytes come first from the
 * given buffer between start and end, then from the stream, read into the same buffer.
 */
public abstract class ByteSourceReader extends Reader {
    public final CharBufferPool config;
    public InputStream stream;
    public byte[] buffer;
    public int position;
    public int limit;
    /** True when the buffer may be refilled from the stream once its bytes are used. */
    public final boolean ownsBuffer;

    public ByteSourceReader(CharBufferPool config, InputStream stream, byte[] data, int start, int end, boolean ownsBuffer) {
        this.config = config;
        this.stream = stream;
        this.buffer = data;
        this.position = start;
        this.limit = end;
        this.ownsBuffer = ownsBuffer;
    }

    /** Marks the source as having reached its end-of-document state. */
    public abstract void markClosed();

    /**
     * Refills the buffer from the stream and returns the bytes read: negative at the end of the
     * stream, or when there is no stream or buffer to read with.
     */
    public final int loadBuffer() throws IOException {
        position = 0;
        limit = 0;
        if (stream == null || buffer == null) {
            return -1;
        }
        int count = stream.read(buffer, 0, buffer.length);
        if (count > 0) {
            limit = count;
        }
        return count;
    }

    /** Drops the buffer; later reads report the end of the stream. */
    public final void releaseBuffer() {
        buffer = null;
    }

    @Override
    public void close() throws IOException {
        releaseBuffer();
        InputStream in = stream;
        stream = null;
        if (in != null) {
            in.close();
        }
    }

    public static void checkBounds(char[] chars, int offset, int length) {
        throw new ArrayIndexOutOfBoundsException("read(buf," + offset + "," + length + "), cbuf[" + chars.length + "]");
    }

    public static void throwUnexpectedEof() throws IOException {
        throw new IOException("Strange I/O stream, returned 0 bytes on read");
    }

    public static void reportInvalidByte(int value, int charOffset, int byteOffset) throws CharConversionException {
        throw new CharConversionException("Invalid character 0x" + Integer.toHexString(value) + ", can only be included in xml 1.1 using character entities (at char #" + charOffset + ", byte #" + byteOffset + ")");
    }
}
