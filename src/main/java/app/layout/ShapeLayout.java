/*
 * Derives two rectangles around a label's anchor box from its arc placement and uses them to
 * compute start and end offsets for the label. The constructor normalizes the arc's start and
 * sweep. It builds textArea, the anchor box shrunk by the label's size, and shapeArea, the box
 * grown by it. fitWithinBounds turns both into offsets at the label angle, which is corrected for
 * near-square boxes, then tests the placed label's corners against the sector.
 */
package app.layout;

import app.core.PropertyStore;
import app.core.BoundsEncoder;
import app.core.MathUtil;
import app.core.PointPacker;
import app.core.Rect2;
import app.layout.LongRef;

/**
 * Computes the areas of a label that is placed along an arc.
 */
public final class ShapeLayout {
    public LabelPlacement shape;
    public Rect2 textArea;
    public Rect2 shapeArea;
    public double minX;
    public double maxX;
    public double angle;

    public ShapeLayout(LabelPlacement shape)
    {
        this.shape = shape;
        double startAngle = this.shape.getStartAngle();
        double sweepAngle = this.shape.getSweepAngle();
        // A negative sweep becomes a positive one that starts at its other end: start 90 with
        // sweep −30 becomes start 60 with sweep 30.
        if (sweepAngle < 0) {
            startAngle += sweepAngle;
            sweepAngle = Math.abs(sweepAngle);
        }
        // minX and maxX hold the arc's normalized start and end angles, not x coordinates.
        this.minX = MathUtil.normalizeAngle(startAngle);
        this.angle = this.shape.getAngle();
        this.maxX = MathUtil.normalizeAngle(this.minX + sweepAngle);
        Rect2 bounds = this.shape.getBounds();
        float gap = this.shape.getLabelGap();
        // adj is the label's diagonal plus half the gap: bounds of 30×40 with gap 10 give 50 + 5 =
        // 55.
        float adj = (float) Math.sqrt((bounds.getWidth() * bounds.getWidth()) + (bounds.getHeight() * bounds.getHeight())
            ) + (gap / 2f);

        Rect2 boundBox = this.shape.getAnchorBox();
        // A box that is square within 1 is inset by adj/2 on every side: a 200×200 box with adj 55
        // gives a 145×145 area. Otherwise the vertical inset is the label height plus the gap on
        // each side.
        if (MathUtil.almostEqual(boundBox.getWidth(), boundBox.getHeight(), 1)) {
            this.textArea = new Rect2(
                    boundBox.getX() + (adj / 2f),
                    boundBox.getY() + (adj / 2f),
                    boundBox.getWidth() - adj,
                    boundBox.getHeight() - adj
                );
        } else {
            this.textArea = new Rect2(
                    boundBox.getX() + (adj / 2f),
                    boundBox.getY() + (bounds.getHeight() + gap),
                    boundBox.getWidth() - adj,
                    boundBox.getHeight() - ((bounds.getHeight() + gap) * 2f)
                );
        }

        // Layout Area
        bounds = this.shape.getBounds();
        boundBox = this.shape.getAnchorBox();
        float labelWidth = bounds.getWidth() + (this.shape.getLabelGap() * 2f);
        float labelHeight = bounds.getHeight() + (this.shape.getLabelGap() * 2f);
        // The box grows by the label size plus twice the gap, half on each side: width 30 with gap
        // 10 extends it 25 left and 25 right.
        this.shapeArea = new Rect2(
                boundBox.getX() - labelWidth / 2f,
                boundBox.getY() - labelHeight / 2f,
                boundBox.getWidth() + labelWidth,
                boundBox.getHeight() + labelHeight
            );
    }

    public static double signedOffset(double start, double offset)
    {
        double s = MathUtil.normalizeAngle(start);
        double o = MathUtil.normalizeAngle(offset);
        double c1 = MathUtil.normalizeAngle(o - s);
        double c2 = MathUtil.normalizeAngle(s - o);
        // Normalizes the forward difference o−s and the backward difference s−o, then returns the
        // smaller one, negated when the backward difference is shorter, so the sign gives the
        // direction.
        return c1 > c2 ? -c2 : c1;
    }

    public static long computeOffsetTicks(Rect2 measured, double labelGap) {
        // Wraps the rect and the given value in a PropertyStore and returns its packed end point;
        // callers pass a label angle here.
        PropertyStore arc = new PropertyStore(measured, 0, labelGap);
        return arc.getEndPoint();
    }

    public static Rect2 getBoundsAt(LabelPlacement labelPlacement,
                                    long offsetTicks) {
        return labelPlacement.computeOffset(offsetTicks, 0).transformBounds(labelPlacement.getBounds());
    }

    /**
     * Computes offsets in radians needed to fit an outer label rectangle (bounds) inside a circle.
     *
     * @param labelPlacement The label wrapper (location, angle, bounds).
     * @param startOut       Output slot for start offset.
     * @param endOut         Output slot for end offset.
     * @return whether all four corners of the placed label lie inside the sector.
     */
    public static boolean fitWithinBounds(LabelPlacement labelPlacement, LongRef startOut, LongRef endOut)
    {
        ShapeLayout curveRect = new ShapeLayout(labelPlacement);

        double radOffset = 0;
        // Only near-square anchor boxes get an angle correction. The label is placed at the
        // textArea offset, and each corner's angle from the bounds key is measured against the
        // arc's start for minOffset and its end for maxOffset.
        if (MathUtil.almostEqual(
                curveRect.shape.getAnchorBox().getWidth(),
                curveRect.shape.getAnchorBox().getHeight(), 1)
            ) {
            long offsetTicks = computeOffsetTicks(curveRect.textArea, curveRect.angle);
            Rect2 boundingRect = getBoundsAt(curveRect.shape, offsetTicks);
            double[] degrees = new double[]{
                // top-left corner
                ArcRenderer.angleBetween(PointPacker.packFloats(boundingRect.getLeft(),
                        boundingRect.getTop()), curveRect.shape.getBoundsKey()),
                // bottom-left corner
                ArcRenderer.angleBetween(PointPacker.packFloats(boundingRect.getLeft(),
                        boundingRect.getBottom()), curveRect.shape.getBoundsKey()),
                // top-right corner
                ArcRenderer.angleBetween(PointPacker.packFloats(boundingRect.getRight(),
                        boundingRect.getTop()), curveRect.shape.getBoundsKey()),
                // bottom-right corner
                ArcRenderer.angleBetween(PointPacker.packFloats(boundingRect.getRight(),
                        boundingRect.getBottom()), curveRect.shape.getBoundsKey())
            };
            double minOffset = Double.MAX_VALUE;
            double maxOffset = -Double.MAX_VALUE;
            for (int i = 0; i < 4; i += 1) {
                minOffset = Math.min(minOffset, signedOffset(curveRect.minX, degrees[i]));
                maxOffset = Math.max(maxOffset, signedOffset(curveRect.maxX, degrees[i]));
            }

            // The midpoint of the two extremes: −0.2 and 0.4 give 0.1, which is subtracted from
            // the label angle below.
            radOffset = (maxOffset + minOffset) / 2f;
        }

        // The start offset comes from textArea and the end offset from shapeArea, both at the same
        // corrected angle.
        startOut.setValue(computeOffsetTicks(curveRect.textArea, (curveRect.angle - radOffset)));
        endOut.setValue(computeOffsetTicks(curveRect.shapeArea, (curveRect.angle - radOffset)));

        LabelPlacement labelPlacement1 = curveRect.shape;
        Rect2 obj = getBoundsAt(labelPlacement1, startOut.getValue());
        long textArea1 = labelPlacement1.getBoundsKey();
        double mx = labelPlacement1.getStartAngle();
        double xPos = labelPlacement1.getSweepAngle();
        float boundWidth = labelPlacement1.getHalfWidth();
        float w = labelPlacement1.getHalfHeight();
        long[] bounds = BoundsEncoder.toCorners(obj);

        // True only when all four corners of the label, placed at the start offset, pass the
        // sector test with the label's half width and half height.
        return ArcRenderer.isInsideSectorWithWidth(bounds[0], textArea1, mx, xPos, boundWidth, w,
            0, 0) && ArcRenderer.isInsideSectorWithWidth(bounds[1], textArea1, mx, xPos, boundWidth, w,
            0, 0) && ArcRenderer.isInsideSectorWithWidth(bounds[2], textArea1, mx, xPos, boundWidth, w,
            0, 0) && ArcRenderer.isInsideSectorWithWidth(bounds[3], textArea1, mx, xPos, boundWidth, w,
            0, 0);
    }
}
