package app.core;

/**
 * The source renderers ask for fonts: by family name and style, with a substitute for names it
 * cannot resolve and a fallback face for characters a font has no glyph for. FontProvider, which
 * the document's font resolver and the default provider implement, is this source with its other
 * names; FontManager is the one built on the platform's fonts.
 */
public interface FilterStream {
    /** The font of that name and style among the known fonts, or null. */
    FontInfo2 findFont(String fontName, int style);

    /** The font of that name and style, or a substitute when it is missing. */
    FontInfo2 resolveFont(String fontName, int style);

    /** A face that has a glyph for codePoint when font has none, or null. */
    FontInfo2 deriveFont(FontInfo2 font, int codePoint, boolean vertical);

    /** The font of that name and style, or null. */
    default FontInfo2 lookup(String fontName, int style) {
        return findFont(fontName, style);
    }

    /** Like lookup, but an unknown name gives a substitute instead of null. */
    default FontInfo2 loadFont(String fontName, int style) {
        return resolveFont(fontName, style);
    }

    default FontInfo2 findFallbackFont(String fontName, int style) {
        return resolveFont(fontName, style);
    }

    /** A fallback face that has a glyph for codePoint, or null. */
    default FontInfo2 findFallbackFont(FontInfo2 font, int codePoint, boolean vertical) {
        return deriveFont(font, codePoint, vertical);
    }

    /**
     * The font itself when it has a glyph for codePoint, else a fallback face that has one, else
     * null.
     */
    default FontInfo2 findGlyph(FontInfo2 font, int codePoint, boolean vertical) {
        if (font.getCmapTable().contains(codePoint, vertical)) {
            return font;
        }
        return deriveFont(font, codePoint, vertical);
    }
}
