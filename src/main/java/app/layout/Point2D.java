/*
 * Mutable point with x, y and a depth that starts at 1. Equality needs
 * ArgChecks.haveSameClassAndHash to pass, then the same depth and x and y equal under
 * MathUtil.areEqual; hashCode XORs the two coordinate hashes with depth.
 */
package app.layout;

import app.core.DoubleHash;
import app.core.MathUtil;
import app.core.ArgChecks;

public final class Point2D implements Cloneable {
    public double x;
    public double y;
    public int depth = 1;

    public final double getX() {
        return this.x;
    }

    public final double getY() {
        return this.y;
    }

    /**
     * Point2D implements Cloneable, so clone does not throw here; the catch only satisfies the
     * checked exception.
     */
    public final Object cloneObject() {
        try {
            return clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    public final void setX(double value) {
        this.x = value;
    }

    public final void setY(double value) {
        this.y = value;
    }

    @Override
    public final boolean equals(Object obj) {
        boolean z = true;
        if (obj == this) {
            return true;
        }
        if (!ArgChecks.haveSameClassAndHash(this, obj)) {
            return false;
        }
        Point2D frame = (Point2D) obj;
        if (frame.depth != this.depth || !MathUtil.areEqual(frame.x, this.x) || !MathUtil.areEqual(frame.y, this.y)) {
            z = false;
        }
        return z;
    }

    public final void setDepth(int value) {
        this.depth = value;
    }

    public final int getDepth() {
        return this.depth;
    }

    /**
     * All fields are primitives, so the copy shares no state with the original.
     */
    public final Point2D copy() {
        return (Point2D) cloneObject();
    }

    @Override
    public final int hashCode() {
        return (((0 ^ DoubleHash.hash(this.x)) ^ DoubleHash.hash(this.y)) ^ this.depth);
    }
}
