/*
 * Passes text and single characters to an Output that encodes them with windowsCharset through a
 * 0x1000 buffer over the given stream. ByteBuffer2 objects bypass that buffer and are written
 * straight to the underlying stream.
 */
package app.layout;

import app.core.ByteBuffer2;
import app.core.Output;
import app.core.OutputPosition;

public final class BufferedCharWriter extends TextSink {

    public Output writer;

    public BufferedCharWriter(OutputPosition stream) throws Exception {
        this(stream, (byte)0);
    }

    public BufferedCharWriter(final OutputPosition stream, byte unused) throws Exception {
        writer = new Output(stream, windowsCharset, 0x1000);
    }

    @Override
    public final void flush() throws Exception {
        writer.flush();
    }

    @Override
    public final void writeText(final String text) throws Exception {
        writer.writeString(text);
    }

    @Override
    public final void writeObject(final ByteBuffer2 obj) throws Exception {
        // Writes to the base stream directly rather than through writer. Text still held in
        // writer's buffer is flushed first.
        writer.flush();
        obj.writeTo(writer.getBaseStream());
    }

    @Override
    public final void writeChar(final char c) throws Exception {
        writer.writeChar(c);
    }
}
