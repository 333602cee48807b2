/*
 * Maps the text-align property onto the paragraph's first-line-indent setting and accounts for
 * right-to-left text. Nothing changes when the property is absent, when it holds awStart, or when
 * none of the known values match.
 */
package app.layout;

public final class TextAlignHandler {

  public static void applyTextAlign(PropertyList properties, boolean rightToLeft, ParagraphProperties paragraph) {
    StyledRunKey property = properties.findProperty("text-align");
    if(property == null) {
      return;
    }

    // Values are checked in order. left or awLeft gives 0, or 2 when right-to-left. right or
    // awRight gives 2, or 0 when right-to-left. center or awCenter gives 1, and justify gives 3.
    // Example: right with rightToLeft true sets 0.
    if(!property.getStyle().containsValue(DecorationKind.awStart)) {
      if(!property.getStyle().containsValue(DecorationKind.left) && !property.getStyle().containsValue(DecorationKind.awLeft)) {
        if(!property.getStyle().containsValue(DecorationKind.right) && !property.getStyle().containsValue(DecorationKind.awRight)) {
          if(property.getStyle().containsValue(DecorationKind.center) || property.getStyle().containsValue(DecorationKind.awCenter)) {
            paragraph.setIndentFirstLine(1);
          } else if(property.getStyle().containsValue(DecorationKind.justify)) {
            paragraph.setIndentFirstLine(3);
          }
        } else {
          paragraph.setIndentFirstLine(rightToLeft?0:2);
        }
      } else {
        paragraph.setIndentFirstLine(rightToLeft?2:0);
      }
    }
  }
}
