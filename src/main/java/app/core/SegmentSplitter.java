/*
 * Splits a list of line blocks into LineLayout windows over that same list, one window per pass.
 * Each pass reads the current width from size, then tries checkHeader, consumeUntilType2 and
 * consumeType1 in turn, and closes a window from runStart at cursor; the next pass starts at
 * cursor with sum back at zero. checkHeader and exceedsLimit throw NullPointerException in this
 * class, so a subclass must override both before split is called.
 */
package app.core;

import java.util.ArrayList;

public class SegmentSplitter implements SegmentSource {
  public ArrayList<LineBlock> items;
  public ArrayList<LineLayout> segments;
  public int runStart;
  public int cursor;
  public double sum;
  public double currentWidth;

  @Override
  public final ArrayList<LineLayout> split(ArrayList<LineBlock> items, Measurable size) throws Exception {
    segments = new ArrayList<LineLayout>();
    this.items = items;
    runStart = 0;
    cursor = 0;
    sum = 0.0D;

    while (cursor < this.items.size()) {
      currentWidth = size.getValue();
      if (!checkHeader() && !consumeUntilType2()) {
        consumeType1();
      }
      ListWindow window = new ListWindow<>(this.items);
      window.setOffset(runStart);
      window.limitLength(cursor);
      LineLayout layout = new LineLayout(window);
      ListUtils.addAndGetIndex(segments, layout);
      runStart = cursor;
      sum = 0.0D;
    }
    return segments;
  }

  public boolean checkHeader() throws Exception {
    throw null;
  }

  public final int getCursor() {
    return cursor;
  }

  public final void setCursor(int c) {
    cursor = c;
  }

  public final void setSum(double s) {
    sum = s;
  }

  public final double getSum() {
    return sum;
  }

  public void consumeType1() {
    while (cursor < items.size()) {
      LineBlock item = items.get(cursor);
      if (item.getType() != 1) {
        break;
      }
      sum += item.getValue();
      ++cursor;
    }
  }

  /**
   * Adds item values to sum until a type 2 item, which is consumed and gives true, or until
   * exceedsLimit rejects an item, which stays unconsumed and gives false; reaching the end also
   * gives false.
   */
  public final boolean consumeUntilType2() {
    while (cursor < items.size()) {
      LineBlock item = items.get(cursor);
      if (item.getType() == 2) {
        ++cursor;
        return true;
      } else if (exceedsLimit(item.getValue())) {
        return false;
      } else {
        sum += item.getValue();
        ++cursor;
      }
    }
    return false;
  }

  public boolean exceedsLimit(double p) {
    throw null;
  }

  public final ArrayList<LineBlock> getItems() {
    return items;
  }

  public final double getCurrentWidth() {
    return currentWidth;
  }
}
