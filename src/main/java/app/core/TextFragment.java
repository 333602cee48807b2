/*
 * Holds a piece of text with an id and a length fixed at construction, plus a StructNode font that
 * stays null until setFont is called. The length is stored as given and is not computed from text.
 */
package app.core;

public final class TextFragment
{
  public int id;
  public String text;
  public StructNode font;
  public int length;

  public TextFragment(int id, String text, int length)
  {
    this.id = id;
    this.text = text;
    this.length = length;
  }

  public final int getLength() {
    return this.length;
  }

  public final int getId() {
    return this.id;
  }

  public final StructNode getFont()
  {
    return this.font;
  }

  public final String getText()
  {
    return this.text;
  }

  public final void setFont(StructNode font)
  {
    this.font = font;
  }
}
