/*
 * Reports a style as invalid when its fill has a clip whose top, left or right border value is not
 * missing, or otherwise when the fill's z-order is not 18, 47 or 13; a null style or null fill is
 * never invalid.
 */
package app.layout;

import app.core.MathUtil;

public final class ContentValidator
{
    public static boolean isInvalid(StyleProps styleProps)
    {
        if (styleProps == null || styleProps.getFill() == null)
        {
            return false;
        }

        boolean hasInvalidPattern = (styleProps.getFill().getClip() != null
                && (!MathUtil.isMissingValue(styleProps.getFill().getClip().getTopBorder().getMillis())
                || !MathUtil.isMissingValue(styleProps.getFill().getClip().getLeftBorder().getMillis())
                || !MathUtil.isMissingValue(styleProps.getFill().getClip().getRightBorder().getMillis())));
        if (hasInvalidPattern)
        {
            return true;
        }

        return (styleProps.getFill().getZOrder() != 18) && (styleProps.getFill().getZOrder() != 47) && (styleProps.getFill().getZOrder() != 13);
    }
}
