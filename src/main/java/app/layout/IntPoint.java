/*
 * Mutable integer point with value equality on x and y. UNSET marks a point with both coordinates
 * at Integer.MIN_VALUE.
 */
package app.layout;

public final class IntPoint {
    public static IntPoint UNSET = new IntPoint(Integer.MIN_VALUE, Integer.MIN_VALUE);
    /** The origin, (0, 0). */
    public static IntPoint ZERO = new IntPoint(0, 0);

    public int x, y;

    public IntPoint() {
    }

    public IntPoint(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public final int getX() {
        return x;
    }

    public final int getY() {
        return y;
    }

    public final void setX(int x) {
        this.x = x;
    }

    public final void setY(int y) {
        this.y = y;
    }

    /**
     * Passing null throws NullPointerException when other.x is read.
     */
    public final boolean sameAs(IntPoint other) {
        return x == other.x && y == other.y;
    }

    public static boolean equalPoints(IntPoint point1, IntPoint point2) {
        return point1.sameAs(point2);
    }


    /**
     * Only objects whose class is exactly IntPoint can be equal, and null gives false.
     */
    @Override
    public final boolean equals(Object o) {
        if (o != null) {
            Class type = o.getClass();
            if (IntPoint.class == type) {
                return sameAs((IntPoint) o);
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // For example, (1, 2) hashes to 397 ^ 2, which is 399.
        return (397 * x) ^ y;
    }
}
