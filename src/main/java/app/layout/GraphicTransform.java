/*
 * Tracks how a box is placed, scaled, flipped and rotated as it is nested inside parent
 * transforms. transform(box) derives a child from this object: it moves the child's target box by
 * the displacement that matrixBackup gives its centre, scales it by the accumulated factors, then
 * chains pivotMatrix, offsetX and the signed scales. buildMatrix and computeDelta turn the stored
 * state into AffineTransforms around the source box's anchor point. Packed points keep x as float
 * bits in the low 32 bits and y through PointPacker.unpackY. Source and target boxes are recreated
 * by their getters whenever a field is null.
 */
package app.layout;

import app.core.AffineTransform;
import app.core.MathUtil;
import app.core.PointPacker;

public final class GraphicTransform {
    /**
     * Signed scales start at 1; transform negates them for each axis that the child's orientation
     * flips.
     */
    public double scaleX = 1.0d;
    public double scaleY = 1.0d;
    /**
     * Accumulated matrix: each child starts from a copy of its parent's pivotMatrix and
     * concatenates its own target box transform.
     */
    public AffineTransform pivotMatrix;
    /**
     * Moves a child's centre in transform; a child replaces it only when its target is a
     * Rectangle, and otherwise keeps the fresh AffineTransform made in the constructor.
     */
    public AffineTransform matrixBackup;
    /**
     * Accumulated scale factors, both 1 at the root and multiplied by each nested box's scales.
     */
    public double widthFactor;
    public double heightFactor;
    public PositionedBox sourceTransform;
    public PositionedBox targetTransform;
    /**
     * Accumulated angle value, which buildMatrix passes through MathUtil.toRadians when rotation
     * is requested.
     */
    public double offsetX;

    public GraphicTransform() {
        this(new PositionedBox());
    }

    /**
     * Source and target both start from the given box; transform then moves and scales only the
     * target.
     */
    public GraphicTransform(PositionedBox positionedBox) {
        this.pivotMatrix = new AffineTransform();
        this.matrixBackup = new AffineTransform();
        this.widthFactor = 1.0d;
        this.heightFactor = 1.0d;
        this.sourceTransform = positionedBox;
        this.targetTransform = positionedBox.copy();
    }

    /**
     * True when getMinutes lies in [45,135) or [225,315); for example, 90 is vertical and 180 is
     * not, and transform swaps the width and height factors for vertical boxes.
     */
    public static boolean isVertical(TimeSpan timeSpan) {
        double minutes = timeSpan.getMinutes();
        return (minutes >= 45.0d && minutes < 135.0d) || (minutes >= 225.0d && minutes < 315.0d);
    }

    public final GraphicTransform transform(PositionedBox positionedBox) {
        GraphicTransform graphicTransform = new GraphicTransform(positionedBox);
        // Shifts the child's target by how far matrixBackup moves its centre; a centre at (10,20)
        // mapped to (13,18) gives a translation of (3,-2).
        long centerPoint = graphicTransform.getTargetTransform().getCenterPoint();
        long transformPoint = this.matrixBackup.transformPoint(centerPoint);
        float x = Float.intBitsToFloat((int) transformPoint) - Float.intBitsToFloat((int) centerPoint);
        float y = PointPacker.unpackY(transformPoint) - PointPacker.unpackY(centerPoint);
        graphicTransform.getTargetTransform().translate(x, y);
        if (isVertical(graphicTransform.getSourceTransform().getMatrix())) {
            graphicTransform.getTargetTransform().scale(this.heightFactor, this.widthFactor);
        } else {
            graphicTransform.getTargetTransform().scale(this.widthFactor, this.heightFactor);
        }
        // In both branches, widthFactor takes the source's getScaleY and heightFactor its
        // getScaleX; only this object's factors swap for vertical boxes.
        if (isVertical(graphicTransform.getSourceTransform().getMatrix())) {
            graphicTransform.widthFactor = this.heightFactor * graphicTransform.getSourceTransform().getScaleY();
            graphicTransform.heightFactor = this.widthFactor * graphicTransform.getSourceTransform().getScaleX();
        } else {
            graphicTransform.widthFactor = this.widthFactor * graphicTransform.getSourceTransform().getScaleY();
            graphicTransform.heightFactor = this.heightFactor * graphicTransform.getSourceTransform().getScaleX();
        }
        PositionedBox targetTransform2 = graphicTransform.getTargetTransform();
        // The source is also cast to Rectangle, so a Rectangle target needs a Rectangle source.
        if (targetTransform2 instanceof Rectangle) {
            Rectangle rectangle = (Rectangle) targetTransform2;
            Rectangle rectangle2 = (Rectangle) graphicTransform.getSourceTransform();
            float x2 = Float.intBitsToFloat((int) rectangle.getCenter()) - Float.intBitsToFloat((int) rectangle2.getCenter());
            float y2 = PointPacker.unpackY(rectangle.getCenter()) - PointPacker.unpackY(rectangle2.getCenter());
            double d = graphicTransform.widthFactor;
            double d2 = graphicTransform.heightFactor;
            AffineTransform affineMatrix = new AffineTransform();
            long center = rectangle.getCenter();
            long pivot = rectangle.getCenterPoint();
            affineMatrix.translateWith(-Float.intBitsToFloat((int) center), -PointPacker.unpackY(center), 1);
            affineMatrix.scaleWith((float) d, (float) d2, 1);
            affineMatrix.translateWith(Float.intBitsToFloat((int) pivot), PointPacker.unpackY(pivot), 1);
            graphicTransform.matrixBackup = affineMatrix;
            // This runs after the assignment but on the same object, so the stored matrixBackup
            // also carries the drift between the target and source centres.
            affineMatrix.translateWith(x2, y2, 0);
            rectangle.captureBase();
        }
        AffineTransform buildTransform = graphicTransform.getTargetTransform().buildTransform();
        // The child copies the parent's pivotMatrix before concatenating, so the parent's matrix
        // is not changed.
        graphicTransform.pivotMatrix = this.pivotMatrix.copy();
        graphicTransform.pivotMatrix.concatenate(buildTransform, 0);
        // Orientation 1 flips x, 2 flips y and 3 flips both; parent scales (1,-1) with orientation
        // 3 give the child (-1,1).
        int orientation = graphicTransform.getSourceTransform().getOrientation();
        boolean z = orientation == 1 || orientation == 3;
        boolean z2 = orientation == 2 || orientation == 3;
        double normalizedValue = graphicTransform.getSourceTransform().getMatrix().getNormalizedValue();
        double d3 = this.scaleX;
        double d4 = this.scaleY;
        // This uses the parent's scales before flipping: a parent offset of 10, a normalized value
        // of 30 and scales (1,-1) give 10 + 30*1*-1 = -20.
        graphicTransform.offsetX = this.offsetX + (normalizedValue * d3 * d4);
        graphicTransform.scaleX = d3 * (z ? -1.0d : 1.0d);
        graphicTransform.scaleY = d4 * (z2 ? -1.0d : 1.0d);
        return graphicTransform;
    }

    /**
     * Appends steps in order: shift by the source anchor divided by (f,f2), scale by each factor
     * times f or f2, apply the signed scales, optionally rotate by offsetX, and shift back by the
     * anchor. An f or f2 of 0 makes the first shift infinite or NaN.
     */
    public final AffineTransform buildMatrix(float f, float f2, boolean z) {
        AffineTransform affineMatrix = new AffineTransform();
        float x = Float.intBitsToFloat((int) getSourceTransform().getAnchorPoint());
        float y = PointPacker.unpackY(getSourceTransform().getAnchorPoint());
        affineMatrix.translateWith(-(x / f), -(y / f2), 1);
        affineMatrix.scaleWith((float) (this.widthFactor * f), (float) (this.heightFactor * f2), 1);
        affineMatrix.scaleWith((float) this.scaleX, (float) this.scaleY, 1);
        if (z) {
            affineMatrix.rotateWith((float) MathUtil.toRadians(this.offsetX), 1);
        }
        affineMatrix.translateWith(x, y, 1);
        return affineMatrix;
    }

    public final void setOffsetX(double d) {
        this.offsetX = d;
    }

    public final void setScaleY(double d) {
        this.scaleY = d;
    }

    public final void setScaleX(double d) {
        this.scaleX = d;
    }

    /**
     * Replaces a null field with a new default box, so callers always receive a box.
     */
    public final PositionedBox getSourceTransform() {
        if (this.sourceTransform == null) {
            this.sourceTransform = new PositionedBox();
        }
        return this.sourceTransform;
    }

    /**
     * Top edge of the transformed box.
     */
    public final double getTop() {
        return getTargetTransform().getY();
    }

    public final double getLeft() {
        return getTargetTransform().getX();
    }

    /**
     * Top edge plus height of the transformed box.
     */
    public final double getBottom() {
        return getTargetTransform().getY() + getTargetTransform().getHeight();
    }

    public final double getOffsetX() {
        return this.offsetX;
    }

    public final double getScaleY() {
        return this.scaleY;
    }

    public final double getScaleX() {
        return this.scaleX;
    }

    /**
     * Combines two shifts: first, how far pivotMatrix moves the target centre away from the source
     * centre; second, the step from the source anchor to the source centre.
     */
    public final AffineTransform computeDelta() {
        long centerPoint = getSourceTransform().getCenterPoint();
        long centerPoint2 = getTargetTransform().getCenterPoint();
        long transformPoint = this.pivotMatrix.transformPoint(centerPoint2);
        AffineTransform affineMatrix = new AffineTransform();
        affineMatrix.translate(Float.intBitsToFloat((int) transformPoint) - Float.intBitsToFloat((int) centerPoint), PointPacker.unpackY(transformPoint) - PointPacker.unpackY(centerPoint));
        float x = Float.intBitsToFloat((int) getSourceTransform().getAnchorPoint());
        float y = PointPacker.unpackY(getSourceTransform().getAnchorPoint());
        affineMatrix.translate(Float.intBitsToFloat((int) centerPoint) - x, PointPacker.unpackY(centerPoint) - y);
        return affineMatrix;
    }

    public final PositionedBox getTargetTransform() {
        if (this.targetTransform == null) {
            this.targetTransform = new PositionedBox();
        }
        return this.targetTransform;
    }
}
