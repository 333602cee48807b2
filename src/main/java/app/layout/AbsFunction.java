/*
 * Maps a double to its absolute value by negating it when it is below zero.
 */
package app.layout;

public final class AbsFunction implements DoubleMapper
{
    public AbsFunction()
    {
    }

    @Override
    public final double apply(double d)
    {
        double value = d;
        // Negative zero is not below 0.0, so -0.0 comes back unchanged, and NaN passes through.
        if (value < (0.0D))
        {
            value *= -1.0D;
        }

        return value;
    }
}
