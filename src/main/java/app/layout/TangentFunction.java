package app.layout;

import app.core.UnitConverter2;

public final class TangentFunction implements BinaryDoubleOperator
{
    /**
     * Multiplies the first value by the tangent of the second value converted to an angle.
     */
    @Override
    public double apply(double baseValue, double thetaEmus)
    {
        // Math.tan takes radians. For example, an angle of π/4 returns baseValue.
        double theta = UnitConverter2.emuToAngle(thetaEmus);
        return baseValue * Math.tan(theta);
    }
}
