/*
 * A mutable holder of a Settings object and minimum, preferred and maximum widths.
 */
package app.layout;

public final class Measure {
   public Measure() {
      // The minimum and preferred widths start as NaN, so every numeric comparison with them is
      // false until they are set. The maximum starts at Double.MAX_VALUE.
      this.settings = new Settings();
      this.minWidth = Double.NaN;
      this.width = Double.NaN;
      this.maxWidth = Double.MAX_VALUE;
   }

   public final double getMinWidth() {
      return this.minWidth;
   }

   public final void setMinWidth(double minWidth) {
      this.minWidth = minWidth;
   }

   public final double getMaxWidth() {
      return this.maxWidth;
   }

   public final app.layout.Settings getSettings() {
      return this.settings;
   }

   public final double getWidth() {
      return this.width;
   }

   public final void setMaxWidth(double maxWidth) {
      this.maxWidth = maxWidth;
   }

   public final void setWidth(double width) {
      this.width = width;
   }

   public Settings settings;
   public double minWidth;
   public double maxWidth;
   public double width;

}
