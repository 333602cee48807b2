/*
 * Decides whether a scanner's input is accepted. Subclasses supply a primary and a fallback test,
 * and accepts runs the fallback only when the primary test fails and skipFallback is false.
 */
package app.layout;

public abstract class ContentFilter {
   public ParagraphLog source;
   public boolean skipFallback = false;

   public ContentFilter(ParagraphLog source) {
      this.source = source;
      // skipFallback is read once, here, from the writer's isFallbackEnabled value. With no writer
      // it stays false, so the fallback test can run.
      if (source.getOutputWriter() != null) {
         this.skipFallback = source.getOutputWriter().isFallbackEnabled();
      }

   }

   public abstract boolean matchesPrimary(ByteTokenScanner parser) throws Exception;

   public abstract boolean matchesFallback(ByteTokenScanner parser) throws Exception;

   public final boolean accepts(ByteTokenScanner parser) throws Exception {
      boolean result = false;
      if (!(result = this.matchesPrimary(parser)) && !this.skipFallback) {
         result = this.matchesFallback(parser);
      }

      return result;
   }

   public final boolean isShortCircuit() {
      return this.skipFallback;
   }

   public final ParagraphLog getSource() {
      return this.source;
   }
}
