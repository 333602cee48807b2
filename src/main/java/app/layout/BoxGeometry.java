/*
 * Carries a TimeSpan geometry plus a width and a height on top of TypedValue4, with setters that
 * replace each field directly. Equality first defers to the base class, then compares the geometry
 * with a null-aware check and the two dimensions by near-equality. The hash XORs the base hash
 * with the geometry hash and a DoubleHash of each dimension.
 */
package app.layout;

import app.core.DoubleHash;
import app.core.MathUtil;
import app.core.ObjectUtils;

public final class BoxGeometry extends TypedValue4 {
    public TimeSpan geometry = new TimeSpan();
    public double width;
    public double height;

    public TimeSpan getGeometry() {
        return this.geometry;
    }

    public double getWidth() {
        return this.width;
    }

    public double getHeight() {
        return this.height;
    }

    @Override
    public int getType() {
        return 14;
    }

    public void setGeometry(TimeSpan value) {
        this.geometry = value;
    }

    public void setWidth(double value) {
        this.width = value;
    }

    public void setHeight(double value) {
        this.height = value;
    }

    @Override
    public boolean equals(Object obj) {
        if (!super.equals(obj)) {
            return false;
        }
        final BoxGeometry other = (BoxGeometry)obj;
        return ObjectUtils.equalsSafe(other.geometry, this.geometry)
                && MathUtil.nearlyEqual(other.width, this.width)
                && MathUtil.nearlyEqual(other.height, this.height);
    }

    @Override
    public int hashCode() {
        // XOR lets each part contribute independently of order, so swapping width and height
        // values yields the same hash.
        return super.hashCode()
                ^ this.geometry.hashCode()
                ^ DoubleHash.hash(this.width)
                ^ DoubleHash.hash(this.height);
    }
}
