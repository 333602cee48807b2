/*
 * A table cell range variant that reports chart type 14.
 */
package app.layout;

public final class ParagraphBreakType extends TableCellRange {

   @Override
   public final int getChartType() {
      return 14;
   }
}
