/*
 * Straight line in the plane, stored as y = slope * x + intercept, or, when vertical is set, as x
 * = intercept. Points travel as packed longs: the low 32 bits hold the x float's bits and
 * PointPacker.unpackY reads y. The two-point constructor backs fromPoint and the vertical case of
 * perpendicularThrough. The other methods derive perpendicular, parallel and offset lines, test
 * where a point lies, and write intersection points into out[0].
 */
package app.core;

public class Line {
    public boolean vertical;
    public float intercept;
    public float slope;

    public Line() {
    }

    public boolean isVertical() {
        return this.vertical;
    }

    public float getSlope() {
        return this.slope;
    }

    public static boolean intersectWithStatus(Line line, Line line2, long[] out) {
        // Exact slope equality is used here, while isParallel uses approxEquals; on false, out is
        // left untouched.
        if ((line.isVertical() && line2.isVertical()) || (!line.isVertical() && !line2.isVertical() && line.getSlope() == line2.getSlope())) {
            return false;
        }
        return intersectPoint(line, line2, out, false);
    }

    /**
     * The result meets this line at point's x, and point's y is not used for sloped lines. A horizontal
     * line gives a vertical line, and a vertical line gives a horizontal line through point.
     */
    public Line perpendicularThrough(long point) {
        Line line = new Line();
        if (this.vertical) {
            return new Line(point, PointPacker.packFloats(Float.intBitsToFloat((int) point) + 1.0f, PointPacker.unpackY(point)));
        }
        float slope = this.slope;
        if (slope == 0.0f) {
            line.vertical = true;
            line.intercept = Float.intBitsToFloat((int) point);
            return line;
        }
        line.slope = -1.0f / slope;
        // The intercept makes both lines agree at point's x: with slope 1, intercept 0 and x 2,
        // the result has slope -1 and intercept 2*(1-(-1))+0 = 4, and both give y 2.
        line.intercept = (Float.intBitsToFloat((int) point) * (this.slope - line.slope)) + this.intercept;
        return line;
    }

    public boolean isAbove(long point) {
        // For a vertical line, "above" means the point lies to the right of it.
        return this.vertical ? this.intercept < Float.intBitsToFloat((int) point) : yAt(Float.intBitsToFloat((int) point)) < PointPacker.unpackY(point);
    }

    public Line(long first, long second) {
        // Points whose x values are approximately equal give a vertical line through the first
        // point's x.
        if (BoundsEncoder.approxEquals(Float.intBitsToFloat((int) first), Float.intBitsToFloat((int) second))) {
            this.vertical = true;
            this.intercept = Float.intBitsToFloat((int) first);
        } else {
            // For (0,1) and (2,5) the slope is 4/2 = 2 and the intercept 1 - 2*0 = 1.
            this.slope = (PointPacker.unpackY(first) - PointPacker.unpackY(second)) / (Float.intBitsToFloat((int) first) - Float.intBitsToFloat((int) second));
            this.intercept = PointPacker.unpackY(first) - (this.slope * Float.intBitsToFloat((int) first));
        }
    }

    public Line offsetLine(float f) {
        float slope = this.slope;
        if (slope != 0.0f) {
            // Dividing by |cos(atan(slope))| turns a perpendicular gap f into a vertical shift:
            // with slope 1, f = 1 moves the intercept by about 1.414. A vertical line built by
            // this class has slope 0, so its x moves by exactly f.
            f /= (float) Math.abs(Math.cos(Math.atan(slope)));
        }
        Line line = new Line();
        line.vertical = this.vertical;
        line.slope = this.slope;
        line.intercept = this.intercept + f;
        return line;
    }

    public float yAt(float f) {
        return this.vertical ? this.intercept : (this.slope * f) + this.intercept;
    }

    public static Line fromPoint(long point, boolean horizontal) {
        // Pairs point with a point one unit to the right for a horizontal line, or one unit up for a
        // vertical one.
        return new Line(point, PointPacker.packFloats(Float.intBitsToFloat((int) point) + (horizontal ? 1.0f : 0.0f), PointPacker.unpackY(point) + (horizontal ? 0 : 1)));
    }

    public static void intersectInto(Line line, Line line2, long[] out) {
        intersectPoint(line, line2, out, false);
    }

    public static boolean intersectPoint(Line line, Line line2, long[] out, boolean skipParallel) {
        float yAt;
        long point;
        if (skipParallel && isParallel(line, line2)) {
            return false;
        }
        if (line.isVertical()) {
            point = PointPacker.packFloats(line.intercept, line2.yAt(line.intercept));
        } else {
            if (line2.isVertical()) {
                float f = line2.intercept;
                yAt = line.yAt(f);
                point = PointPacker.packFloats(f, yAt);
            } else {
                // Solving m1*x + b1 = m2*x + b2: for y = x and y = -x + 4, x = 4/2 = 2 and y = 2.
                float f2 = (line2.intercept - line.intercept) / (line.getSlope() - line2.getSlope());
                yAt = (line.getSlope() * f2) + line.intercept;
                point = PointPacker.packFloats(f2, yAt);
            }
        }
        // Callers pass an array of at least one element; the result goes only to index 0.
        out[0] = point;
        return true;
    }

    public static boolean isParallel(Line line, Line line2) {
        if (line.isVertical() && line2.isVertical()) {
            return true;
        }
        return BoundsEncoder.approxEquals(line.getSlope(), line2.getSlope()) && !line.isVertical() && !line2.isVertical();
    }

    public void shiftPoint(long point, float f, long[] out) {
        if (this.vertical) {
            out[0] = PointPacker.packFloats(Float.intBitsToFloat((int) point), PointPacker.unpackY(point) + f);
            return;
        }
        if (this.slope < 0.0f) {
            // Flipping f for falling lines makes a positive f always move toward larger y, or
            // toward larger x on a horizontal line; the step length along the line is |f|.
            f *= -1.0f;
        }
        double dAtan = Math.atan(this.slope);
        out[0] = PointPacker.packFloats((float) (Math.cos(dAtan) * f + Float.intBitsToFloat((int) point)), (float) (f * Math.sin(dAtan) + PointPacker.unpackY(point)));
    }

    public boolean passesThrough(long point) {
        // Sloped lines accept a y error below 0.01; vertical lines use approxEquals on x.
        return this.vertical ? BoundsEncoder.approxEquals(Float.intBitsToFloat((int) point), this.intercept) : Math.abs(PointPacker.unpackY(point) - yAt(Float.intBitsToFloat((int) point))) < 0.01d;
    }

    public Line parallelThrough(long point) {
        Line line = new Line();
        if (this.vertical) {
            line.vertical = true;
            line.intercept = Float.intBitsToFloat((int) point);
        } else {
            line.slope = this.slope;
            line.intercept = PointPacker.unpackY(point) - (this.slope * Float.intBitsToFloat((int) point));
        }
        return line;
    }

}
