package app.core;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Adapts an OutputPosition to OutputStream: bytes are written at the stream's current position.
 * Any failure is rethrown as an IOException that keeps only the message.
 */
public final class SinkOutputStream extends OutputStream {
    public OutputPosition stream;

    public SinkOutputStream(OutputPosition sink) {
        stream = sink;
    }

    public final OutputPosition getStream() {
        return stream;
    }

    @Override
    public final void write(int b) throws IOException {
        try {
            stream.writeByte((byte) b);
        } catch (Exception e) {
            throw new IOException(e.getMessage());
        }
    }

    @Override
    public final void write(byte[] buffer, int offset, int count) throws IOException {
        try {
            stream.write(buffer, offset, count);
        } catch (Exception e) {
            throw new IOException(e.getMessage());
        }
    }

    @Override
    public final void flush() throws IOException {
        try {
            stream.flush();
        } catch (Exception e) {
            throw new IOException(e.getMessage());
        }
    }

    /**
     * Closing flushes but leaves the stream open; its owner closes it.
     */
    @Override
    public final void close() throws IOException {
        flush();
    }
}
