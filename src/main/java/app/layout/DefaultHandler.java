/*
 * Shared, lazily created run-property writer that writes alignment styles through
 * MathWriter.writeBreak and reports a cursor as math exactly when the cursor is empty.
 */
package app.layout;

public final class DefaultHandler extends RunPropertyWriter {
   public static DefaultHandler instance;

   public static DefaultHandler getInstance() {
      if (instance == null) {
         instance = new DefaultHandler();
      }

      return instance;
   }

   @Override
   public final void writeStyle(AlignmentProp prop, AttributeWriter writer) {
      MathWriter.writeBreak(prop, writer);
   }

   @Override
   public final boolean isMath(DocumentCursor cursor) {
      return cursor.isEmpty();
   }
}
