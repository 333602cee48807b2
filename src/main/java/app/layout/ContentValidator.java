package app.layout;

import app.core.MathUtil;

public final class ContentValidator
{
    /**
     * A null style or fill counts as valid. Any pattern component with a value is invalid.
     * Otherwise only fill types 18, 47 and 13 pass.
     */
    public static boolean isInvalid(StyleProps styleProps)
    {
        if (styleProps == null || styleProps.getFill() == null)
        {
            return false;
        }

        boolean hasInvalidPattern = (styleProps.getFill().getPattern() != null
                && (!MathUtil.isMissingValue(styleProps.getFill().getPattern().getFirst().getValue())
                || !MathUtil.isMissingValue(styleProps.getFill().getPattern().getSecond().getValue())
                || !MathUtil.isMissingValue(styleProps.getFill().getPattern().getThird().getValue())));
        if (hasInvalidPattern)
        {
            return true;
        }

        return (styleProps.getFill().getFillType() != 18) && (styleProps.getFill().getFillType() != 47) && (styleProps.getFill().getFillType() != 13);
    }
}
