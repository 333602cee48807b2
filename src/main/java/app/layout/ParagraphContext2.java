/*
 * Mutable holder for four paragraph-related objects (a ListStyle, TextBodyProps, StyleSet2 and
 * ParagraphState); the fields are public and the setters assign without checks, so any of them may
 * be null.
 */
package app.layout;

public final class ParagraphContext2 {
  public ListStyle paragraphStyle;
  public TextBodyProps textStyle;
  public StyleSet2 numbering;
  public ParagraphState layoutOptions;

  public final ListStyle getParagraphStyle() {
    return paragraphStyle;
  }

  public final StyleSet2 getNumbering() {
    return numbering;
  }

  public final ParagraphState getLayoutOptions() {
    return layoutOptions;
  }

  public final void setParagraphStyle(ListStyle paragraphStyle) {
    this.paragraphStyle = paragraphStyle;
  }

  public final TextBodyProps getTextStyle() {
    return textStyle;
  }

  public final void setTextStyle(TextBodyProps textStyle) {
    this.textStyle = textStyle;
  }

  public final void setNumbering(StyleSet2 numbering) {
    this.numbering = numbering;
  }

  public final void setLayoutOptions(ParagraphState layoutOptions) {
    this.layoutOptions = layoutOptions;
  }
}
