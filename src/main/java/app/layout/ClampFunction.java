/*
 * Clamps nValue into min..max: apply(0, 12, 10) returns 10, apply(0, -3, 10) returns 0, and
 * apply(0, 5, 10) returns 5.
 */
package app.layout;

public final class ClampFunction implements DoubleTriFunction {

    @Override
    public final double apply(double min, double nValue, double max) {

        if (nValue < min) {
            return min;
        }
        if (nValue > max) {
            return max;
        }
        return nValue;
    }
}
