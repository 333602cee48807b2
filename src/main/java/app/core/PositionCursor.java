package app.core;

/**
 * Walks the boundaries of a CharPositionTable: index is the current boundary and value its
 * position. Past the last boundary both are Integer.MAX_VALUE.
 */
public final class PositionCursor {
  public final CharPositionTable table;
  public int index;
  public int position;

  public PositionCursor(CharPositionTable table, int index, int position) {
    this.table = table;
    this.index = index;
    this.position = position;
  }

  public final int value() {
    return position;
  }

  public final int index() {
    return index;
  }

  /**
   * True on the last boundary of the table, and past it.
   */
  public final boolean isLast() {
    return index >= table.positions.size() - 1;
  }

  public final void next() {
    if (index == Integer.MAX_VALUE || index + 1 >= table.positions.size()) {
      index = Integer.MAX_VALUE;
      position = Integer.MAX_VALUE;
      return;
    }
    index++;
    position = table.getPosition(index);
  }
}
