/*
 * Extends a cell-property reader so that a child element named annotation is handled by handing
 * the properties and builder to AnnotationReader.readFormatting; any other name returns false and
 * stays unhandled.
 */
package app.layout;

import app.core.StringIndexMap;

public final class AnnotationHandler3 extends TcPrReader {
   public static final StringIndexMap ANNOTATION_NAMES = new StringIndexMap("annotation");

   public AnnotationHandler3(ParagraphHandler handler) {
      super(handler);
   }

   @Override
   public final boolean readOther(String name, AbstractDocumentBuilder builder, CellPropertySet props) throws Exception {
      switch (ANNOTATION_NAMES.indexOf(name)) {
         case 0:
            AnnotationReader.readFormatting(props, builder);
            return true;
         default:
            return false;
      }
   }
}
