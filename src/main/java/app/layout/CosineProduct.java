/*
 * Multiplies a by the cosine of b after converting b with UnitConverter2.emuToAngle.
 */
package app.layout;

import app.core.UnitConverter2;

public final class CosineProduct implements BinaryDoubleOperator {
    @Override
    public final double apply(double a, double b) {
        return a * Math.cos(UnitConverter2.emuToAngle(b));
    }
}
