/*
 * Stacks layout items along one line, tracking how far a cursor has moved from a base position.
 * addItem places each item at base + cursor + its style's offset and advances the cursor. fits
 * checks the next item against limit, and moveBase shifts items already placed.
 */
package app.core;

import java.util.ArrayList;

public final class LineBuilder {
  public double base;
  public double extent;
  public double limit;
  public double origin;
  public ArrayList<LayoutItem> lineItems = new ArrayList<>();
  public double cursor;

  public final void setLimit(double value) {
    limit = value;
  }

  public final void setOrigin(double value) {
    origin = value;
  }

  public final void setBase(double value) {
    base = value;
  }

  public final void setExtent(double value) {
    extent = value;
  }

  public final void moveBase(double newBase) {
    double delta = newBase - base;
    base = newBase;

    for (LayoutItem item : lineItems) {
      item.setY(item.getY() + delta);
    }

  }

  public final void advance(double dx) {
    cursor += dx;
  }

  public final void addSpacing(double spacing) {
    cursor += spacing;
  }

  /**
   * An empty line accepts any item; otherwise the style's height plus the cursor must not exceed
   * limit.
   */
  public final boolean fits(LayoutItem i, ValueMapper m) {
    if (lineItems.size() == 0) {
      return true;
    } else {
      LineMetrics2 metrics = m.transform(i.getStyle());
      double h = metrics.getHeight();
      return h + cursor <= limit;
    }
  }

  public final double getCursor() {
    return cursor;
  }

  public final void addItem(LayoutItem item, ValueMapper m) {
    LineMetrics2 metrics = m.transform(item.getStyle());
    // Example: base 10, cursor 5 and offset 2 give y 17. The cursor then grows by the advance, not
    // by the height that fits uses.
    double y = base + cursor + metrics.getOffset();
    item.setY(y);
    double h = metrics.getAdvance();
    cursor += h;
    ListUtils.addAndGetIndex(lineItems, item);
  }
}
