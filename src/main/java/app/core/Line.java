package app.core;

/**
 * A vertical line keeps its x in intercept. Any other line is y = slope * x + intercept. Points
 * are packed longs, with x as float bits in the low 32 bits and y read through PointPacker.
 */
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

    public static boolean intersectWithStatus(Line line, Line line2, long[] jArr) {
        // Rejects only exactly equal slopes, whereas isParallel uses approxEquals.
        if ((line.isVertical() && line2.isVertical()) || (!line.isVertical() && !line2.isVertical() && line.getSlope() == line2.getSlope())) {
            return false;
        }
        return intersectPoint(line, line2, jArr, false);
    }

    /**
     * The result meets this line at j's x, and j's y is not used for sloped lines. A horizontal
     * line gives a vertical line, and a vertical line gives a horizontal line through j.
     */
    public Line perpendicularThrough(long j) {
        Line line = new Line();
        if (this.vertical) {
            return new Line(j, PointPacker.packFloats(Float.intBitsToFloat((int) j) + 1.0f, PointPacker.unpackY(j)));
        }
        float slope = this.slope;
        if (slope == 0.0f) {
            line.vertical = true;
            line.intercept = Float.intBitsToFloat((int) j);
            return line;
        }
        line.slope = -1.0f / slope;
        line.intercept = (Float.intBitsToFloat((int) j) * (this.slope - line.slope)) + this.intercept;
        return line;
    }

    public boolean isAbove(long j) {
        return this.vertical ? this.intercept < Float.intBitsToFloat((int) j) : yAt(Float.intBitsToFloat((int) j)) < PointPacker.unpackY(j);
    }

    /**
     * Nearly equal x values make the line vertical. Otherwise (0,1) and (2,5) give slope 2 and
     * intercept 1.
     */
    public Line(long j, long j2) {
        if (BoundsEncoder.approxEquals(Float.intBitsToFloat((int) j), Float.intBitsToFloat((int) j2))) {
            this.vertical = true;
            this.intercept = Float.intBitsToFloat((int) j);
        } else {
            this.slope = (PointPacker.unpackY(j) - PointPacker.unpackY(j2)) / (Float.intBitsToFloat((int) j) - Float.intBitsToFloat((int) j2));
            this.intercept = PointPacker.unpackY(j) - (this.slope * Float.intBitsToFloat((int) j));
        }
    }

    /**
     * Dividing by cos(atan(slope)) makes f the perpendicular distance. With slope 1 and f 1, the
     * intercept rises by about 1.414. A vertical line shifts its x by f.
     */
    public Line offsetLine(float f) {
        float slope = this.slope;
        if (slope != 0.0f) {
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

    public static Line fromPoint(long j, boolean horizontal) {
        // Pairs j with a point one unit to the right for a horizontal line, or one unit up for a
        // vertical one.
        return new Line(j, PointPacker.packFloats(Float.intBitsToFloat((int) j) + (horizontal ? 1.0f : 0.0f), PointPacker.unpackY(j) + (horizontal ? 0 : 1)));
    }

    public static void intersectInto(Line line, Line line2, long[] jArr) {
        intersectPoint(line, line2, jArr, false);
    }

    public static boolean intersectPoint(Line line, Line line2, long[] jArr, boolean skipParallel) {
        float yAt;
        long j;
        if (skipParallel && isParallel(line, line2)) {
            return false;
        }
        if (line.isVertical()) {
            j = PointPacker.packFloats(line.intercept, line2.yAt(line.intercept));
        } else {
            if (line2.isVertical()) {
                float f = line2.intercept;
                yAt = line.yAt(f);
                j = PointPacker.packFloats(f, yAt);
            } else {
                // y=2x+1 and y=-x+4 give x = 3/3 = 1 and y = 3. Equal slopes with skipParallel
                // false yield infinite or NaN coordinates.
                float f2 = (line2.intercept - line.intercept) / (line.getSlope() - line2.getSlope());
                yAt = (line.getSlope() * f2) + line.intercept;
                j = PointPacker.packFloats(f2, yAt);
            }
        }
        jArr[0] = j;
        return true;
    }

    public static boolean isParallel(Line line, Line line2) {
        if (line.isVertical() && line2.isVertical()) {
            return true;
        }
        return BoundsEncoder.approxEquals(line.getSlope(), line2.getSlope()) && !line.isVertical() && !line2.isVertical();
    }

    public void shiftPoint(long j, float f, long[] jArr) {
        if (this.vertical) {
            jArr[0] = PointPacker.packFloats(Float.intBitsToFloat((int) j), PointPacker.unpackY(j) + f);
            return;
        }
        // Flipping f for negative slopes makes a positive f always move the point toward larger y.
        // On a horizontal line it moves toward larger x.
        if (this.slope < 0.0f) {
            f *= -1.0f;
        }
        double dAtan = Math.atan(this.slope);
        jArr[0] = PointPacker.packFloats((float) (Math.cos(dAtan) * f + Float.intBitsToFloat((int) j)), (float) (f * Math.sin(dAtan) + PointPacker.unpackY(j)));
    }

    public boolean passesThrough(long j) {
        // Sloped lines allow a y difference under 0.01.
        return this.vertical ? BoundsEncoder.approxEquals(Float.intBitsToFloat((int) j), this.intercept) : Math.abs(PointPacker.unpackY(j) - yAt(Float.intBitsToFloat((int) j))) < 0.01d;
    }

    public Line parallelThrough(long j) {
        Line line = new Line();
        if (this.vertical) {
            line.vertical = true;
            line.intercept = Float.intBitsToFloat((int) j);
        } else {
            line.slope = this.slope;
            line.intercept = PointPacker.unpackY(j) - (this.slope * Float.intBitsToFloat((int) j));
        }
        return line;
    }

}
