/*
 * Exposes the switches of this node's result part as typed accessors: flag checks go through
 * isKnown, switch arguments through getSwitchText, and the first two names through lookupName.
 * indexOf hands name lookup to BarcodeSupport.switchKind, and getTextRange builds its range by
 * passing this node to BarcodeSupport.createBarcodeImage.
 */
package app.layout;

public class ControlSymbols extends ContentNode2 implements NameLookup {
   @Override
   @Deprecated
   public int indexOf(String name) {
      return BarcodeSupport.switchKind(name);
   }

   public boolean hasDigits() {
      return this.getResultPart().isKnown("\\d");
   }

   public String getBoundaryMarker() {
      return this.getResultPart().getSwitchText("\\b");
   }

   public String getSecondaryValue() {
      // Index 1 is the second name of the result part; index 0, read by getPrimaryValue, is the
      // first.
      return this.getResultPart().lookupName(1);
   }

   public String getPrimaryValue() {
      return this.getResultPart().lookupName(0);
   }

   public String getCharKey() {
      return this.getResultPart().getSwitchText("\\c");
   }

   public boolean hasTab() {
      return this.getResultPart().isKnown("\\t");
   }

   public String getQuote() {
      return this.getResultPart().getSwitchText("\\q");
   }

   public boolean hasHex() {
      return this.getResultPart().isKnown("\\x");
   }

   public String getFormFeed() {
      return this.getResultPart().getSwitchText("\\f");
   }

   public String getPunct() {
      return this.getResultPart().getSwitchText("\\p");
   }

   public String getSpace() {
      return this.getResultPart().getSwitchText("\\s");
   }

   public String getHorizontal() {
      return this.getResultPart().getSwitchText("\\h");
   }

   public String getCarriageReturn() {
      return this.getResultPart().getSwitchText("\\r");
   }

   @Override
   public final NodeRange3 getTextRange() throws Exception {
      return BarcodeSupport.createBarcodeImage(this);
   }
}
