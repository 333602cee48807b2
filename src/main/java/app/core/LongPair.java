package app.core;

/**
 * A point with exact long coordinates, as the polygon sweep works in integer space.
 */
public class LongPair {
    public long x;
    public long y;

    public LongPair(long x, long y) {
        this.x = x;
        this.y = y;
    }

    public static boolean samePoint(LongPair a, LongPair b) {
        return a.x == b.x && a.y == b.y;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof LongPair && samePoint(this, (LongPair) obj);
    }

    @Override
    public int hashCode() {
        return DoubleHash.hash(x) * 31 + DoubleHash.hash(y);
    }

    @Override
    public String toString() {
        return "(" + x + ", " + y + ")";
    }
}
