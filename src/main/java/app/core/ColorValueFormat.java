package app.core;

import java.util.Collections;

/**
 * Converts the colours of a rendered picture for a rendering that asks for gray: every bitmap,
 * text colour and brush of the tree goes through the grayscale filter.
 */
public final class ColorValueFormat {
    private ColorValueFormat() {
    }

    /** Grays the tree in place and returns it. */
    public static GraphicsState6 convertColor(GraphicsState6 root) throws Exception {
        root.accept(new CompositeOp(Collections.<Filter>singletonList(new OperationFilter())));
        return root;
    }
}
