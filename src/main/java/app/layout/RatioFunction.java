/*
 * Multiplies value by numerator, then divides by denominator, so apply(3, 2, 4) gives 1.5.
 */
package app.layout;

public final class RatioFunction implements DoubleTriFunction {
    @Override
    public final double apply(double value, double numerator, double denominator) {
        return (value * numerator) / denominator;
    }
}
