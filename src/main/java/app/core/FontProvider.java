package app.core;

/**
 * Gives the fonts text is drawn with: a font by family and style (findFont), a font that falls
 * back when the family is missing (resolveFont), a sized font for a run of text, and a derived
 * face (for example a synthetic style). DefaultFontProvider and the layout's resolver implement it.
 */
public interface FontProvider extends FilterStream {
    FontInfo2 deriveFont(FontInfo2 font, int fontStyle, boolean scale);

    /** A font of the family, size in points and style, ready to measure and draw text. */
    Layout createLayoutFont(String family, float size, int fontStyle);
}
