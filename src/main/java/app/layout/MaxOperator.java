package app.layout;

/**
 * The "max" guide formula: the larger of its two arguments.
 */
public final class MaxOperator implements BinaryDoubleOperator
{
    @Override
    public double apply(double a, double b)
    {
        // On a tie, or with NaN in either argument, b is returned.
        return a > b ? a : b;
    }
}
