/*
 * Chart part that carries a label text, a value text and a lower and an upper numeric bound, set
 * and read through plain accessors with no validation.
 */
package app.layout;

public final class BoundedTextNode extends ChartPart {
   public String labelText;
   public String valueText;
   /**
    * NaN marks a bound that was never set; test it with Double.isNaN, because NaN compares unequal
    * even to itself.
    */
   public double lowerBound = Double.NaN;
   public double upperBound = Double.NaN;

   public BoundedTextNode(StyleRegistry registry) {
      super(registry);
   }

   public final String getValueText() {
      return this.valueText;
   }

   public final void setValueText(String value) {
      this.valueText = value;
   }

   public final void setLabelText(String value) {
      this.labelText = value;
   }

   public final void setUpperBound(double value) {
      this.upperBound = value;
   }

   public final void setLowerBound(double value) {
      this.lowerBound = value;
   }

   public final double getLowerBound() {
      return this.lowerBound;
   }

   public final double getUpperBound() {
      return this.upperBound;
   }
}
