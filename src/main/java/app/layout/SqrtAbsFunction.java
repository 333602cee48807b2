package app.layout;

/**
 * Implements the square root of the absolute value.
 */
public final class SqrtAbsFunction implements DoubleMapper
{
    @Override
    public final double apply(double x)
    {
        // Negative inputs give the root of their magnitude, for example -9 gives 3.
        return Math.sqrt(Math.abs(x));
    }
}
