package app.core;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Provides read access to a window of a list. Similar to ArraySegment in C#.
 */
public final class ListWindow<T> implements Cloneable {

  /**
   * Holds the internal list
   */
  public ArrayList<T> list;

  /**
   * Number of items in the window
   */
  public int length;

  /**
   * Start of the window in the list
   */
  public int offset;

  /**
   * Create a window over the whole list
   *
   * @param list
   */
  public ListWindow(ArrayList<T> list) {
    Objects.requireNonNull(list, "array");
    this.list = list;
    // The offset is set first, while the length is still 0; then the length covers the whole list.
    setOffset(0);
    setLength(list.size());
  }

  /**
   * Gets the length.
   *
   * @return the length
   */
  public int getLength() {
    return length;
  }

  public T last() {
    // An empty window throws here, since get(-1) is rejected.
    return get(length - 1);
  }

  public boolean hasItems() {
    return length > 0;
  }

  /**
   * Get value at position
   */
  public T get(int i) {
    if (i < 0 || i >= length) {
      throw new IllegalArgumentException("Parameter name: index");
    }
    // i counts from the window start, not from the list start.
    return list.get(offset + i);
  }

  public Object duplicate() {
    try {
      // The clone shares the same list, so list changes show in both windows.
      return clone();
    } catch (CloneNotSupportedException e) {
      throw new IllegalStateException(e);
    }
  }


  /**
   * Set the length, cut to the end of the list
   */
  public void setLength(int length) {
    // The length is cut at the list end: size 10, offset 7, length 5 gives 3. Negative lengths are
    // not checked.
    if (offset + length > list.size()) {
      length = list.size() - offset;
    }
    this.length = length;
  }


  /**
   * Drop last element
   */
  public void dropLast() {
    limitLength(getEndIndex() - 1);
  }

  /**
   * Set the length so that the window ends at the given index
   */
  public void limitLength(int newLength) {
    // Takes an end index, not a length: end 8 with offset 3 gives length 5, and an end below
    // offset empties the window.
    if (newLength < offset) {
      newLength = 0;
    } else {
      newLength -= offset;
    }
    setLength(newLength);
  }

  /**
   * Set the offset, keeping the end index
   *
   * @param offset the offset to set
   */
  public void setOffset(int offset) {
    int end = getEndIndex();
    // An offset past the end is pulled back to it, leaving an empty window; otherwise the end
    // index stays where it was.
    if (offset > getEndIndex()) {
      offset = getEndIndex();
    }
    this.offset = offset;
    setLength(end - offset);
  }

  /**
   * Get the list.
   *
   * @return the list
   */
  public ArrayList<T> getList() {
    return list;
  }

  public ListWindow<T> copyWindow() {
    return (ListWindow<T>) duplicate();
  }

  public int getEndIndex() {
    return offset + length;
  }
}
