/*
 * Delegates FontKey's code-to-glyph mapping and its code cache to the GlyphMapper passed to the
 * base class.
 */
package app.core;

public final class CodeMapAdapter extends FontKey {

  public CodeMapAdapter(GlyphMapper gnc) {
    super(gnc);
  }

  @Override
  public final int mapCode(int code) {
    return getGlyphMapper().getGlyphId(code);
  }

  @Override
  public final IntMap<Integer> getCodeCache() {
    return getGlyphMapper().getCache();
  }
}
