package app.core;

import static java.lang.Math.abs;
import static java.lang.Math.atan2;
import static java.lang.Math.cos;
import static java.lang.Math.min;
import static java.lang.Math.signum;
import static java.lang.Math.sin;
import static java.lang.Math.tan;

/**
 * Holds an elliptical arc as packed bounds plus angles in degrees. start packs the bounds position
 * and end packs the bounds size, each as two floats with x or width in the low 32 bits.
 */
public final class PropertyStore {

    public PropertyStore() {
    }

    /**
     * This constructor creates a full ellipse (0 to 360 degrees) inside the
     * specified bounds
     *
     * @param clipRect the bounds of the ellipse
     * @see #PropertyStore(Rect2, double, double)
     */
    public PropertyStore(final Rect2 clipRect) {
        // A 360-degree sweep makes toPath split the ellipse into four 90-degree curves.
        this(clipRect, 0, 360);
    }

    /**
     * This constructor sets current state to the specified values
     *
     * @param clipRect   the bounds of the ellipse
     * @param startAngle start angle in degrees
     * @param sweepAngle sweep angle in degrees
     */
    public PropertyStore(final Rect2 clipRect, final double startAngle, final double sweepAngle) {
        this.start = clipRect.getPositionBits();
        this.end = clipRect.getSizeBits();
        this.startAngle = startAngle;
        this.sweepAngle = sweepAngle;
    }


    /**
     * This constructor sets current state to the specified values
     *
     * @param clipRect   the bounds of the arc
     * @param startAngle start angle in degrees
     * @param sweepAngle sweep angle in degrees
     * @param radiusX    ellipse width used for the angle mapping, or 0 to use the bounds
     * @param radiusY    ellipse height used for the angle mapping, or 0 to use the bounds
     * @see #PropertyStore(Rect2, double, double)
     */
    public PropertyStore(final Rect2 clipRect, final double startAngle, final double sweepAngle, final double radiusX, final double radiusY) {
        this(clipRect, startAngle, sweepAngle);
        this.radiusX = radiusX;
        this.radiusY = radiusY;
    }


    /**
     * @param start The packed position of the bounds
     */
    public final void setStart(final long start) {
        this.start = start;
    }

    public final void setStartAngle(final double startAngle) {
        this.startAngle = startAngle;
    }

    public final void setSweepAngle(final double sweepAngle) {
        this.sweepAngle = sweepAngle;
    }

    public final void setEnd(final long end) {
        this.end = end;
    }


    public final long getEnd() {
        return end;
    }


    public final LongTable2 toPath() {

        float endX = Float.intBitsToFloat((int) end);
        float endY = FloatBits.unpackHighFloat(end);

        // A zero width or height leaves no curve to approximate, so the result is one group of
        // four points: the position twice, then the far corner twice.
        if (endX == 0 || endY == 0) {
            LongTable2 longTable2 = new LongTable2(1);
            long startT = this.start;
            long endT = this.start;
            long middle = PointPacker.packFloats(Float.intBitsToFloat((int) start) + Float.intBitsToFloat((int) end), PointPacker.unpackY(this.start) + FloatBits.unpackHighFloat(end));
            long topMiddle = PointPacker.packFloats(Float.intBitsToFloat((int) start) + Float.intBitsToFloat((int) end), PointPacker.unpackY(this.start) + FloatBits.unpackHighFloat(end));
            longTable2.setAll(startT, endT, middle, topMiddle);
            return longTable2;
        }

        // From here the local start shadows the field and holds the running angle in degrees.
        // pointAt and getCenter still read the packed position field.
        double part, start, sweep;
        sweep = this.sweepAngle;
        double span;
        // Full sweeps use 90-degree segments and partial sweeps use 45-degree ones. The count is
        // the sweep divided by the span, rounded up and capped at one full turn. A 100-degree
        // sweep gives 45, 45 and 10, and a 720-degree sweep is capped at 4.
        if (sweep >= 360) {
            span = 90;
        } else {
            span = 45;
        }
        part = abs(sweep) / span;
        int count = (int) part;
        if (sweep % span != 0) {
            count++;
        }
        count = min(count, (int) (360 / span));

        LongTable2 curves = new LongTable2(count);
        start = startAngle;

        for (int i = 0; i < count; i++) {
            double sign = signum(this.sweepAngle);
            // The last segment takes only what remains of the sweep, and the sign makes negative
            // sweeps step backwards.
            double min = min(span, abs(startAngle + sweepAngle - start));
            double amount = sign * min;

            double t1 = MathUtil.toRadians(start);
            double t2 = MathUtil.toRadians(amount) + t1;
            double angle1 = tangentAngle(t1);
            double angle2 = tangentAngle(t2);
            double a = angle2 - angle1;
            // c scales the tangent vector that places the control points. A 90-degree segment
            // gives about 0.5486 and a 45-degree one about 0.2651.
            double b = Math.sqrt(Math.pow(tan(a / 2), 2) * 3 + 4) - 1;
            double c = sin(a) * b / 3;

            long p1 = pointAt(t1);
            long p2 = pointAt(t2);

            // Each control point lies along the ellipse tangent at its end point, forward from p1
            // and backward from p2.
            long middleLeft = PointPacker.packFloats((float) (Float.intBitsToFloat((int) p1) - Float.intBitsToFloat((int) getHalfEnd()) * c * sin(angle1)), (float) (PointPacker.unpackY(p1) + FloatBits.unpackHighFloat(getHalfEnd()) * c * cos(angle1)));
            long middleRight = PointPacker.packFloats((float) (Float.intBitsToFloat((int) p2) + Float.intBitsToFloat((int) getHalfEnd()) * c * sin(angle2)), (float) (PointPacker.unpackY(p2) - FloatBits.unpackHighFloat(getHalfEnd()) * c * cos(angle2)));

            // Each segment is stored as four points, so the end point shared by neighbouring
            // curves appears twice.
            curves.appendAll(p1, middleLeft, middleRight, p2);
            start += amount;
        }

        return curves;
    }

    public final long getHalfEnd() {
        return FloatBits.packFloats(Float.intBitsToFloat((int) end) / 2, FloatBits.unpackHighFloat(end) / 2);
    }

    public final long getCenter() {
        return PointPacker.packFloats(Float.intBitsToFloat((int) start) + Float.intBitsToFloat((int) getHalfEnd()), PointPacker.unpackY(start) + FloatBits.unpackHighFloat(getHalfEnd()));
    }

    public final long pointAt(double angle) {
        double tangentAngle = tangentAngle(angle);
        return PointPacker.packFloats((float) (Float.intBitsToFloat((int) getCenter()) + Float.intBitsToFloat((int) getHalfEnd()) * cos(tangentAngle)), (float) (PointPacker.unpackY(getCenter()) + FloatBits.unpackHighFloat(getHalfEnd()) * sin(tangentAngle)));
    }

    /**
     * Converts an angle in radians to the parametric angle that pointAt uses, from the ratio of
     * the radii. A zero radiusX or radiusY falls back to half the bounds width or height. The
     * radius fields are halved, so they hold a full width or height. Equal radii leave the angle
     * unchanged up to a full turn.
     */
    public final double tangentAngle(double angle) {
        double angle1 = radiusY;
        double a = 1 / (angle1 != 0 ? (angle1 / 2) : (FloatBits.unpackHighFloat(getHalfEnd())));
        double b = 1 / (this.radiusX != 0 ? (this.radiusX / 2) : (Float.intBitsToFloat((int) getHalfEnd())));
        return atan2(a * sin(angle), b * cos(angle));
    }

    //region Fields
    public long start = 0, end = 0;
    public double startAngle, sweepAngle, radiusX, radiusY;
    //endregion


    public final long getEndPoint() {
        // Angles are stored in degrees and converted here because pointAt takes radians.
        return pointAt(MathUtil.toRadians(this.startAngle + this.sweepAngle));
    }

    public final long getStartPoint() {
        return pointAt(MathUtil.toRadians(this.startAngle));
    }
}
