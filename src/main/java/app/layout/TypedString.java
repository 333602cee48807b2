/*
 * A mutable pair of a type string and a text string.
 */
package app.layout;

public final class TypedString {
  public String type;

  public final String getText() {
    return text;
  }

  public final void setText(String text) {
    this.text = text;

  }

  public String text;


  public final void setType(String type) {
    this.type = type;

  }

  public final String getType() {
    return this.type;
  }
}
