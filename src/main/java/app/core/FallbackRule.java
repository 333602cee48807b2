package app.core;

import java.util.ArrayList;

/**
 * One rule of the font fallback table: the code point ranges it covers, the fonts it applies to
 * (none means every font) and the fallback fonts to try, in order.
 */
public class FallbackRule {
    public final ArrayList<IntPair2> ranges = new ArrayList<>();
    public final ArrayList<String> baseFonts = new ArrayList<>();
    public final ArrayList<String> fallbackFonts = new ArrayList<>();

    public FallbackRule() {
    }

    public final ArrayList<IntPair2> getRanges() {
        return ranges;
    }

    public final ArrayList<String> getBaseFonts() {
        return baseFonts;
    }

    public final ArrayList<String> getFallbackFonts() {
        return fallbackFonts;
    }

    /**
     * True when the code point lies in one of the ranges (bounds included) and the rule names no
     * base fonts or names this family, compared without case.
     */
    public final boolean matches(String familyName, int codePoint) {
        boolean inRange = false;
        for (IntPair2 range : ranges) {
            if (codePoint >= range.getFirst() && codePoint <= range.getSecond()) {
                inRange = true;
                break;
            }
        }
        if (!inRange) {
            return false;
        }
        if (baseFonts.isEmpty()) {
            return true;
        }
        for (String font : baseFonts) {
            if (font.equalsIgnoreCase(familyName)) {
                return true;
            }
        }
        return false;
    }
}
