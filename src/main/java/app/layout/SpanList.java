/*
 * An ordered list of index ranges whose last values can be summed. A last value of
 * Integer.MIN_VALUE marks an unbounded item, and total and isBounded stop as soon as they meet
 * one.
 */
package app.layout;

import app.core.ListUtils;
import java.util.ArrayList;
import java.util.Iterator;

public final class SpanList implements Iterable<IndexRange>
{
  public ArrayList<IndexRange> items;

  public final IndexRange getItem(int n) {
    return this.items.get(n);
  }

  public final void addItem(IndexRange item) {
    ListUtils.addAndGetIndex(this.items, item);
  }

  public final int total() {
    int n = 0;
    for(IndexRange item : this.items) {
      // Any unbounded item makes the whole total MIN_VALUE. For example, lasts 3 and 4 give 7, but
      // 3 and MIN_VALUE give MIN_VALUE.
      if(item.getLast() == Integer.MIN_VALUE) {
        return Integer.MIN_VALUE;
      }
      n += item.getLast();
    }
    return n;
  }

  public final boolean isBounded() {
    for(IndexRange item : this.items) {
      if(item.getLast() == Integer.MIN_VALUE) {
        return false;
      }
    }
    // An empty list counts as bounded, and total returns 0 for it.
    return true;
  }

  public final int getCount() {
    return this.items.size();
  }

  @Override
  public final Iterator<IndexRange> iterator()
  {
    return this.items.iterator();
  }

  public SpanList()
  {
    this.items = new ArrayList<>();
  }
}
