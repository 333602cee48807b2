/*
 * Integer range with a start and an end, value equality and a hash of both ends, plus subtraction
 * of other ranges. subtractRanges tests overlap as half-open, so ranges that only touch do not cut
 * each other.
 */
package app.layout;

import app.core.ListUtils;
import java.util.ArrayList;

public class IntRange2 {
    public int start;

    public int end;

    /**
     * Nothing checks that start is at most end, so getLength can be negative.
     */
    public IntRange2(int start, int end) {
        this.end = end;
        this.start = start;
    }

    public final int getEnd() {
        return end;
    }

    public final int getEndIndex() {
        return end;
    }

    public final int getStart() {
        return start;
    }

    public final int getLength() {
        return end - start;
    }

    public final int getEndPosition() {
        return getEndIndex();
    }

    @Override
    public final boolean equals(Object other) {
        if (!(other instanceof IntRange2)) {
            return false;
        }
        var range = (IntRange2)other;
        return range.start == this.start && range.end == this.end;
    }

    public final int getStartPosition() {
        return getStartIndex();
    }

    public final int getStartIndex() {
        return start;
    }

    // Returns the parts of this range that none of the given ranges cover.
    public final ArrayList<IntRange2> subtractRanges(ArrayList<IntRange2> positions) {
        var result = new ArrayList<IntRange2>();
        ListUtils.addAndGetIndex(result, this);
        for (var range : positions) {
            var result1 = new ArrayList<IntRange2>();
            for (var r : result) {
                // Each cutting range splits every piece it overlaps into the part before it and
                // the part after it, and drops empty parts. Example: [0,10) minus [3,5) gives
                // [0,3) and [5,10), and an empty [5,5) still splits [0,10) into [0,5) and [5,10).
                if (r.getStartPosition() < range.getEndIndex() && r.getEndIndex() > range.getStartPosition()) {
                    if (range.getStartPosition() > r.getStartPosition()) {
                        ListUtils.addAndGetIndex(result1, new IntRange2(r.getStartPosition(), range.getStartPosition()));
                    }
                    if (range.getEndIndex() < r.getEndIndex()) {
                        ListUtils.addAndGetIndex(result1, new IntRange2(range.getEndIndex(), r.getEndIndex()));
                    }
                } else {
                    // Uncut pieces carry over as the same objects, so the result can contain this
                    // range itself.
                    ListUtils.addAndGetIndex(result1, r);
                }
            }
            result = result1;
        }
        return result;
    }

    @Override
    public final int hashCode() {
        return (getStartPosition() * 397) ^ getEndPosition();
    }
}
