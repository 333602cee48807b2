/*
 * Keeps raw font bytes and builds the font from them on the first getFont call, reusing it
 * afterwards.
 */
package app.core;

public abstract class LazyFontSource {

   public CloneableContent cachedFont;
   public byte[] data;

   public LazyFontSource(byte[] data) {
      this.data = data;
   }

   public final byte[] getData() {
      return data;
   }

   public abstract CloneableContent createFont() throws Exception;

   public final CloneableContent getFont() throws Exception {
      // A null result from createFont is not cached, so the next call tries again.
      if (cachedFont == null)
         cachedFont = createFont();
      return cachedFont;
   }

}
