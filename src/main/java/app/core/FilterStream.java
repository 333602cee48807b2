package app.core;

/**
 * The source renderers ask for fonts: by family name and style, with a fallback font for names it
 * cannot resolve and a fallback face for characters a font has no glyph for. FontManager is the
 * implementation; this base class builds the combined lookups on its finders.
 */
public abstract class FilterStream {
    /** The font of that name and style among the known fonts, or null. */
    public abstract FontInfo2 findFont(String fontName, int style);

    /** A substitute found through the native substitution table, or null. */
    public abstract FontInfo2 nativeFont(String fontName, int style);

    /** A font found through the platform's font configuration, or null. */
    public abstract FontInfo2 platformFont(String fontName, int style);

    /** The rules naming fallback fonts per character range. */
    public abstract FallbackSettings getPlatformFonts();

    /** The font used when nothing else resolves; never null. */
    public abstract FontInfo2 getFallbackFont();

    /**
     * Tries the known fonts, then a native substitute, then the platform's configuration; null
     * when none of them has the name.
     */
    public FontInfo2 lookup(String fontName, int style) {
        FontInfo2 font = findFont(fontName, style);
        if (font == null) {
            font = nativeFont(fontName, style);
        }
        if (font == null) {
            font = platformFont(fontName, style);
        }
        return font;
    }

    /** Like lookup, but an unknown name gives the fallback font instead of null. */
    public FontInfo2 loadFont(String fontName, int style) {
        FontInfo2 font = lookup(fontName, style);
        return font != null ? font : getFallbackFont();
    }

    public FontInfo2 findFallbackFont(String fontName, int style) {
        return loadFont(fontName, style);
    }

    /** A font from the fallback rules that has a glyph for codePoint, or null. */
    public FontInfo2 findFallbackFont(FontInfo2 font, int codePoint, boolean vertical) {
        FallbackSettings settings = getPlatformFonts();
        return settings == null ? null : settings.findFallback(font, codePoint, vertical, this);
    }

    /**
     * The font itself when it has a glyph for codePoint, else a fallback face that has one, else
     * null.
     */
    public FontInfo2 findGlyph(FontInfo2 font, int codePoint, boolean vertical) {
        if (font.getCmapTable().contains(codePoint, vertical)) {
            return font;
        }
        return findFallbackFont(font, codePoint, vertical);
    }
}
