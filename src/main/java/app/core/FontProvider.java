package app.core;

/**
 * Gives the fonts text is drawn with: a font by family and style, a font that falls back when
 * the family is missing, a sized font for a run of text, and a derived face (for example a
 * synthetic style). Implementations name the operations differently (DefaultFontProvider uses
 * getFont, getBoldFont and createSizedFont; the layout's resolver findFont, resolveFont and
 * createLayoutFont); each overrides one name of each pair and the other leads to it.
 */
public interface FontProvider extends FilterStream {
    FontInfo2 deriveFont(FontInfo2 font, int fontStyle, boolean scale);

    /** The font of the family and style, or null. */
    default FontInfo2 getFont(String family, int fontStyle) {
        return findFont(family, fontStyle);
    }

    default FontInfo2 findFont(String family, int fontStyle) {
        return getFont(family, fontStyle);
    }

    /** The font of the family and style, falling back to a substitute when it is missing. */
    default FontInfo2 getBoldFont(String family, int fontStyle) {
        return resolveFont(family, fontStyle);
    }

    default FontInfo2 resolveFont(String family, int fontStyle) {
        return getBoldFont(family, fontStyle);
    }

    /** A font of the family, size in points and style, ready to measure and draw text. */
    default Layout createSizedFont(String family, float size, int fontStyle) {
        return createLayoutFont(family, size, fontStyle);
    }

    default Layout createLayoutFont(String family, float size, int fontStyle) {
        return createSizedFont(family, size, fontStyle);
    }

    default Layout createFont(String family, float size, int fontStyle) {
        return createSizedFont(family, size, fontStyle);
    }

    default Layout getTextRun(String family, float size, int fontStyle) {
        return createSizedFont(family, size, fontStyle);
    }
}
