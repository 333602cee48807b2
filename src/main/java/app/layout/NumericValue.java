/*
 * Stores a double inside a typed value whose type code is 6. Equality and hashing combine the
 * superclass's result with the stored number.
 */
package app.layout;

import app.core.DoubleHash;
import app.core.MathUtil;

/**
 * A typed value holding a double.
 */
public final class NumericValue extends TypedValue4
{
    public double value;

    public final void setValue(double value)
    {
        this.value = value;
    }

    public final double getValue()
    {
        return value;
    }

    @Override
    public final boolean equals(Object obj)
    {
        // obj is cast only after super.equals returns true, and the doubles are then compared with
        // MathUtil.areEqual.
        return super.equals(obj)
                ? MathUtil
                        .areEqual(((NumericValue)obj).value, value)
                : false;
    }

    @Override
    public final int hashCode()
    {
        return super.hashCode() ^ DoubleHash.hash(value);
    }

    @Override
    public final int getType()
    {
        return 6;
    }
}
