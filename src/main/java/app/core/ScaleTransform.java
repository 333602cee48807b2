/*
 * Scales by one factor both line metrics and the largest font size in a layout. transform builds a
 * new metrics object and leaves the input unchanged.
 */
package app.core;

public final class ScaleTransform implements ValueMapper {
   public double scale;

   public ScaleTransform(double scale) {
      this.scale = scale;
   }

   @Override
   public final LineMetrics2 transform(LineMetrics2 metrics) {
      MutableLineMetrics scaled = new MutableLineMetrics();
      scaled.setAscent(metrics.getAscent() * this.scale);
      scaled.setDescent(metrics.getDescent() * this.scale);
      scaled.setLeading(metrics.getLeading() * this.scale);
      return scaled;
   }

   /**
    * Returns the largest font size among the items times scale. A layout with no items gives 0.
    */
   @Override
   public final double evaluate(Layout2 layout) throws Exception {
      double maxWidth = 0.0;

      for (RootProvider element : layout.getItems()) {
         if (maxWidth < element.getRoot().getFontSize().getFontSize()) {
            maxWidth = element.getRoot().getFontSize().getFontSize();
         }
      }

      return maxWidth * this.scale;
   }
}
