/*
 * Returns ifPositive only when condition is strictly greater than zero; zero, negative values and
 * NaN all return otherwise.
 */
package app.layout;

public final class PositiveSelector implements DoubleTriFunction {


    @Override
    public double apply(double condition, double ifPositive, double otherwise) {
        if (condition > 0) return (ifPositive);
        return (otherwise);
    }


}
