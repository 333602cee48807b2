package app.core;

/**
 * The horizontal rectangle gradient of an EMF gradient fill: each rectangle shades from the
 * colour of its left vertex to the colour of its right vertex.
 */
public final class RectGradient extends IndexedAnnotationFactory {

    @Override
    public final RectangleElement createStyle(long start, long end, Color2 bg1, Color2 bg2) {
        // Each packed point keeps the X float bits in its low 32 bits. Y comes from PointPacker.
        Rect2 rect2 = Rect2.fromCorners(Float.intBitsToFloat((int) start), PointPacker.unpackY(start), Float.intBitsToFloat((int) end),
                PointPacker.unpackY(end));
        // When the first vertex is right of the second, the colours swap so the shading still
        // runs from the first vertex's colour.
        Color2 left = rect2.getWidth() > 0.0F ? bg1 : bg2;
        Color2 right = rect2.getWidth() > 0.0F ? bg2 : bg1;
        return new RectangleElement(MathUtil.toBounds(rect2), left, right);
    }

    /** The shading already runs along x, so the rectangle keeps its place. */
    @Override
    public final AffineTransform createPath(Rect2 absolute) {
        return new AffineTransform();
    }
}
