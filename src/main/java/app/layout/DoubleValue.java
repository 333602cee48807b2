/*
 * A TypedValue3 with type code 3 that carries one double. copy is a clone of the object. equals
 * adds a MathUtil.doublesEqual check on number to the base class test. hashCode XORs the base
 * hash, which is the type code, with DoubleHash of number.
 */
package app.layout;

import app.core.DoubleHash;
import app.core.MathUtil;

public final class DoubleValue extends TypedValue3 implements Cloneable {
    public double number;

    public final Object cloneObject() {
        try {
            return clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    public final double getNumber() {
        return number;
    }

    @Override
    public final TypedValue3 copy() {
        return (DoubleValue) cloneObject();
    }

    @Override
    public final boolean equals(Object obj) {
        // super.equals has already required the same class, so the cast succeeds whenever this
        // operand runs.
        return super.equals(obj) && MathUtil.doublesEqual(((DoubleValue) obj).number, this.number);
    }

    @Override
    public final int hashCode() {
        return super.hashCode() ^ DoubleHash.hash(number);
    }

    public final void setNumber(double value) {
        this.number = value;
    }

    @Override
    public final int getTypeCode() {
        return 3;
    }
}
