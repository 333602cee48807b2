package app.layout;

import app.core.UnitConverter2;

/**
 * Multiplies the left value by the sine of the converted right value.
 *
 */
public final class SinusoidalBlend implements BinaryDoubleOperator {

    @Override
    public final double apply(double left, double right) {

        return left
               * Math.sin(
                       UnitConverter2.emuToAngle(right));
    }
}
