/*
 * Holds an angle in degrees as a decoration value of kind 10, compares two angles within a small
 * tolerance, and writes the angle as its formatted number followed by deg.
 */
package app.layout;

import app.core.CharUtil;
import app.core.MathUtil;
import app.core.Formatter;

/**
 * Represents CSS degree value: <deg>
 */
public final class AngleValue extends DecorationKind
{
    public AngleValue(double degrees)
    {
        super(10, degrees);
        this.degrees = degrees;
    }

    public double degrees;

    @Override
    public final double getDoubleValue()
    {
        return degrees;
    }

    @Override
    public final boolean valueEquals(DecorationKind otherLength)
    {
        if (!(otherLength instanceof AngleValue))
            return false;
        AngleValue target = (AngleValue)otherLength;
        // Angles within the 0.005 tolerance passed to approxEquals count as equal, so 45.0 and
        // 45.004 match; any value that is not an AngleValue never matches.
        return MathUtil.approxEquals(degrees, target.degrees, 0.005);
    }

    @Override
    public final void appendTo(StringBuilder sb)
    {
        String numStr = CharUtil.formatNumber(degrees);
        Formatter.appendFormat(sb, "{0}deg", numStr);
    }
}
