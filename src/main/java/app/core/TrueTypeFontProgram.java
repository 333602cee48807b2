package app.core;

/**
 * The glyphs a document uses from a TrueType font, written as a subset that keeps the font's
 * own glyph ids: unused glyphs are emptied, and the other tables stay as they are.
 */
public final class TrueTypeFontProgram extends GlyphMapper {
    /** The glyph ids used so far, each mapped to itself. */
    public final IntMap<Integer> usedGlyphs = new IntMap<Integer>();

    public TrueTypeFontProgram(FontInfo2 font) {
        super(font);
        mapDefaultGlyph();
    }

    /** Writes the subset as a TrueType font; the glyph ids need no remapping. */
    @Override
    public final void readData(OutputPosition stream) throws Exception {
        new TrueTypeSubsetter().writeSubsetTrueType(getFont(), usedGlyphs, stream, new ResourceTable(), false);
    }

    /** Writes the subset as a WOFF font. */
    @Override
    public final void writeData(OutputPosition stream) throws Exception {
        new TrueTypeSubsetter().writeSubsetTrueType(getFont(), usedGlyphs, stream, new WoffWriter(), false);
    }

    /** Writes the subset as a TrueType font. */
    @Override
    public final void saveData(OutputPosition stream) throws Exception {
        new TrueTypeSubsetter().writeSubsetTrueType(getFont(), usedGlyphs, stream, new ResourceTable(), false);
    }

    @Override
    public final IntMap<CacheHolder> loadGlyphs(Listener listener) throws Exception {
        return new TrueTypeSubsetter().extractGlyphOutlines(getFont(), usedGlyphs, getFont().getUnitsPerEm());
    }

    @Override
    public final int lookupGlyph(int glyph) {
        usedGlyphs.put(glyph, glyph);
        return glyph;
    }

    /** The subset is made on demand, never held loaded. */
    @Override
    public final boolean isLoaded() {
        return false;
    }
}
