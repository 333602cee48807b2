/*
 * A line shape that stacks child SpacingMetrics along a running float offset. attachChild
 * recomputes the line's rectangle to cover the child, tags the child with the current offset and
 * line height, appends it and advances the offset by the child's base size. position2 follows the
 * offset past non-table children. copyWith packs position2, or 0, with the line's bottom plus a
 * gap to start the next shape.
 */
package app.layout;

import app.core.Rect2;
import app.core.PointPacker;

public final class FloatLine extends ShapeBase2 {

    // ============================================================
    // Fields
    // ============================================================

    public float position2;

    // ============================================================
    // Constructor
    // ============================================================

    public FloatLine(long i) {
        super(i);
        // The cast keeps only the low 32 bits of i, and their bit pattern becomes position2.
        position2 = Float.intBitsToFloat((int) i);
    }

    // ============================================================
    // Public methods
    // ============================================================

    @Override
    public final void attachChild(SpacingMetrics image3) {
        setPosition(getChildPosition(image3));
        image3.setExtra(PointPacker.packFloats(getOffset(), getPosition().getHeight()));
        getChildren().add(image3);
        float oldv = getOffset();
        setOffset(getOffset() + image3.getBaseSize());
        // Example: offset 10 and base size 5 leave position2 at 15 for a plain child but at 10 for
        // a table child.
        if (!image3.isTable()) {
            position2 = getOffset();
        } else {
            position2 = oldv;
        }
    }

    @Override
    public final Rect2 getChildPosition(SpacingMetrics image2) {
        // Example: left 0, right 20, offset 15 and a visible child of scaled height 10 give op 0,
        // nOp 25 and span k 25. A hidden child keeps 0 and 20.
        float l1 = Math.max(getPosition().getWidth(), image2.getScaledWidth());
        float op = getPosition().getLeft();
        float nOp = getPosition().getRight();

        if (image2.isVisible()) {
            op = Math.min(op, getOffset());
            nOp = Math.max(nOp, getOffset() + image2.getScaledHeight());
        }
        float k = nOp - op;
        return new Rect2(op, getPosition().getHeight(), k, l1);
    }

    @Override
    public final ShapeBase2 copyWith(boolean b, float f1) {
        // true returns a FloatWrapper carrying position2. false returns a fresh FloatLine whose
        // first packed value is 0.
        if (b) {
            return new FloatWrapper(PointPacker.packFloats(position2, getPosition().getBottom() + f1));
        } else {
            return new FloatLine(PointPacker.packFloats(0.0f, getPosition().getBottom() + f1));
        }
    }
}
