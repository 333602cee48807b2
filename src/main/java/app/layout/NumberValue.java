/*
 * Numeric typed value with type code 0. equals first requires the superclass check to pass and
 * then compares values with MathUtil.nearlyEqual rather than exact equality. hashCode combines the
 * superclass hash with DoubleHash of the value.
 */
package app.layout;

import app.core.DoubleHash;
import app.core.MathUtil;

public final class NumberValue extends TypedValue4 {
    public double value;

    public final void setValue(double value) {
        this.value = value;
    }

    public final double getValue() {
        return this.value;
    }

    @Override
    public final int getType() {
        return 0;
    }

    @Override
    public final boolean equals(Object other) {
        if (!super.equals(other)) {
            return false;
        }
        return MathUtil.nearlyEqual(((NumberValue) other).value, this.value);
    }

    @Override
    public final int hashCode() {
        return super.hashCode() ^ DoubleHash.hash(this.value);
    }
}
