/*
 * Places text items one after another into a layout rectangle through a LineBuilder. The packed
 * size gives the path its origin (low 32 bits read as float bits) and its limit (the high float).
 * drawText adds each item while it fits, or unconditionally when the format has no clip and a zero
 * limit. The first item that does not fit sets finished, which hides that item and every later
 * one. setOriginX and setOriginY feed the path only after that point. setFontSize shifts the
 * baseline by none, half, or all of the height the path leaves unused.
 */
package app.core;

public final class EdgeGlyph
  implements TextCanvas
{
  @Override
  public final double getScale()
  {
    // Returns the low 32 bits of the packed size read as a float, the same value the constructor
    // gave the path as its origin.
    return Float.intBitsToFloat((int) packedValue);
  }

  @Override
  public final void setOriginX(double x)
  {
    if (finished)
    {
      path.advance(x);
    }
  }

  @Override
  public final void setOriginY(double y)
  {
    if (finished)
    {
      path.addSpacing(y);
    }
  }

  @Override
  public final void setFontSize(int fontSize)
  {
    double baseY;

    switch (fontSize)
    {
      case 0:
      {
        baseY = 0;
        break;
      }

      case 1:
      {
        // Centers vertically: for a height of 100 and a cursor at 40, baseY is 30. Case 2 aligns
        // to the bottom and gives 60.
        baseY = (layoutRect.getHeight() - path.getCursor()) / 2.0d;
        break;
      }

      case 2:
      {
        baseY = layoutRect.getHeight() - path.getCursor();
        break;
      }

      default:
      {
        baseY = 0;
        break;
      }
    }

    path.moveBase(layoutRect.getY() + baseY);
  }

  @Override
  public final void drawText(LayoutItem text,
                             ValueMapper kernIndexMap,
                             double width,
                             double extent,
                             int numGlyphs)
  {
    if (finished)
    {
      text.setVisible(false);
      return;
    }

    // Without a clip limit every item is accepted without a fit check
    if (!clip.isClipped() && clip.getLimit() == 0 ||
      path.fits(text,
        kernIndexMap))
    {
      path.addItem(text,
        kernIndexMap);
    }

    else
    {
      // From here on, every drawText call takes the early-return branch and hides its item.
      finished = true;

      text.setVisible(false);
      return;
    }

    text.setVisible(true);

    // The left edge is the item's width offset from the rectangle's X. The right edge is the
    // rectangle's right side minus extent.
    text.setPosition(numGlyphs,
      width + layoutRect.getX(),
      layoutRect.getX() + layoutRect.getWidth() - extent);
  }

  public EdgeGlyph(long packedSize,
                   Rect2 layoutRect,
                   StringFormat clip)
  {
    packedValue = packedSize;

    this.layoutRect = layoutRect;
    this.clip = clip;

    path = new LineBuilder();

    path.setOrigin(Float.intBitsToFloat((int) packedSize));
    path.setLimit(FloatBits.unpackHighFloat(packedSize));

    path.setExtent(layoutRect.getX());
    path.setBase(layoutRect.getY());
  }

  //////////////////////////////////////////////////////////////////////////////
  //  Instance data
  //////////////////////////////////////////////////////////////////////////////

  public Rect2 layoutRect;

  /**
   * The string format: whether lines outside the rectangle are clipped or limited
   */
  public StringFormat clip;

  /**
   * Holds two floats: the low 32 bits are read by getScale, and the high part is used as the path
   * limit.
   */
  public long packedValue;

  /**
   * Current path data
   */
  public LineBuilder path;

  /**
   * Finalization flag
   */
  public boolean finished;
}
