/*
 * A mutable pair of an index and a text, with no checks on either.
 */
package app.layout;

public final class IndexedText
{
  public int index;
  public String text;

  public final int getIndex() { return index; }

  public final void setIndex(int value) {
    index = value;
  }

  public final String getText() {
    return text;
  }

  public final void setText(String value) { text = value; }
}
