/*
 * Collects glyphs one at a time and turns them into a TextSegments from the current list.
 */
package app.layout;

import app.core.ListUtils;
import java.util.ArrayList;

public final class GlyphRunBuilder {
   public ArrayList<Glyph> chars = new ArrayList<>();

   /**
    * Empties the list, so the next build starts a new run of glyphs.
    */
   public final void clear() {
      this.chars.clear();
   }

   /**
    * Wraps the char with its text properties as a Glyph before adding it.
    */
   public final void append(char value, TextProperties2 properties) {
      this.add(new Glyph(value, properties));
   }

   public final void add(Glyph glyph) {
      ListUtils.addAndGetIndex(this.chars, glyph);
   }

   public final TextSegments build() {
      return new TextSegments(this.chars);
   }
}
