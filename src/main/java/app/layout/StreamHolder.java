/*
 * Holds an optional output stream and an auto-flush flag for its owner document. createWriter
 * wraps both in an OutputTarget, and hasStream reports whether a stream was set. enabled starts as
 * true.
 */
package app.layout;

import java.io.OutputStream;

public class StreamHolder {
    public Document2 owner;
    public OutputStream outputStream;
    public boolean autoFlush;
    public boolean enabled = true;

    public StreamHolder(Document2 owner) {
        this.owner = owner;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public final boolean hasStream() {
        return this.outputStream != null;
    }

    public final OutputTarget createWriter() {
        return new OutputTarget(this.outputStream, this.autoFlush);
    }
}
