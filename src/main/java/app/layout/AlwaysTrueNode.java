/*
 * Item2 subtype that always reports single-series and returns chart type 7.
 */
package app.layout;

public class AlwaysTrueNode extends Item2 {
   @Override
   public final boolean isSingleSeries() {
      return true;
   }

   @Override
   public int getChartType() {
      return 7;
   }
}
