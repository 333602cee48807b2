/*
 * Rescales a graphic together with the rectangle that frames it. scaleTo computes one uniform
 * factor from the old and new sizes and applies it to both through ScaleTransformVisitor.
 * applyScaleFromBounds instead concatenates an affine with separate x and y factors onto the
 * graphic's transform and maps the rectangle's corners through the same matrix. Sizes arrive
 * packed in a long, with the width in the low 32 bits and the height read by
 * FloatBits.unpackHighFloat.
 */
package app.layout;

import app.core.AffineTransform;
import app.core.FloatBits;
import app.core.MathUtil;
import app.core.GraphicsState6;
import app.core.PointPacker;
import app.core.Rect2;
import app.core.ScaleTransformVisitor;
import app.core.UnitConverter2;

public final class FrameResizer {

    public GraphicsState6 graphic;
    public Rect2 rect;

    public FrameResizer(GraphicsState6 graphic, Rect2 rect) {
        this.graphic = graphic;
        this.rect = rect;
    }

    public final void setRect(Rect2 value) {
        this.rect = value;
    }

    public final Rect2 getRect() {
        return rect;
    }

    public final GraphicsState6 getGraphic() {
        return graphic;
    }

    /**
     * oldW and oldH are packed the same way as newSize, so both sizes are checked and unpacked
     * alike; a zero or invalid size on either side falls back to a factor of 1.0.
     */
    public final void scaleTo(float oldW, float oldH, long newSize) throws Exception {
        long currentSize = FloatBits.packFloats(oldW, oldH);
        double scaleFactor;

        boolean invalidDimensions = FloatBits.isZero(currentSize)
                || MathUtil.isInvalid(Float.intBitsToFloat((int) currentSize))
                || MathUtil.isInvalid(FloatBits.unpackHighFloat(currentSize))
                || FloatBits.isZero(newSize)
                || MathUtil.isInvalid(Float.intBitsToFloat((int) newSize))
                || MathUtil.isInvalid(FloatBits.unpackHighFloat(newSize));

        if (invalidDimensions) {
            scaleFactor = 1.0;
        } else {
            double widthScale = Float.intBitsToFloat((int) newSize) / Float.intBitsToFloat((int) currentSize);
            double heightScale = FloatBits.unpackHighFloat(newSize) / FloatBits.unpackHighFloat(currentSize);

            // Picks the smaller factor so the scaled frame fits inside the new size. From 100x50
            // to 200x200, widthScale 2 makes the height 100, which is below 200, so 2 is kept.
            // From 100x100 to 200x100, the height 200 is not below 100, so heightScale 1 is used.
            scaleFactor = widthScale;
            if (!(FloatBits.unpackHighFloat(currentSize) * widthScale < FloatBits.unpackHighFloat(newSize))) {
                scaleFactor = heightScale;
            }
        }

        new ScaleTransformVisitor().applyScale(graphic, scaleFactor);
        rect = ScaleTransformVisitor.scaleRectangle(rect, (float) scaleFactor);
    }

    /**
     * Each packed dimension of scale is converted with UnitConverter2.toEmu and divided by the
     * current rect's width or height, giving independent x and y factors. The rect is then rebuilt
     * from its transformed top-left and bottom-right corners, with the size taken as the
     * difference of the mapped points.
     */
    public final void applyScaleFromBounds(long scale) {
        Rect2 r = rect;
        AffineTransform affine = new AffineTransform(
                UnitConverter2.toEmu(Float.intBitsToFloat((int) scale)) / r.getWidth(),
                0.0f,
                0.0f,
                UnitConverter2.toEmu(FloatBits.unpackHighFloat(scale)) / r.getHeight(),
                0.0f,
                0.0f);

        graphic.getTransform().concatenate(affine, 1);

        long point1 = PointPacker.packFloats(r.getLeft(), r.getTop());
        long point2 = PointPacker.packFloats(r.getRight(), r.getBottom());
        long[] points = new long[]{point1, point2};

        affine.transformArray(points);

        float width = Float.intBitsToFloat((int) points[1]) - Float.intBitsToFloat((int) points[0]);
        float height = PointPacker.unpackY(points[1]) - PointPacker.unpackY(points[0]);
        this.rect = new Rect2(points[0], FloatBits.packFloats(width, height));
    }
}
