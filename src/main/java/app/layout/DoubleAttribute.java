/*
 * Stores one public double on top of TypedValue4, compares and hashes it together with the
 * inherited state, and reports type code 7.
 */
package app.layout;

import app.core.DoubleHash;
import app.core.MathUtil;

/**
    Typed value holding a double.
*/
public final class DoubleAttribute extends TypedValue4
{
    public double number;

    public final void setNumber(double newValue)
    {
        number = newValue;
    }

    public final double getNumber()
    {
        return number;
    }

    @Override
    public final boolean equals(Object ref)
    {
        if (!super.equals(ref))
            return false;

        // The cast depends on super.equals having returned true for ref. The number is compared
        // through MathUtil.sameValue rather than ==.
        return MathUtil.sameValue(
            ((DoubleAttribute)(ref)).number,
            number);
    }

    @Override
    public final int hashCode()
    {
        return super.hashCode()
            ^ DoubleHash.hashOf(number);
    }

    @Override
    public final int getType()
    {
        return 7;
    }
}
