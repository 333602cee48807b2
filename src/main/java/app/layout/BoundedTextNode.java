package app.layout;

public final class BoundedTextNode extends ChartPart {
   public String labelText;
   public String valueText;
   /**
    * NaN marks an unset bound. It compares false with every value, so a test such as x <
    * upperBound fails until a bound is set.
    */
   public double lowerBound = Double.NaN;
   public double upperBound = Double.NaN;

   public BoundedTextNode(StyleRegistry var1) {
      super(var1);
   }

   public final String getValueText() {
      return this.valueText;
   }

   public final void setValueText(String var1) {
      this.valueText = var1;
   }

   public final void setLabelText(String var1) {
      this.labelText = var1;
   }

   public final void setUpperBound(double var1) {
      this.upperBound = var1;
   }

   public final void setLowerBound(double var1) {
      this.lowerBound = var1;
   }

   public final double getLowerBound() {
      return this.lowerBound;
   }

   public final double getUpperBound() {
      return this.upperBound;
   }
}
