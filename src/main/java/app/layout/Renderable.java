package app.layout;

import app.core.ByteBlob;
import app.core.LayoutRect;

/**
 * Drawable item: render writes into the stream within rect, and copy returns another Renderable.
 */
public interface Renderable {
    void render(ByteBlob stream, RenderState state, LayoutRect rect);

    Renderable copy();

    int getPriority();

    void applyTo(DocumentPartWriter documentPart);

}
