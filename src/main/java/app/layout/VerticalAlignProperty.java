/*
 * Simple property for vertical-align, with baseline as its default. applyText maps a keyword value
 * onto the paragraph's outline-level setting, and matches decides which values the property
 * accepts.
 */
package app.layout;

public final class VerticalAlignProperty extends SimpleProperty {

  public VerticalAlignProperty() {
    super("vertical-align", false, DecorationKind.baseline);
  }

  @Override
  public final void applyText(PropertyValueList values, ParagraphProperties5 properties) {
    values.size();
    DecorationKind value = values.first();
    // Only values of type 0 are mapped, and only the first value in the list is used. baseline and
    // bottom give 2, top gives 0, center gives 1, and any other keyword also gives 1. Values of
    // other types leave the properties unchanged.
    if(value.getType() == 0) {
      if(value.matches(DecorationKind.baseline)) {
        properties.setOutlineLevel(2);
      } else if(value.matches(DecorationKind.top)) {
        properties.setOutlineLevel(0);
      } else if(value.matches(DecorationKind.center)) {
        properties.setOutlineLevel(1);
      } else if(value.matches(DecorationKind.bottom)) {
        properties.setOutlineLevel(2);
      } else {
        properties.setOutlineLevel(1);
      }
    }
  }

  @Override
  public final boolean matches(DecorationKind value) {
    // Accepts any value of type 4 or 5, plus the keywords baseline, sub, superScript, top,
    // textTop, middle, bottom and textBottom.
    return value.getType() == 5 || value.getType() == 4 || value.matches(DecorationKind.baseline) || value.matches(DecorationKind.sub) || value.matches(DecorationKind.superScript) || value.matches(DecorationKind.top) || value.matches(DecorationKind.textTop) || value.matches(DecorationKind.middle) || value.matches(DecorationKind.bottom) || value.matches(DecorationKind.textBottom);
  }
}
