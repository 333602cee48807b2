/*
 * Tells whether a packed pair of width and height floats is larger than integer limits.
 */
package app.layout;

import app.core.PointPacker;

public final class ComparisonResult
{
  public boolean widthExceeds;
  public boolean heightExceeds;

  public ComparisonResult(boolean widthExceeds, boolean heightExceeds)
  {
    this.widthExceeds = widthExceeds;
    this.heightExceeds = heightExceeds;
  }

  public static ComparisonResult of(long sizePair, int width, int height)
  {
    // The low 32 bits hold the width's float bits, and PointPacker supplies the height. The
    // comparisons are strict, so a size equal to its limit does not exceed it.
    float w = Float.intBitsToFloat((int) sizePair);
    float h = PointPacker.unpackY(sizePair);

    return new ComparisonResult(w > width, h > height);
  }

  public final boolean isHeightExceeds()
  {
    return heightExceeds;
  }

  public final boolean isWidthExceeds()
  {
    return widthExceeds;
  }
}
