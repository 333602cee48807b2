/*
 * Computes the axis-aligned bounding box of a cubic Bezier curve whose control points arrive as
 * packed longs, with x taken from the low 32 float bits and y read by PointPacker.unpackY.
 * computeBounds derives the derivative coefficients per axis, solveQuadratic finds where each
 * derivative is zero, and addRoot keeps only parameters in [0, 1] in the shared roots array. The
 * curve is then sampled at both endpoints and at every kept root, and the box spans the extreme
 * samples. The rootCount and roots fields are working state that each computeBounds call
 * overwrites.
 */
package app.core;

public final class BezierBounds {
    /**
     * Number of valid entries at the front of roots; computeBounds resets it to zero before
     * solving.
     */
    public int rootCount;
    public double[] roots;

    public BezierBounds() {
        // Four slots suffice because each of the two solveQuadratic calls per bounds computation
        // adds at most two roots.
        this.roots = new double[4];
    }

    // Discriminant of a quadratic equation ax^2+bx+c
    public static double discriminant(final double a, final double b, final double c) {
        // Negative means no real roots and zero a repeated root; a=1, b=-1, c=0.21 gives 1 - 0.84
        // = 0.16.
        return Math.pow(b, 2.0) - 4.0 * a * c;
    }

    // Position of a 1D cubic Bezier curve at t, expanded in powers of t
    public static double bezierAt(final double p0, final double p1, final double p2, final double p3, final double t) {
        // The coefficients p3-3p2+3p1-p0, 3p2-6p1+3p0, 3p1-3p0 and p0 are the Bernstein form
        // multiplied out; with control values 0,0,0,3 and t=0.5 only the cubic term survives,
        // giving 3*0.125 = 0.375.
        final double p2Times3 = p2 * 3.0;
        final double p1Times3 = p1 * 3.0;
        final double cubicTerm = (p3 - p2Times3 + p1Times3 - p0) * Math.pow(t, 3.0);
        final double p0Times3 = 3.0 * p0;
        return cubicTerm + (p2Times3 - p1 * 6.0 + p0Times3) * Math.pow(t, 2.0) + (p1Times3 - p0Times3) * t + p0;
    }

    // One root of ax^2+bx+c; the flag selects the sign of the square root
    public static double quadraticRoot(final double a, final double b, final double c, final boolean positive) {
        // Continuing the discriminant example, sqrt(0.16) = 0.4 gives (1+0.4)/2 = 0.7 for positive
        // and (1-0.4)/2 = 0.3 otherwise. a must be nonzero; solveQuadratic handles a = 0 before
        // calling here.
        final double sign = positive ? 1.0 : -1.0;
        return (-b + Math.sqrt(discriminant(a, b, c)) * sign) / (2.0 * a);
    }

    /*
     * this calculates the bounds of a cubic Bezier curve
     * it first calculates the roots of the derivative and then calculates the
     * max and mins of the x and y using those roots
     */
    public final Rect2 computeBounds(final CubicBezier curve) {
        // A null curve yields Rect2.EMPTY, and a curve whose four control points are all equal
        // yields a zero-size rectangle at that point without any root finding.
        if (curve == null) {
            return Rect2.EMPTY;
        }
        final long[] array = {curve.getControl0(), curve.getControl1(), curve.getControl2(), curve.getControl3()};
        if (PointPacker.equalPoints(array[0], array[1]) && PointPacker.equalPoints(array[0], array[2]) && PointPacker.equalPoints(array[0], array[3])) {
            return new Rect2(array[0], 0L);
        }
        // Without this reset, roots from a previous call would be sampled again.
        this.rootCount = 0;
        final double ax = derivativeCubic(Float.intBitsToFloat((int) array[0]), Float.intBitsToFloat((int) array[1]), Float.intBitsToFloat((int) array[2]), Float.intBitsToFloat((int) array[3]));
        final double bx = derivativeQuadratic(Float.intBitsToFloat((int) array[0]), Float.intBitsToFloat((int) array[1]), Float.intBitsToFloat((int) array[2]));
        final double cx = derivativeLinear(Float.intBitsToFloat((int) array[0]), Float.intBitsToFloat((int) array[1]));
        final double ay = derivativeCubic(PointPacker.unpackY((array[0])), PointPacker.unpackY((array[1])), PointPacker.unpackY((array[2])), PointPacker.unpackY((array[3])));
        final double by = derivativeQuadratic(PointPacker.unpackY((array[0])), PointPacker.unpackY((array[1])), PointPacker.unpackY((array[2])));
        final double cy = derivativeLinear(PointPacker.unpackY((array[0])), PointPacker.unpackY((array[1])));
        // x roots and y roots go into the same list; sampling the full point at each of them is
        // harmless because extra points on the curve cannot widen the box past its true extremes.
        solveQuadratic(ax, bx, cx);
        solveQuadratic(ay, by, cy);
        final LongList3 list3 = new LongList3();
        // The endpoints are always candidates, so the list holds at least two points and the
        // min/max loop below always sets all four bounds.
        list3.add(array[0]);
        list3.add(array[3]);
        for (int i = 0; i < this.rootCount; ++i) {
            final double t = this.roots[i];
            list3.add(PointPacker.packFloats((float) bezierAt(Float.intBitsToFloat((int) array[0]), Float.intBitsToFloat((int) array[1]), Float.intBitsToFloat((int) array[2]), Float.intBitsToFloat((int) array[3]), t), (float) bezierAt(PointPacker.unpackY(array[0]), PointPacker.unpackY(array[1]), PointPacker.unpackY(array[2]), PointPacker.unpackY(array[3]), t)));
        }
        float minX = Float.MAX_VALUE;
        float minY = Float.MAX_VALUE;
        // Equal to -Float.MAX_VALUE, the lowest finite float, so the first sample always replaces
        // it.
        float maxX = -3.4028235E38f;
        float maxY = -3.4028235E38f;
        for (int j = 0; j < list3.getSize(); ++j) {
            final long value = list3.get(j);
            minX = Math.min(Float.intBitsToFloat((int) value), minX);
            minY = Math.min(PointPacker.unpackY(value), minY);
            maxX = Math.max(Float.intBitsToFloat((int) value), maxX);
            maxY = Math.max(PointPacker.unpackY(value), maxY);
        }
        return new Rect2(minX, minY, maxX - minX, maxY - minY);
    }

    // Coefficients of the derivative of a 1D cubic Bezier curve given its control points
    public static double derivativeLinear(final double p0, final double p1) {
        // These three give B'(t) = cubic*t^2 + quadratic*t + linear: expanding 3(1-t)^2(p1-p0) +
        // 6t(1-t)(p2-p1) + 3t^2(p3-p2) yields the constant term returned here.
        return p1 * 3.0 - p0 * 3.0;
    }

    public static double derivativeQuadratic(final double p0, final double p1, final double p2) {
        // Coefficient of t in the derivative; computeBounds passes it to solveQuadratic as b.
        return p2 * 6.0 - p1 * 12.0 + p0 * 6.0;
    }

    public static double derivativeCubic(final double p0, final double p1, final double p2, final double p3) {
        // Coefficient of t^2 in the derivative, passed as a; for evenly spaced values such as
        // 0,1,2,3 it is 0 and b is 0 too, so the derivative is the constant 3 and no root is
        // added.
        return p3 * 3.0 - p2 * 9.0 + p1 * 9.0 - p0 * 3.0;
    }

    /**
     * Keeps only parameters within [0, 1], the range the curve is defined on; values outside lie
     * beyond the endpoints, which are sampled anyway.
     */
    public final void addRoot(final double d) {
        if (d < 0.0) {
            return;
        }
        if (1.0 < d) {
            return;
        }
        final double[] roots = this.roots;
        final int rootCount = this.rootCount;
        roots[rootCount] = d;
        this.rootCount = rootCount + 1;
    }

    /**
     * Appends the real roots of a t^2 + b t + c that fall in [0, 1]. With a = 0 the discriminant
     * is b^2, never negative, so the linear case is reached: it solves b t + c = 0 and adds
     * nothing when b is also zero. A zero discriminant adds the double root once.
     */
    public final void solveQuadratic(final double a, final double b, final double c) {
        final double discriminant = discriminant(a, b, c);
        if (discriminant < 0.0) {
            return;
        }
        if (a == 0.0) {
            if (b != 0.0) {
                this.addRoot(-c / b);
            }
            return;
        }
        if (discriminant == 0.0) {
            this.addRoot(quadraticRoot(a, b, c, true));
            return;
        }
        this.addRoot(quadraticRoot(a, b, c, true));
        this.addRoot(quadraticRoot(a, b, c, false));
    }
}
