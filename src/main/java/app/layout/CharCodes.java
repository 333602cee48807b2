package app.layout;

/**
 * Style identifier helpers. A built-in style identifier (sti) of Normal, Heading 1 to 9, Default
 * Paragraph Font (65), Table Normal (105) or No List (107) has a fixed style index (istd) 0 to 12
 * in every document; istd 13 and 14 are reserved, so 0 to 14 never move. Other styles get an
 * istd from the collection. 4094 is the identifier of a user style and 4095 the null istd.
 */
public final class CharCodes {

    /**
     * The fixed istd of a built-in identifier, or 4095 when the identifier has none.
     */
    public static int mapCode(int styleIdentifier) {
        if (styleIdentifier >= 0 && styleIdentifier <= 9) {
            return styleIdentifier;
        }
        switch (styleIdentifier) {
            case 65:
                return 10;
            case 105:
                return 11;
            case 107:
                return 12;
            default:
                return 4095;
        }
    }

    /**
     * True for an istd of the fixed range 0 to 14, which means the same style in every document.
     */
    public static boolean isMappable(int istd) {
        return istd >= 0 && istd <= 14;
    }

    /**
     * True for a style at a fixed istd; such a style exists once per document and is matched by
     * its identifier rather than copied.
     */
    public static boolean isDelimiter(Style2 style) {
        return mapCode(style.getStyleKind()) != 4095;
    }

    /**
     * True for the istd of Heading 1 to 9 (1 to 9), so the istd is also the heading level.
     */
    public static boolean isDigitCode(int istd) {
        return istd >= 1 && istd <= 9;
    }

    /**
     * True for an outline level of a heading: 0 to 8 are levels 1 to 9, and 9 is body text.
     */
    public static boolean isHeadingLevel(int outlineLevel) {
        return outlineLevel >= 0 && outlineLevel <= 8;
    }

    /**
     * Gives the style the built-in identifier and, where the identifier has one, its fixed istd.
     * An identifier already held by a style of the collection is not taken again unless replace
     * is set; the style then stays a user style (4094). Returns whether an istd was assigned, so
     * the caller assigns a fresh one otherwise. A null collection is not checked.
     */
    public static boolean applyCharacter(Style2 style, int styleIdentifier, StyleCollection styles, boolean replace) {
        if (styles != null && !replace && styles.hasStyleIstd(styleIdentifier)) {
            style.setStyleKind(4094);
            return false;
        }
        style.setStyleKind(styleIdentifier);
        int istd = mapCode(styleIdentifier);
        if (istd == 4095) {
            return false;
        }
        style.setIstd(istd);
        return true;
    }
}
