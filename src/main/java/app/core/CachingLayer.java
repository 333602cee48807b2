/*
 * Gives character codes compact glyph indexes in first-seen order and hands that mapping to
 * TrueTypeSubsetter for writing subset font data and extracting glyph outlines. The constructor
 * builds the map before calling mapDefaultGlyph.
 */
package app.core;

public final class CachingLayer extends GlyphMapper {

  public IntMap<Integer> glyphIndexes;

  public boolean enabled;

  public CachingLayer(FontInfo2 fontInfo, boolean enabled) {
    super(fontInfo);

    glyphIndexes = new IntMap<Integer>();

    this.enabled = enabled;
    mapDefaultGlyph();
  }

  @Override
  public final void readData(OutputPosition stream) throws Exception {
    new TrueTypeSubsetter().writeSubsetCid(getFont(), getCache(), glyphIndexes, stream);
  }

  @Override
  public final void writeData(OutputPosition stream) throws Exception {
    // Matches saveData except for the writer passed: WoffWriter here, ResourceTable there.
    new TrueTypeSubsetter().writeSubsetTables(getFont(), getCache(), glyphIndexes, stream, new WoffWriter(), enabled);
  }

  @Override
  public final IntMap<CacheHolder> loadGlyphs(Listener progress) throws Exception {
    return new TrueTypeSubsetter().extractGlyphOutlines(getFont(), glyphIndexes, getFont().getUnitsPerEm());
  }

  /**
   * Indexes stay dense from 0: the first new code gets 0, the next 1, and a repeated code returns
   * its stored index.
   */
  @Override
  public final int lookupGlyph(int charValue) {
    // an unmapped code gets the next free index
    if (glyphIndexes.containsKey(charValue)) return glyphIndexes.get(charValue).intValue();

    int result = glyphIndexes.size();
    glyphIndexes.put(charValue, result);
    return result;
  }

  @Override
  public final void saveData(OutputPosition output) throws Exception {
    new TrueTypeSubsetter().writeSubsetTables(getFont(), getCache(), glyphIndexes, output, new ResourceTable(), enabled);
  }

  @Override
  public final boolean isLoaded() {
    // Always false.
    return false;
  }
}
