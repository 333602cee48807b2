/*
 * Base for CSS length properties whose initial value is a zero length. matches decides which
 * values the property accepts, and the static helpers turn values into pixel numbers, resolving
 * percentages against a reference length.
 */
package app.layout;

import app.core.MathUtil;

public abstract class LengthPropertyBase extends SimpleProperty {

    /**
     * Set from the constructor's needsParent argument and passed to isZeroOrDefault.
     */
    public boolean allowsPercent;

    public LengthPropertyBase(String key, boolean needsParent) {
        super(key, false, DecorationKind.zeroLength);
        this.allowsPercent = needsParent;
    }

    @Override
    public final boolean matches(DecorationKind cssValue) {
        // Type 5 values, which resolveLength treats as percentages, always match; other values
        // match when they are auto or when isZeroOrDefault accepts them given allowsPercent.
        return cssValue.getType() == 5 ? true : cssValue.matches(DecorationKind.auto) || cssValue.isZeroOrDefault(this.allowsPercent);
    }

    public static double resolveLength(DecorationKind cssValue, double relTo) {
        double result;
        if (cssValue.getType() != 5) {
            result = StyleUtils2.pixelValue(cssValue);
            // A pixel value that MathUtil.isBelowOrNaN flags against -Double.MAX_VALUE becomes 0.
            return MathUtil.isBelowOrNaN(result, -Double.MAX_VALUE) ? 0.0 : result;
        } else {
            PercentValue sv = (PercentValue) cssValue;
            // For example, 50% against a reference of 200 gives 100; relTo is used only for
            // percentages.
            result = sv.getDoubleValue() * relTo / 100.0;
            return result;
        }
    }

    public static double resolveNumber(PropertyValueList propertyValueList) {
        double result = StyleUtils2.numericValueOf(propertyValueList);
        // The same fallback to 0 as resolveLength applies to numeric values.
        return MathUtil.isBelowOrNaN(result, -Double.MAX_VALUE) ? 0.0 : result;
    }
}
