/*
 * Abstract byte source that subclasses name, size and write out; createBuffer captures that output
 * in a new buffer, and release just delegates to close.
 */
package app.core;

import java.io.Closeable;
import java.io.IOException;

public abstract class AbstractDataSource implements Closeable {
    @Override
    public abstract void close() throws IOException;

    public abstract String getName();

    public abstract int getLength();

    public abstract boolean isAvailable() throws Exception;

    public abstract void writeTo(OutputPosition raf) throws Exception;

    public ByteBuffer2 createBuffer() throws Exception {
        ByteBuffer2 buffer = new ByteBuffer2();
        writeTo(buffer);
        // Appends a zero long after whatever writeTo produced, before the buffer is returned.
        buffer.writeLong(0L);
        return buffer;
    }

    public void release() throws IOException {
        close();
    }
}
