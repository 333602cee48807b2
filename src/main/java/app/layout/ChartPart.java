/*
 * Holds a chart name and the style registry it belongs to, and finds the chart by that name under
 * the "chart" kind.
 */
package app.layout;

public abstract class ChartPart
{
  // Members
  public String name;
  public StyleRegistry parent;

  public ChartPart(StyleRegistry parent)
  {
    this.parent = parent;
  }

  public final String getName()
  {
    return this.name;
  }

  public final void setName(String value)
  {
    this.name = value;
  }

  public final StyleRegistry getParent()
  {
    return this.parent;
  }

  public final LazyBufferHolder getChart()
  {
    // The lookup runs on every call, so a later setName changes which chart is returned.
    return (LazyBufferHolder)parent.findStyleByName(this.name, "chart");
  }
}
