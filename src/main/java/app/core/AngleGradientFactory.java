/*
 * Builds the fill element and the placement transform for a two-colour gradient over a rectangle.
 * createStyle unpacks two packed points into a rectangle and orders the colours by the sign of its
 * height. createPath moves the rectangle's corner to the origin, turns it a quarter turn, shifts
 * it by its height, scales it to swap its proportions and moves it back.
 */
package app.core;

public final class AngleGradientFactory extends app.core.IndexedAnnotationFactory {

    @Override
    public final app.core.RectangleElement createStyle(long start, long end, app.core.Color2 bg1, app.core.Color2 bg2)
    {
        // Each long packs one point: the low 32 bits hold the bit pattern of the x float, read
        // back with Float.intBitsToFloat, and PointPacker.unpackY supplies y.
        app.core.Rect2 rect2 = app.core.Rect2.fromCorners(Float.intBitsToFloat((int) start), app.core.PointPacker.unpackY(start), Float.intBitsToFloat((int) end),
                app.core.PointPacker.unpackY(end));
        // A zero or negative height swaps the two colours.
        app.core.Color2 bg1f = rect2.getHeight() > 0.0F ? bg1 : bg2;
        app.core.Color2 bg2f = rect2.getHeight() > 0.0F ? bg2 : bg1;
        return new app.core.RectangleElement(app.core.MathUtil.toBounds(rect2), bg1f, bg2f);
    }

    @Override
    public final app.core.AffineTransform createPath(app.core.Rect2 absolute)
    {
        app.core.AffineTransform m = new app.core.AffineTransform();
        m.translateWith(-Float.intBitsToFloat((int) absolute.getPositionBits()), -app.core.PointPacker.unpackY(absolute.getPositionBits()), 1);
        m.rotateWith(90F, 1);
        m.translateWith(absolute.getHeight(), 0.0F, 1);
        // A zero width or height makes these float factors infinite or NaN rather than throwing.
        m.scaleWith(absolute.getWidth() / absolute.getHeight(), absolute.getHeight() / absolute.getWidth(), 1);
        m.translateWith(Float.intBitsToFloat((int) absolute.getPositionBits()), app.core.PointPacker.unpackY(absolute.getPositionBits()), 1);
        return m;
    }
}
