package app.layout;

import app.core.FloatBlockHolder;
import app.core.Rect2;

/**
 * Content that can be copied, laid out with a render state and written to a document part.
 */
public interface ElementHandler {
    void flush(RenderState s) throws Exception;

    boolean isEmpty();

    ElementHandler copy();

    void apply(DocumentPartWriter p, boolean shared);

    FloatBlockHolder createSink(Rect2 pt, RenderState rs, boolean nested);
}
