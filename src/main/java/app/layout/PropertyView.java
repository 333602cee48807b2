/*
 * A typed read-only view over a DefaultValueTable: each getter casts the ValueSource2 value under
 * a fixed key to Integer, String or Boolean.
 */
package app.layout;

public final class PropertyView extends ValueSource2
{
  public PropertyView(DefaultValueTable dpx)
  {
    super(dpx);
  }

  public int getLimit()
  {
    return (Integer) this.getValue(0x1E);
  }
  public String getName()
  {
    return (String) this.getValue(9);
  }
  public boolean isEnabled()
  {
    return (Boolean) this.getValue(8);
  }
  public boolean isVisible()
  {
    return (Boolean) this.getValue(7);
  }
  public int getDepth()
  {
    int grade = (Integer) this.getValue(6);
    return grade;
  }
}
