/*
 * Splits text into strings that each start with one code point and take in the following code
 * points whose bidi category, looked up on the code point cast to char, is 13. hasNext does the
 * work and leaves the run in buffer, while next only returns it, so each next call must follow
 * exactly one hasNext call. pendingCodePoint carries the code point that ended a run into the next
 * call, and Integer.MIN_VALUE means none is held.
 */
package app.core;

import java.util.Iterator;

public final class LineIterator implements Iterable<String>, Iterator {
  public CodePointIterator codePoints;
  public StringBuilder buffer;
  public int pendingCodePoint;

  public LineIterator(String text) {

    pendingCodePoint = -2147483648;

    codePoints = new CodePointIterator(text);
    buffer = new StringBuilder();
  }

  @Override
  public final Iterator<String> iterator() {
    return this;
  }

  @Override
  public final boolean hasNext() {
    boolean hasMore = false;
    if (buffer.length() == 0 && codePoints.hasNext()) {
      pendingCodePoint = codePoints.getCurrentCodePoint();
      hasMore = true;
    }

    if (pendingCodePoint != -2147483648) {
      buffer.setLength(0);
      Utf16.appendCodePoint(buffer, pendingCodePoint);
      pendingCodePoint = -2147483648;
      hasMore = true;
    }

    while (codePoints.hasNext())
    {
      int codePoint = codePoints.getCurrentCodePoint();

      if (BidiCategories.getCategory((char)codePoint) != 13) {
        pendingCodePoint = codePoint;
        break;
      }

      Utf16.appendCodePoint(buffer, codePoint);
    }

    return hasMore;
  }

  @Override
  public final Object next() {
    return buffer.toString();
  }

  @Override
  public final void remove() {
    throw new UnsupportedOperationException();
  }
}
