/*
 * Turns a table row element into CSS properties: it is displayed as a table row, takes its border
 * colours and vertical-align from its parent, and collapses when a hidden attribute is present. It
 * then adds alignment, vertical alignment, a height when one can be parsed, and the background
 * colour. When the row sits in a table whose rules attribute is rows, it also gets solid top and
 * bottom borders.
 */
package app.layout;

import app.core.StringUtils;
import app.core.Text2;

public final class TableStyleRule extends ElementAttributes
{
    @Override
    public final void applyStyles(final SourceNode element, final StyleSink styles) {
        styles.put(new StringStyleProperty("display", DecorationKind.tableRow, (byte) 0));
        styles.put(new StringStyleProperty("border-top-color", DecorationKind.inherit, (byte) 0));
        styles.put(new StringStyleProperty("border-right-color", DecorationKind.inherit, (byte) 0));
        styles.put(new StringStyleProperty("border-bottom-color", DecorationKind.inherit, (byte) 0));
        styles.put(new StringStyleProperty("border-left-color", DecorationKind.inherit, (byte) 0));
        styles.put(new StringStyleProperty("vertical-align", DecorationKind.inherit, (byte) 0));
        // Any hidden attribute for which translate returns a non-null value collapses the row,
        // whatever the value is.
        if (element.translate("hidden") != null) {
            styles.put(new StringStyleProperty("visibility", DecorationKind.collapse, (byte) 0));
        }
        ElementAttributes.addAlignment(element, styles, true);
        StyleApplier.applyVerticalAlign(element, styles);
        String height = element.translate("height");
        // height is parsed as a number first and, if that fails, as an integer; when neither
        // parser accepts it, or it has no text, no height property is added.
        if (StringUtils.hasText(height)) {
            DecorationKind value = CssValueParser.parseNumber(height);
            if (value == null) {
                value = CssValueParser.parseInteger(height);
            }
            if (value != null) {
                styles.put(new StringStyleProperty("height", value, (byte) 0));
            }
        }
        StyleApplier.applyBackgroundColor(element, styles);
        LocaleInfo parent = element.getParent();
        // Rows inside a row group take their table settings from the group's parent.
        if (parent != null && ("thead".equals(parent.getName()) || "tbody".equals(parent.getName()) || "tfoot".equals(parent.getName()))) {
            parent = parent.getParent();
        }
        if (parent != null && "table".equals(parent.getName())) {
            // Only the top and bottom edges get this width and a solid style; the left and right
            // edges keep only the inherited colours set above.
            AbsoluteLength lw = new AbsoluteLength(1.0, 6);
            // The rules value is lowercased before the comparison, so ROWS also matches; a missing
            // attribute falls back to the empty default and adds no borders.
            if ("rows".equals(Text2.toLowerCaseChars(parent.lookup("rules", "")))) {
                styles.put(new StringStyleProperty("border-top-width", lw, (byte) 0));
                styles.put(new StringStyleProperty("border-bottom-width", lw, (byte) 0));
                styles.put(new StringStyleProperty("border-top-style", DecorationKind.solid, (byte) 0));
                styles.put(new StringStyleProperty("border-bottom-style", DecorationKind.solid, (byte) 0));
            }
        }
    }
    
    @Override
    public final boolean allowsHidden() {
        // This rule reports that it does not allow hidden, for every element.
        return false;
    }
}
