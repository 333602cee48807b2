package app.core;

import java.io.InputStream;

/**
 * A stream reading a part of another one. It knows how many bytes it may still give (getLimit),
 * and when it has reached its own end it lets an enclosing indefinite-length stream look for its
 * end-of-contents marker again (onEnd).
 */
public abstract class ByteStreamFilter extends InputStream {
    public final InputStream input;

    public final int limit;

    public ByteStreamFilter(InputStream input, int limit) {
        this.input = input;
        this.limit = limit;
    }

    public int getLimit() {
        return this.limit;
    }

    /** Called when this stream's content is used up. */
    public void onEnd() {
        if (this.input instanceof LookaheadStream) {
            ((LookaheadStream) this.input).enabled = true;
        }
    }
}
