package app.layout;

import app.core.MathUtil;

/**
 * A padding edge property. Its value applies to a target only when it resolves to a length on
 * its own; a percentage depends on a width the target does not give.
 */
public abstract class PaddingPropertyBase extends LengthPropertyBase {
    public PaddingPropertyBase(String key, boolean allowsPercent) {
        super(key, allowsPercent);
    }

    /**
     * Puts the value in pixels into length and returns true when the value is a length. A
     * percentage, or a value that gives no number, returns false and leaves length as it was.
     */
    public static boolean parseLength(DecorationKind value, DoubleRef length) {
        if (value.getType() == 5) {
            return false;
        }
        double pixels = StyleUtils2.pixelValue(value);
        if (MathUtil.isBelowOrNaN(pixels, -Double.MAX_VALUE)) {
            return false;
        }
        length.set(pixels);
        return true;
    }
}
