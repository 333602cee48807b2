package app.layout;

import app.core.FloatBits;

/**
 * Layout helpers for text boxes.
 */
public final class LayoutUtil {
    private LayoutUtil() {
    }

    /**
     * The text area of each text box in a linked chain, in points, packed as (width, height): the
     * box size less its internal margins (keys 900 left, 901 top, 903 right, 902 bottom, in EMU).
     * Text flows from one box to the next, so every box gets its own height as the limit. A
     * margin larger than the box gives 0.
     */
    public static long[] computeOffsets(GridSpec[] specs) {
        long[] values = new long[specs.length];
        for (int i = 0; i < specs.length; i++) {
            DrawingShape shape = (DrawingShape) specs[i];
            double rightMargin = (double) ((Integer) shape.get(903)) / 12700.0;
            double width = shape.getWidth() - shape.getLeftMargin() - rightMargin;
            double height = shape.getHeight() - shape.getTopMargin() - shape.getBottomMargin();
            values[i] = FloatBits.packFloats((float) Math.max(0.0, width), (float) Math.max(0.0, height));
        }
        return values;
    }
}
