/*
 * Turns character codes into glyph ids through the font's cmap table and memoises each answer in
 * cache. getGlyphId is the single lookup path: on a miss it takes the cmap entry and passes its
 * top value to the subclass's lookupGlyph. mapDefaultGlyph and mapAllChars only warm the cache
 * through getGlyphId. Subclasses define how glyph data is read, written, saved and loaded.
 */
package app.core;

/**
 * Maps character codes of a font to glyph ids and caches the results.
 */
public abstract class GlyphMapper {

   public int baseline;
   public FontInfo2 font;
   public IntMap<Integer> cache;
   public String label;

   public GlyphMapper(FontInfo2 font) {
      this.cache = new IntMap<>();
      this.font = font;
   }
   
   public abstract void readData(OutputPosition s) throws Exception;
   
   public abstract void writeData(OutputPosition s) throws Exception;
   
   public abstract boolean isLoaded();
   
   public abstract void saveData(OutputPosition w) throws Exception;
   
   public abstract int lookupGlyph(int codepoint);

   public final int getBaseline() {
      return baseline;
   }

   public final String getLabel() {
      return label;
   }

   public final void setLabel(String label) {
      this.label = label;
   }

   public final FontInfo2 getFont() {
      return font;
   }

   public final void setBaseline(int baseline) {
      this.baseline = baseline;
   }

   public final IntMap<Integer> getCache() {
      return cache;
   }

   public abstract IntMap<CacheHolder> loadGlyphs(Listener listener) throws Exception;

   public final void putCache(int codePoint, int glyphId) {
      this.cache.put(codePoint, glyphId);
   }

   public final int getGlyphId(int codePoint) {
      // The cache is keyed by the requested code point, not by the cmap value. A repeated
      // character therefore skips both the cmap and lookupGlyph, and a result stored with putCache
      // wins over the cmap.
      if (this.cache.containsKey(codePoint)) {
         return this.cache.get(codePoint).intValue();
      } else {
         Insets map = this.font.getCmapTable().getOrDefault(codePoint);
         int result = this.lookupGlyph(map.getTop());
         this.cache.put(codePoint, result);
         return result;
      }
   }

   public final void mapDefaultGlyph() {
      Insets defaultCMap = this.font.getCmapTable().getDefault();
      // Uses the left value of the default cmap entry as the code point. That value becomes a
      // cache key through getGlyphId.
      this.getGlyphId(defaultCMap.getLeft());
   }

   public final void mapAllChars(String str) {
      // Goes through CodePointIterator, so each full code point is looked up once per occurrence.
      // Repeats hit the cache.
      for (Integer value : new CodePointIterator(str)) {
         this.getGlyphId(value.intValue());
      }
   }

   public static void appendText(Listener listener, String text) {
      // A null listener is allowed and simply gets no event.
      if (listener != null)
         listener.onEvent(0, 12, text);
   }

}
