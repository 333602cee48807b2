/*
 * Element with type code 6 that computes nothing itself: execution and processing both go to the
 * content element of the render state's current context, so its result depends on the state it
 * runs in.
 */
package app.layout;

import app.core.Color2;
import app.core.TextSink;

/**
 * Element that delegates to the element resolved from the render state's context.
 */
public final class DelegatingReader extends Element2 {
    @Override
    public final int getTypeCode() {
        return 6;
    }

    @Override
    public final Element2 duplicate() {
        // The class has no fields, so a fresh instance is a complete duplicate.
        return new DelegatingReader();
    }

    @Override
    public final Color2 executeWith(RenderState state) throws Exception {
        return state.getContext().getContent().executeWith(state);
    }

    @Override
    public final app.core.GraphicsObject process(RenderState state) throws Exception {
        return state.getContext().getContent().process(state);
    }
}
