/*
 * Typed value of type 5 that holds a double. Equality adds a MathUtil.areEqual comparison of the
 * value to the base class check, and the hash mixes the value's hash into the base hash.
 */
package app.layout;

import app.core.DoubleHash;
import app.core.MathUtil;

public final class NumericNode extends TypedValue4 {
    public double value;

    public final void setValue(double value) {
        this.value = value;
    }

    public final double getValue() {
        return this.value;
    }

    @Override
    public final boolean equals(Object obj) {
        return super.equals(obj) && MathUtil.areEqual(((NumericNode) obj).value, this.value);
    }

    @Override
    public final int hashCode() {
        return super.hashCode() ^ DoubleHash.hash(this.value);
    }

    @Override
    public final int getType() {
        return 5;
    }
}
