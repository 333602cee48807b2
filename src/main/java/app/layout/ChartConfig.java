/*
 * Chart node with fixed chart type 9 and a count read from the Integer under property 23.
 */
package app.layout;

public final class ChartConfig extends AlwaysTrueNode {
  public final int resolveSeriesCount() { return ((Integer)this.getProperties().getProperty(23)).intValue(); }

  @Override
  public final int getChartType() { return 9; }
}
