/*
 * Returns the smaller of two doubles; whenever a < b fails, including equal or NaN operands, b is
 * returned.
 */
package app.layout;

public final class MinOperator implements BinaryDoubleOperator
{
    @Override
    public double apply(double a, double b)
    {
        return a < b ? a : b;
    }
}
