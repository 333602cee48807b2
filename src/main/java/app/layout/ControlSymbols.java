package app.layout;

/**
 * Field whose accessors read the switches and positional arguments of its field code; the text
 * range is produced by BarcodeSupport.
 */
public class ControlSymbols extends ContentNode2 implements NameLookup {
   @Override
   @Deprecated
   public int indexOf(String name) {
      return BarcodeSupport.switchKind(name);
   }

   public boolean hasDigits() {
      return this.getFieldCode().hasSwitch("\\d");
   }

   public String getBoundaryMarker() {
      return this.getFieldCode().getSwitchArgument("\\b");
   }

   /**
    * Positional argument 1; getPrimaryValue reads argument 0.
    */
   public String getSecondaryValue() {
      return this.getFieldCode().getArgument(1);
   }

   public String getPrimaryValue() {
      return this.getFieldCode().getArgument(0);
   }

   public String getCharKey() {
      return this.getFieldCode().getSwitchArgument("\\c");
   }

   public boolean hasTab() {
      return this.getFieldCode().hasSwitch("\\t");
   }

   public String getQuote() {
      return this.getFieldCode().getSwitchArgument("\\q");
   }

   public boolean hasHex() {
      return this.getFieldCode().hasSwitch("\\x");
   }

   public String getFormFeed() {
      return this.getFieldCode().getSwitchArgument("\\f");
   }

   public String getPunct() {
      return this.getFieldCode().getSwitchArgument("\\p");
   }

   public String getSpace() {
      return this.getFieldCode().getSwitchArgument("\\s");
   }

   public String getHorizontal() {
      return this.getFieldCode().getSwitchArgument("\\h");
   }

   public String getCarriageReturn() {
      return this.getFieldCode().getSwitchArgument("\\r");
   }

   @Override
   public final NodeRange3 getTextRange() throws Exception {
      return BarcodeSupport.createBarcodeImage(this);
   }
}
