/*
 * Wraps two packed long values as a Line, exposing line tests plus value equality and hashing over
 * the two ends.
 */
package app.layout;

import app.core.DoubleHash;
import app.core.Line;
import app.core.MathUtil;
import app.core.ObjectUtils;
import app.core.PointPacker;

public final class LongRange {
    public long low = 0L;
    public long high = 0L;
    public Line range;

    public LongRange(long low, long high) {
        this.low = low;
        this.high = high;
        this.range = new Line(low, high);
    }

    public final boolean overlaps(LongRange other) {
        return Line.isParallel(this.range, other.range);
    }

    public final long[] intersect(LongRange other) {
        long[] intersectionResult = new long[1];
        // Returns a one-element array holding the point from Line.intersectPoint when it reports a
        // hit, otherwise an empty array, so callers test the length rather than null.
        return Line.intersectPoint(this.range, new Line(other.low, other.high), intersectionResult, true) ? intersectionResult
                : new long[0];
    }

    public final long getHigh() {
        return this.high;
    }

    public final long getLow() {
        return this.low;
    }

    public final boolean isValid() {
        // Only the Y parts unpacked from each end are compared.
        return MathUtil.isOrdered(PointPacker.unpackY(this.low), PointPacker.unpackY(this.high));
    }

    @Override
    public final boolean equals(Object obj) {
        if (ObjectUtils.sameRef(null, obj)) {
            return false;
        } else if (ObjectUtils.sameRef(this, obj)) {
            return true;
        } else if (obj.getClass() != LongRange.class) {
            return false;
        } else {
            LongRange other = (LongRange) obj;
            return PointPacker.equalPoints(this.low, other.low) && PointPacker.equalPoints(this.high, other.high);
        }
    }

    @Override
    public final int hashCode() {
        // Multiplication binds tighter than XOR: the low hash is multiplied by 397, then XORed
        // with the high hash.
        return DoubleHash.hash(this.low) * 397 ^ DoubleHash.hash(this.high);
    }
}
