/*
 * Keeps a sorted list of boundary positions next to a list of values, so that entry i covers
 * positions from positions[i] up to positions[i+1] and carries values[i]. insertAt adds a starting
 * boundary when the table is empty, and appendValue adds each later boundary together with its
 * value. When the table is filled only this way, n values sit on n+1 positions. binarySearch,
 * lookupIndex and findIndex map a position to the entry that covers it, and terminate stretches
 * the last entry up to Integer.MAX_VALUE.
 */
package app.core;

import java.util.ArrayList;

public class CharPositionTable {
  public IntList positions;
  public ArrayList<Object> values;

  public CharPositionTable() {
    positions = IntList.create();
    values = new ArrayList<>();
  }

  public final void addPosition(int pos) {
    positions.add(pos);
  }

  public final void clear() {
    positions.clear();
    values.clear();
  }

  public Object getValue(int tokenIndex) {
    return values.get(tokenIndex);
  }

  public final int getValueCount() {
    return values.size();
  }

  public final int getFirstPosition() {
    return positions.get(0);
  }

  public final boolean isValid() {
    // At least two positions are needed to form one entry, and a negative first boundary also
    // counts as invalid.
    return positions.size() < 2 ? false : positions.get(0) >= 0;
  }

  public final void removeAt(int index) {
    positions.removeAt(index);
    values.remove(index);
  }

  public final void setPosition(int index, int position) {
    positions.set(index, position);
  }

  public final int getPositionCount() {
    return positions.size();
  }

  public final void terminate() {
    positions.set(positions.size() - 1, Integer.MAX_VALUE);
  }

  public final int getLastPosition() {
    return positions.size() > 0 ? positions.get(positions.size() - 1) : 0;
  }

  public final int binarySearch(int rtp, boolean b) {
    // hi starts at size-2, the last index that still has a successor, so each probe can read both
    // positions[i] and positions[i+1].
    int lo = 0, hi = (positions.size() - 1) - 1;
    while (lo <= hi) {
      int i = (lo + hi) >> 1;
      int start = positions.get(i);
      int end = positions.get(i + 1);
      if (rtp < start) {
        hi = i - 1;
      } else if (rtp >= end) {
        lo = i + 1;
      } else if (rtp == start) {
        return i;
      } else if (b) {
        return -(lo + 1);
      } else {
        return i;
      }
    }
    // A miss encodes the insertion point lo as -(lo+1), so the result is negative even when lo is
    // 0.
    return -(lo + 1);
  }

  public final int getPosition(int i) {
    return positions.get(i);
  }

  public final PositionCursor findPositionAtOrAfter(int position) {
    // This is a linear scan. When no boundary is at or after the position, the cursor gets
    // Integer.MAX_VALUE as both its index and its position.
    for (int i = 0; i < positions.size(); i++) {
      if (positions.get(i) >= position) {
        return new PositionCursor(this, i, positions.get(i));
      }
    }
    return new PositionCursor(this, Integer.MAX_VALUE, Integer.MAX_VALUE);
  }

  public final int indexOfPosition(int i) {
    return positions.indexOf(i);
  }

  public final int lookupIndex(int rtp) {
    return binarySearch(rtp, true);
  }

  public final int findIndex(int rtp) {
    int i = binarySearch(rtp, false);
    if (i < 0) {
      // No entry covers the position: use the last one.
      if (positions.size() <= 1) {
        // With b false, only positions before the first boundary or at or after the last one miss.
        // An empty or one-position table has no last entry to fall back on.
        throw new IllegalStateException("Cannot find an entry for the specified position in the PLCF.");
      }
      // For example, positions [0,10,20] and rtp 25 fall back to index 1.
      i = positions.size() - 2;
    }
    return i;
  }

  public final int insertAt(int pos, int runLength, Object value) {
    // Init the positions arrays if needed.
    final int size = positions.size();

    // Only the first insert adds a starting boundary. After that, pos is ignored.
    if (size == 0) {
      positions.add(pos);
    }

    // Add the run and the value.
    return appendValue(runLength, value);
  }

  public final int appendValue(int pos, Object value) {
    positions.add(pos);
    ListUtils.addAndGetIndex(values, value);
    // The index is read from values.size()-1, so it names the value whose entry ends at the
    // boundary just added.
    return values.size() - 1;
  }

  public String toString() {
    return positions.toString();
  }
}
