package app.layout;

import app.core.AffineTransform;
import app.core.FloatBits;
import app.core.GraphicsState6;

/**
 * Fits a shape to its text (ShapeLayout3): an axis the shape fits to the text takes the measured
 * text size plus the text insets instead of the shape's own size, and the text layer is laid out
 * in the text area the insets leave. The canvas (a ShapeCanvas, TextBoxLayout) holds the text
 * layouts by shape; getObject measures one and getWidth/getHeight then give its size.
 */
public final class FlipHelper {

    /** Insets are DrawingElement properties 4143 left, 4144 top, 4145 right and 4146 bottom. */
    public static final int INSET_LEFT = 4143;
    public static final int INSET_TOP = 4144;
    public static final int INSET_RIGHT = 4145;
    public static final int INSET_BOTTOM = 4146;

    /** Text wrap mode (property 133, RTF WrapText) 2: the text does not wrap. */
    public static final int WRAP_NONE = 2;

    /** The width follows the text: the shape fits its text and the text does not wrap. */
    public static boolean isHorizontalFlip(DrawingShape shape, ShapeCanvas host) {
        return host.isSupported(shape) && shape.isFitShapeToText() && ((Integer) shape.get(133)).intValue() == WRAP_NONE;
    }

    /** The height follows the text whenever the shape fits its text. */
    public static boolean isVerticalFlip(DrawingShape shape, ShapeCanvas host) {
        return host.isSupported(shape) && shape.isFitShapeToText();
    }

    /** The left and right text insets, in points, as (horizontal, vertical) = (left, right). */
    public static Vector2F computeInsets(ChartContext context) {
        DrawingShape shape = context.getModel();
        return new Vector2F(shape.readInsetFloat(INSET_LEFT), shape.readInsetFloat(INSET_RIGHT));
    }

    /**
     * The measured text size plus the insets on both sides, packed as x in the low and y in the
     * high 32 bits.
     */
    public static long computeFlipOffset(ShapeCanvas host, ChartContext context) {
        DrawingShape shape = context.getModel();
        // Measuring happens in getObject; the canvas keeps the size it measured.
        host.getObject(shape);
        float width = host.getWidth() + shape.readInsetFloat(INSET_LEFT) + shape.readInsetFloat(INSET_RIGHT);
        float height = host.getHeight() + shape.readInsetFloat(INSET_TOP) + shape.readInsetFloat(INSET_BOTTOM);
        return FloatBits.packFloats(width, height);
    }

    /**
     * The shape's text laid out in the area its insets leave, placed at the top-left inset; null
     * when the canvas holds no text layout for the shape.
     */
    public static GraphicsState6 buildFlipLayer(ShapeCanvas host, ChartContext context) {
        DrawingShape shape = context.getModel();
        if (!host.isSupported(shape)) {
            return null;
        }
        Object state = host.getObject(shape);
        if (state == null) {
            return null;
        }
        float left = shape.readInsetFloat(INSET_LEFT);
        float top = shape.readInsetFloat(INSET_TOP);
        // The end of the shape's region is its size (ShapeLayout3 reads the width the same way).
        long end = context.getTransform().getEnd();
        float width = Float.intBitsToFloat((int) end) - left - shape.readInsetFloat(INSET_RIGHT);
        float height = FloatBits.unpackHighFloat(end) - top - shape.readInsetFloat(INSET_BOTTOM);
        GraphicsState6 layer = host.createRenderer(state, FloatBits.packFloats(width, height), shape.getScale(), shape.getTextColor());
        if (layer != null && layer.getTransform() == null) {
            AffineTransform offset = new AffineTransform();
            offset.translate(left, top);
            layer.setTransform(offset);
        }
        return layer;
    }
}
