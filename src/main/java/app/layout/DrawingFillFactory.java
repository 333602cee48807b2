package app.layout;

public final class DrawingFillFactory implements StreamSource2 {
   public ContentNode2 source;

   public DrawingFillFactory(ContentNode2 source) {
      this.source = source;
   }

   /**
    * Returns null for a field type without a result (as ContentNode2.shouldWrap). Otherwise it
    * turns the separator on first, then builds a connector or layout visitor.
    */
   @Override
   public final ElementVisitor openStream() {
      if (FieldTypeNames.getSeparatorType(this.source.getType()) != 0) {
         this.source.ensureSeparator(true);
         return BidiUtil.isConnectorType(this.source.getType())
            ? new ConnectorBinder(this.source.getChildren())
            : new LayoutStep(this.source.getChildren(), this.source.getSeparatorImage(), this.source.getEndImage());
      } else {
         return null;
      }
   }
}
