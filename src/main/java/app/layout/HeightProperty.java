/*
 * Handles the height property, with auto as its default. applyImage stores a numeric value as the
 * shape's scale and resets its rotation, and matches decides which values are accepted.
 */
package app.layout;

import app.core.MathUtil;

public final class HeightProperty extends SimpleProperty
{
    public boolean allowAuto;

    public HeightProperty(boolean allowAutoHeight)
    {
        super("height", false, DecorationKind.auto);
        this.allowAuto = allowAutoHeight;
    }

    @Override
    public final void applyImage(PropertyValueList boxValue, ShapeNode6 section)
    {
        boxValue.size();
        double result = StyleUtils2.numericValueOf(boxValue);
        // the -Double.MAX_VALUE marker is skipped
        if (!MathUtil.isEqual(result, -1.7976931348623157E+308))
        {
            section.getLayoutCache().setScale(result);
            // The height rule is reset to 0 whenever a height is applied.
            section.getLayoutCache().setRotation(0);
        }
    }

    @Override
    public final boolean matches(DecorationKind actual)
    {
        if (actual.matches(DecorationKind.auto))
            return true;
        // Apart from auto, a value must be of type 5 or pass isZeroOrDefault for allowAuto, and it
        // must not be negative; for example, -1 fails even when its type is 5.
        boolean isPositive = (actual.getType() == 5 || actual.isZeroOrDefault(this.allowAuto));
        return (isPositive && actual.getDoubleValue() >= 0.0);
    }
}
