/*
 * Produces a field result from the document's creation time converted to UTC and wrapped in a
 * TextFormatterRun. createResult puts that run in an ImageCommand, while FieldFactory resolves the
 * same value without a field instance.
 */
package app.layout;

import app.core.DateTimes;
import app.core.StringIndexMap;

public class SequenceField extends ContentNode2 implements NameLookup {
   public static final StringIndexMap switches = new StringIndexMap(new String[] {"\\h", "\\s", "\\u"});

   @Override
   @Deprecated
   public int indexOf(String name) {
      // Each of the three listed switches gives 1, and any other name gives 0.
      switch (SequenceField.switches.indexOf(name)) {
         case 0:
         case 1:
         case 2:
            return 1;
         default:
            return 0;
      }
   }

   @Override
   public final RangeHolder createResult() {
      return new ImageCommand(this, buildField(this.getStart().requireMainDocument()));
   }

   public static TextFormatterRun buildField(Document2 document) {
      return new TextFormatterRun(DateTimes.convertToUtc(document.getSettings2().getCreated()));
   }

   public static TextFormatterRun fromContext(Document2 document) {
      return buildField(document);
   }

   public static final class FieldFactory implements NodeResolver {
      public FieldFactory() {
      }

      @Override
      public final AbstractValue resolve(Document2 document, NameLookup2 lookup) {
         return SequenceField.fromContext(document);
      }

      /**
       * Only delegates to the no-argument constructor; the byte is ignored.
       */
      public FieldFactory(byte unused) {
         this();
      }
   }

   public static NodeResolver factory = new FieldFactory((byte) 0);
}
