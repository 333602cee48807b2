/*
 * Entry sink that forwards entries to an optional FontEmbedder2 and hands out increasing indices.
 */
package app.layout;

import app.core.EntrySink;
import app.core.FontInfo2;

public final class NumberedSink implements EntrySink {
   public int counter;
   public FontEmbedder2 target;

   public NumberedSink(FontEmbedder2 target) {
      this.target = target;
   }

   @Override
   public final void forward(String name, FontInfo2 info, boolean flag) {
      // With a null target, entries are dropped.
      if (this.target != null) {
         this.target.addEntry(name, info, flag);
      }
   }

   @Override
   public final int nextIndex() {
      // Pre-increment, so the first call returns 1.
      this.counter++;
      return this.counter;
   }
}
