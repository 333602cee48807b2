/*
 * Answers InputStream calls from the wrapped OutputPosition's position, length and read methods.
 * mark stores the current position in markPosition, and reset moves the stream back to it.
 */
package app.core;

import java.io.IOException;
import java.io.InputStream;

/**
 * Adapts a OutputPosition to InputStream. Any failure is rethrown as an IOException that keeps
 * only the message, not the cause.
 */
public final class FontInputStream extends InputStream {
    public OutputPosition stream;
    public long markPosition;

    public FontInputStream(OutputPosition source) {
        // -1 means no mark, so reset does nothing until mark has succeeded.
        markPosition = -1L;
        stream = source;
    }

    @Override
    public final int available() throws IOException {
        try {
            // The bytes left are length minus position, narrowed to int by the cast.
            return (int) (stream.getLength() - stream.getPosition());
        } catch (Exception e) {
            throw new IOException(e.getMessage());
        }
    }

    @Override
    public final void close() throws IOException {
        try {
            stream.close();
        } catch (Exception e) {
            throw new IOException(e.getMessage());
        }
    }

    @Override
    public final synchronized void mark(int readLimit) {
        try {
            // readLimit is ignored, so the mark holds over any distance; if reading the position
            // fails, the previous mark stays.
            markPosition = stream.getPosition();
        } catch (Exception ignored) { }
    }

    @Override
    public final boolean markSupported() {
        return true;
    }

    @Override
    public final int read() throws IOException {
        try {
            return stream.readUnsigned();
        } catch (Exception e) {
            throw new IOException(e.getMessage());
        }
    }

    @Override
    public final synchronized void reset() throws IOException {
        long position = markPosition;
        if (position > -1L) {
            try {
                // Moves back to the mark through writeLong; any failure is swallowed, so reset
                // never throws from here.
                stream.writeLong(position);
            } catch (Exception ignored) { }
        }
    }

    @Override
    public final long skip(long bytes) throws IOException {
        try {
            long before = stream.getPosition();
            // Returns the distance the position actually moved, measured before and after, rather
            // than the requested count.
            long after = stream.align(bytes, 1);
            return after - before;
        } catch (Exception e) {
            throw new IOException(e.getMessage());
        }
    }

    @Override
    public final int read(byte[] buffer, int offset, int length) throws IOException {
        if (length == 0) {
            return 0;
        }
        try {
            int result = stream.read(buffer, offset, length);
            // A stream read of 0 bytes is reported as -1, end of stream; a request for zero bytes
            // already returned 0 above.
            return result != 0 ? result : -1;
        } catch (Exception e) {
            throw new IOException(e.getMessage());
        }
    }
}
