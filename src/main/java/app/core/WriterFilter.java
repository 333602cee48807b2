package app.core;

import java.io.UnsupportedEncodingException;
import java.io.Writer;

/** Writes characters to a stream. */
public interface WriterFilter
{
    /** Sets a {@code Writer} that appends data to a stream.
     * @param writer The Writer to wrap.
     * @return A Writer that writes characters to the stream in a specific code page.
     */
    public Writer wrap(Writer writer) throws UnsupportedEncodingException;
}
