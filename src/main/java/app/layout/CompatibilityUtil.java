package app.layout;

import app.core.IdCounters;
import app.core.MathUtils;
import app.core.StringUtils;
import app.core.Text2;

/**
 * Provides helper routines for the table compatibility form settings.
 */
public final class CompatibilityUtil {

    /** Determines whether the specified paragraph complies with the compatibility settings. */
    public static boolean matches(LayoutNode11 bhi, LayoutNode11 bu,
            Settings compat) {
        // See if the target is the search context itself
        if (compat.getLevel() == 2) {
            // Level 2 matches only the context itself, level 0 only its direct children, and other
            // levels any node. An empty label matches any text.
            return bhi == bu;
        }

        boolean matched = bu.getParent() == bhi;

        // Check that the target is a direct child when required
        if (compat.getLevel() == 0 && !matched) {
            return false;
        }

        // Check if the text is matching the specified label
        if (StringUtils.hasText(compat.getLabel()) && !Text2.equalsNullSafe(
                compat.getLabel(), bu.getText())) {
            return false;
        }

        return PointModel.isCompatible(compat.getCount(), bu.getSourceNode().getType());
    }

    public static float clamp(float value) {
        return (float) MathUtils.roundDecimal(value, 0, IdCounters.idSeed);
    }

    /** Determines whether the specified kind of a field contains an execution argument. */
    public static boolean isSpecialKind(int kind) {
        return kind == 2
                || kind == 9
                || kind == 11
                || kind == 19
                || kind == 24
                || kind == 32;
    }

    /** Determines whether the specified code is one of the special codes. */
    public static boolean isSpecialCode(int code) {
        return code == 16 || code == 61;
    }
}
