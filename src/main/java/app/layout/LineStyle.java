/*
 * Holds an angle, kept in the width span, and a scaled flag, and turns them into either an XML
 * element or a rectangle render sink. apply writes one element with two attributes. createSink
 * rotates the target box about its centre, swaps the box for its rotated bounds, and can stack a
 * transform derived from those bounds on top. equals, hashCode and copy compare or duplicate both
 * fields.
 */
package app.layout;

import app.core.AffineTransform;
import app.core.BoundsEncoder;
import app.core.DoubleHash;
import app.core.FloatBlockHolder;
import app.core.MathUtil;
import app.core.ObjectUtils;
import app.core.PointPacker;
import app.core.ArgChecks;
import app.core.Rect2;
import app.core.RectangleElement;

public class LineStyle implements ElementHandler {
    public TimeSpan width = new TimeSpan();
    public boolean scaled;

    // forDocx: <w14:lin w14:ang="val" w14:scaled="1|0">
    // otherwise: <a:lin ang="val" scaled="1|0">

    @Override
    public final void apply(DocumentPartWriter dw, boolean forDocx) {
        dw.writeLabeled(forDocx ? "w14:lin" : "a:lin");
        dw.writeDoubleValue(forDocx ? "w14:ang" : "ang", width.getMillis());
        dw.writeOnOffAttribute(forDocx ? "w14:scaled" : "scaled", scaled);
        dw.endElement();
    }

    @Override
    public final FloatBlockHolder createSink(Rect2 targetBox, RenderState sc, boolean applyBounds) {
        AffineTransform mat = null;
        // first the angle rotation
        if (!MathUtil.isZero(width.getMinutes())) {
            mat = new AffineTransform();
            // This is the centre of the box: left 0, right 10, top 0 and bottom 4 give (5, 2),
            // packed into one long.
            long center = PointPacker.packFloats((targetBox.getLeft() + targetBox.getRight()) / 2.0F, (targetBox.getTop() + targetBox.getBottom()) / 2.0F);
            mat.rotateAroundPoint((float) width.getMinutes(), center);
        }
        // then the rotated bounds, with zero sizes replaced by 1
        if (mat != null) {
            Rect2 bbox = BoundsEncoder.transformBounds(targetBox, mat);
            float effectiveWidth = (MathUtil.isNearlyZero(bbox.getWidth())) ?
                    1 : bbox.getWidth();
            float effectiveHeight = (MathUtil.isNearlyZero(bbox.getHeight())) ?
                    1 : bbox.getHeight();
            targetBox = new Rect2(bbox.getX(), bbox.getY(), effectiveWidth, effectiveHeight);
        }
        RectangleElement se = new RectangleElement(targetBox);
        // mat stays null when the angle is zero, so the element then carries no rotation.
        se.setTransform(mat);

        if (applyBounds) {
            AffineTransform mat2 = TimeValueFactory.create(sc, BoundsEncoder.encode(targetBox));
            // With no rotation, the bounds transform is used directly; otherwise it is
            // concatenated after the rotation.
            if (se.getTransform() == null) {
                se.setTransform(mat2);
            } else {
                se.getTransform().concatenate(mat2, 1);
            }
        }

        return se;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        // Differing classes or hash codes end the comparison before any field is read.
        if (!ArgChecks.haveSameClassAndHash(this, o)) return false;
        LineStyle lineFill = (LineStyle) o;
        return lineFill.scaled == scaled && ObjectUtils.equalsSafe(lineFill.width, width);
    }

    @Override
    public final boolean isEmpty() {
        // Reports non-empty for every value, including a zero angle.
        return false;
    }

    @Override
    public final ElementHandler copy() {
        LineStyle copy = new LineStyle();
        // The TimeSpan reference is shared, so a change made to the span object through one
        // instance is seen through the other.
        copy.width = width;
        copy.scaled = scaled;
        return copy;
    }

    @Override
    public int hashCode() {
        int result = 0;
        result ^= DoubleHash.hashValue(width.getMillis());
        result ^= DoubleHash.hashFlag(scaled);
        return result;
    }

    public final void setScaled(boolean scaled) {
        this.scaled = scaled;
    }

    public final TimeSpan getWidth() {
        return width;
    }

    @Override
    public final void flush(RenderState m0) {
        // Nothing to do here.
    }

    public final void setWidth(TimeSpan width) {
        this.width = width;
    }

    public final boolean isScaled() {
        return scaled;
    }
}
