/*
 * Fills a GlyphMapper's glyph cache for typed code points. Each code is optionally shift-mapped
 * and resolved to a glyph. Any alternate codes that KEY_TABLE lists for it are either resolved
 * through the font's cmap or cached to that same glyph.
 */
package app.core;

public final class KeyMap 
{
  public GlyphMapper state;

  public static IntMap<int[]> KEY_TABLE;

  public KeyMap(FontInfo2 context)
  {
    this.state = context.openStreamWithOptions(false, false, true);
  }

  public final GlyphMapper getState() 
  {
    return this.state;
  }

  public final void applyKey(int keyCode, boolean shiftKey)
  {
    // These two codes are first applied as two other codes in turn; because neither branch
    // returns, each is then processed itself below.
    if (keyCode == 3635)
    {
      applyKey(3661, shiftKey);
      applyKey(3634, shiftKey);
    }
    else if (keyCode == 3763)
    {
      applyKey(3789, shiftKey);
      applyKey(3762, shiftKey);
    }

    // The 65535 bound keeps the char cast lossless; codes above it skip the shift mapping.
    if (shiftKey && keyCode <= 65535)
    {
      keyCode = CharMapper.mapChar((char)keyCode);
    }

    int glyphId = this.state.getGlyphId(keyCode);

    int[] nonStandardKeyCodes = KEY_TABLE.get(keyCode);

    if (nonStandardKeyCodes != null)
    {
      for (int nonStandardKeyCode : nonStandardKeyCodes)
      {
        // Alternates that have their own cmap entry are looked up normally, and the rest borrow
        // the base glyph; for example, if the cmap lacks 63242, applying 3656 caches 63242 to the
        // glyph found for 3656.
        if (this.state.getFont().getCmapTable().lookup(nonStandardKeyCode) != null)
        {
          this.state.getGlyphId(nonStandardKeyCode);
        }
        else
        {
          this.state.putCache(nonStandardKeyCode, glyphId);
        }
      }
    }
  }

  public final void applyKeys(String codePoints, boolean shiftKey)
  {
    CodePointIterator iterator = new CodePointIterator(codePoints);

    while (iterator.hasNext())
    {
      applyKey(iterator.getCurrentCodePoint(), shiftKey);
    }
  }

  static 
  {
    KEY_TABLE = new IntMap<>();  
    
    KEY_TABLE.put(3656, new int[] { 63242, 63237, 63251 });
    KEY_TABLE.put(3657, new int[] { 63243, 63238, 63252 });
    KEY_TABLE.put(3658, new int[] { 63244, 63239, 63253 });
    KEY_TABLE.put(3659, new int[] { 63245, 63240, 63254 });
    KEY_TABLE.put(3660, new int[] { 63246, 63241, 63255 });
    KEY_TABLE.put(3633, new int[] { 63248 });
    KEY_TABLE.put(3636, new int[] { 63233 });
    KEY_TABLE.put(3637, new int[] { 63234 });
    KEY_TABLE.put(3638, new int[] { 63235 });
    KEY_TABLE.put(3639, new int[] { 63236 });
    KEY_TABLE.put(3655, new int[] { 63250 });
    KEY_TABLE.put(3661, new int[] { 63249 });
    KEY_TABLE.put(3640, new int[] { 63256 });
    KEY_TABLE.put(3641, new int[] { 63257 });
    KEY_TABLE.put(3642, new int[] { 63258 });
    KEY_TABLE.put(3597, new int[] { 63247 });
    KEY_TABLE.put(3600, new int[] { 63232 });
  }
}
