/*
 * Holds a sink, an append flag and a name for one output. stream starts null, so isOpen is false
 * until it is assigned; createStream wraps the current stream and flushed flag.
 */
package app.layout;

import java.io.OutputStream;

public class OutputTarget2 {
    public boolean flushed;
    public String name;
    public boolean append;
    public OutputStream stream;
    public DrawingElement sink;

    public OutputTarget2(DrawingElement sink, boolean append, String name) {
        this.sink = sink;
        this.append = append;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public final boolean isOpen() {
        return stream != null;
    }

    public final OutputTarget createStream() {
        return new OutputTarget(stream, flushed);
    }
}
