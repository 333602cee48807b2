package app.layout;

import app.core.DoubleHash;
import app.core.MathUtil;

// <summary>
// Contains a range delimited by 2 fractional values.
// </summary>
public final class FractionRange extends TypedValue4 {
  // <summary>
  // Start-end values.
  // </summary>
  public double start,end;
  // <summary>
  // Start point of the range, as a zero to one fraction.
  // </summary>
  public final double getStart()
  {
    return start;
  }
  // <summary>
  // End point of the range, as a zero to one fraction.
  // </summary>
  public final double getEnd()
  {
    return end;
  }
  // <summary>
  // Start point of the range, as a zero to one fraction.
  // </summary>
  public final void setStart(double value)
  { 
    // Accepts 0 through 1 inclusive; start and end are set independently, so start may exceed end.
    if(value < 0 || value > 1)
    {
      throw new IllegalArgumentException("Parameter name: value");
    }
    start = value;
  }
  // <summary>
  // Compares for equality.
  // </summary>
  // <param name="other">Other object to compare.</param>
  @Override
  public final boolean equals(Object other)
  {
      if(!super.equals(other))
      {
        return false;
      }
      // The cast relies on super.equals having already rejected other types; both ends compare
      // through MathUtil.areEqual rather than ==.
      FractionRange other1 = (FractionRange)other;
      return MathUtil.areEqual(other1.start,this.start) && MathUtil.areEqual(other1.end,this.end);
  }
  // <summary>
  // End point of the range, as a zero to one fraction.
  // </summary>
  public final void setEnd(double value)
  { 
    // Same 0 to 1 inclusive check as setStart.
    if(value < 0 || value > 1)
    {
      throw new IllegalArgumentException("Parameter name: value");
    }
    end = value;
  }
  // <summary>
  // Returns a hash code.
  // </summary>
  // <returns>Hash code for this object.</returns>
  @Override
  public final int hashCode()
  {
    int hash = super.hashCode();
    int temp = DoubleHash.hash(start);
    // XOR combining ignores order: ranges 0.2–0.8 and 0.8–0.2 hash alike, which the hashCode
    // contract allows.
    hash ^= temp;
    temp = DoubleHash.hash(end);
    hash ^= temp;
    return hash;
  }
  // <summary>
  // Type code of this value.
  // </summary>
  @Override
  public final int getType()
  {
  return 15; }
}
