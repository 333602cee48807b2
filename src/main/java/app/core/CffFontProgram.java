package app.core;

/**
 * The glyphs a document uses from an OpenType font with CFF outlines, and the subset font made of
 * them. With charCode set, glyphs keep their ids (as the CIDs of a CID-keyed font need);
 * otherwise each new glyph gets the next free id, in first-seen order.
 */
public final class CffFontProgram extends GlyphMapper {
    /** Old glyph id to the id in the subset. */
    public final IntMap<Integer> subsetIds = new IntMap<Integer>();
    public final boolean charCode;

    public CffFontProgram(FontInfo2 font, boolean charCode) {
        super(font);
        this.charCode = charCode;
        mapDefaultGlyph();
    }

    /** Writes the bare CFF data of the subset, without the sfnt tables around it. */
    @Override
    public final void readData(OutputPosition stream) throws Exception {
        new TrueTypeSubsetter().writeSubsetCff(getFont(), subsetIds, stream, true, new ResourceTable());
    }

    /** Writes the subset as a WOFF font. */
    @Override
    public final void writeData(OutputPosition stream) throws Exception {
        new TrueTypeSubsetter().writeSubsetCff(getFont(), subsetIds, stream, false, new WoffWriter());
    }

    /** Writes the subset as an OpenType font. */
    @Override
    public final void saveData(OutputPosition stream) throws Exception {
        new TrueTypeSubsetter().writeSubsetCff(getFont(), subsetIds, stream, false, new ResourceTable());
    }

    /** CFF outlines are not turned into glyph paths; the listener is told so. */
    @Override
    public final IntMap<CacheHolder> loadGlyphs(Listener listener) {
        GlyphMapper.appendText(listener, "Parsing glyph data of CFF fonts is not supported.");
        return new IntMap<>();
    }

    @Override
    public final int lookupGlyph(int glyph) {
        if (subsetIds.containsKey(glyph)) {
            return subsetIds.get(glyph).intValue();
        }
        int result = charCode ? glyph : subsetIds.size();
        subsetIds.put(glyph, result);
        return result;
    }

    /** The subset is made on demand, never held loaded. */
    @Override
    public final boolean isLoaded() {
        return false;
    }
}
