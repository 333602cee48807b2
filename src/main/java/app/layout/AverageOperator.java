/*
 * Adds the first two arguments and divides the sum by the third, so (2 + 4) / 3 gives 2.
 */
package app.layout;

public final class AverageOperator implements DoubleTriFunction {

    @Override
    public final double apply(double x1, double x2, double y) {
        return (x1 + x2) / y;
    }

}
