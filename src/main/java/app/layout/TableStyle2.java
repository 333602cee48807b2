/*
 * Translates the presentational attributes of an HTML-style table element into CSS properties on a
 * StyleSink. applyStyles first adds the shared defaults in tableStyles. It then reads, in a fixed
 * order, align, rules, border, frame, cellpadding, cellspacing, hspace, vspace, height, width,
 * background color and bordercolor, and each step adds properties only when its attribute yields a
 * value. Several steps put the same property names, so their order matters. Variant 2 also resets
 * font properties in applyBase, and line-height, white-space and text-align at the end of
 * applyStyles, to initial.
 */
package app.layout;

import app.core.Color2;
import app.core.StringIndexMap;
import app.core.Text2;

public final class TableStyle2 extends ElementAttributes {
    /**
     * A length of 1 in unit code 6, shared by the four default paddings. border-spacing defaults
     * to 2 in the same unit.
     */
    public static DecorationKind oneUnit = CssValueParser.newDimension(1.0d, 6);
    /**
     * Gray default for all four border colors. The rules, frame and bordercolor steps put other
     * colors later.
     */
    public static DecorationKind defaultBorderColor = new ColorValue(Color2.GRAY);
    /**
     * Static defaults added first on every applyStyles call: 1-unit padding on each side, table
     * display, 2-unit spacing with separate borders, and gray border colors.
     */
    public static PropertyList tableStyles = new PropertyList(new StringStyleProperty("padding-top", oneUnit), new StringStyleProperty("padding-right", oneUnit), new StringStyleProperty("padding-bottom", oneUnit), new StringStyleProperty("padding-left", oneUnit), new StringStyleProperty("display", DecorationKind.table), new StringStyleProperty("border-spacing", new AbsoluteLength(2.0d, 6)), new StringStyleProperty("border-collapse", DecorationKind.separate), new StringStyleProperty("border-top-color", defaultBorderColor), new StringStyleProperty("border-right-color", defaultBorderColor), new StringStyleProperty("border-bottom-color", defaultBorderColor), new StringStyleProperty("border-left-color", defaultBorderColor));
    /**
     * Positions 0-2 serve align, 3-7 serve rules and 8-16 serve frame. The case labels below
     * depend on this order.
     */
    public static final StringIndexMap keywordValues = new StringIndexMap("left", "right", "center", "none", "groups", "rows", "cols", "all", "void", "above", "below", "hsides", "lhs", "rhs", "vsides", "box", "border");
    /**
     * Only the value 2 changes behavior; any other value gives the plain mapping.
     */
    public int variant;

    public TableStyle2(int variant) {
        this.variant = variant;
    }

    @Override // app.layout.ElementAttributes
    public final void applyBase(SourceNode element, StyleSink style) {
        // For variant 2, font weight, style, variant and size are put as initial before the
        // attribute mapping runs.
        if (this.variant == 2) {
            style.put(new StringStyleProperty("font-weight", DecorationKind.initial));
            style.put(new StringStyleProperty("font-style", DecorationKind.initial));
            style.put(new StringStyleProperty("font-variant", DecorationKind.initial));
            style.put(new StringStyleProperty("font-size", DecorationKind.initial));
        }
    }

    @Override // app.layout.ElementAttributes
    public final void applyStyles(SourceNode element, StyleSink style) {
        style.addAll(tableStyles);
        StringIndexMap tableValues = keywordValues;
        // align: index 0 floats left, 1 floats right, and 2 centers the table with auto side
        // margins. Any other value adds nothing.
        switch (tableValues.indexOf(Text2.toUpperCaseChars(element.lookup("align", "")))) {
            case 0:
                style.put(new StringStyleProperty("float", DecorationKind.left));
                break;
            case 1:
                style.put(new StringStyleProperty("float", DecorationKind.right));
                break;
            case 2:
                style.put(new StringStyleProperty("margin-left", DecorationKind.auto));
                style.put(new StringStyleProperty("margin-right", DecorationKind.auto));
                break;
        }
        // rules: none, groups, rows, cols and all get the same handling here: hidden outer border
        // styles, collapsed borders and black border colors.
        switch (tableValues.indexOf(Text2.toLowerCaseChars(element.lookup("rules", "")))) {
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                style.put(new StringStyleProperty("border-top-style", DecorationKind.hidden));
                style.put(new StringStyleProperty("border-right-style", DecorationKind.hidden));
                style.put(new StringStyleProperty("border-bottom-style", DecorationKind.hidden));
                style.put(new StringStyleProperty("border-left-style", DecorationKind.hidden));
                style.put(new StringStyleProperty("border-collapse", DecorationKind.collapse));
                ColorValue emptyColor = new ColorValue(Color2.BLACK);
                style.put(new StringStyleProperty("border-top-color", emptyColor));
                style.put(new StringStyleProperty("border-right-color", emptyColor));
                style.put(new StringStyleProperty("border-bottom-color", emptyColor));
                style.put(new StringStyleProperty("border-left-color", emptyColor));
                break;
        }
        // A null result skips both of the border steps below.
        String border = element.translate("border");
        // A value whose parseIntOrMin result is 0 still gets widths below but no outset style.
        if (border != null && StyleUtils.parseIntOrMin(border) != 0) {
            style.put(new StringStyleProperty("border-top-style", DecorationKind.outset));
            style.put(new StringStyleProperty("border-right-style", DecorationKind.outset));
            style.put(new StringStyleProperty("border-bottom-style", DecorationKind.outset));
            style.put(new StringStyleProperty("border-left-style", DecorationKind.outset));
        }
        if (border != null) {
            // Width comes from the integer parse. When that returns null, it falls back to 1 unit
            // of code 6 on each side.
            DecorationKind borderVal = CssValueParser.parseInteger(border);
            if (borderVal == null) {
                borderVal = new AbsoluteLength(1.0d, 6);
            }
            style.put(new StringStyleProperty("border-top-width", borderVal));
            style.put(new StringStyleProperty("border-right-width", borderVal));
            style.put(new StringStyleProperty("border-bottom-width", borderVal));
            style.put(new StringStyleProperty("border-left-width", borderVal));
        }
        // frame: void hides all sides. above, below, lhs and rhs keep a single outset side, hsides
        // keeps top and bottom, vsides keeps left and right, and box and border outset all four.
        // These puts come after those from border and rules.
        switch (tableValues.indexOf(Text2.toUpperCaseChars(element.lookup("frame", "")))) {
            case 8:
                style.put(new StringStyleProperty("border-top-style", DecorationKind.hidden));
                style.put(new StringStyleProperty("border-right-style", DecorationKind.hidden));
                style.put(new StringStyleProperty("border-bottom-style", DecorationKind.hidden));
                style.put(new StringStyleProperty("border-left-style", DecorationKind.hidden));
                break;
            case 9:
                style.put(new StringStyleProperty("border-top-style", DecorationKind.outset));
                style.put(new StringStyleProperty("border-right-style", DecorationKind.hidden));
                style.put(new StringStyleProperty("border-bottom-style", DecorationKind.hidden));
                style.put(new StringStyleProperty("border-left-style", DecorationKind.hidden));
                break;
            case 10:
                style.put(new StringStyleProperty("border-top-style", DecorationKind.hidden));
                style.put(new StringStyleProperty("border-right-style", DecorationKind.hidden));
                style.put(new StringStyleProperty("border-bottom-style", DecorationKind.outset));
                style.put(new StringStyleProperty("border-left-style", DecorationKind.hidden));
                break;
            case 11:
                style.put(new StringStyleProperty("border-top-style", DecorationKind.outset));
                style.put(new StringStyleProperty("border-right-style", DecorationKind.hidden));
                style.put(new StringStyleProperty("border-bottom-style", DecorationKind.outset));
                style.put(new StringStyleProperty("border-left-style", DecorationKind.hidden));
                break;
            case 12:
                style.put(new StringStyleProperty("border-top-style", DecorationKind.hidden));
                style.put(new StringStyleProperty("border-right-style", DecorationKind.hidden));
                style.put(new StringStyleProperty("border-bottom-style", DecorationKind.hidden));
                style.put(new StringStyleProperty("border-left-style", DecorationKind.outset));
                break;
            case 13:
                style.put(new StringStyleProperty("border-top-style", DecorationKind.hidden));
                style.put(new StringStyleProperty("border-right-style", DecorationKind.outset));
                style.put(new StringStyleProperty("border-bottom-style", DecorationKind.hidden));
                style.put(new StringStyleProperty("border-left-style", DecorationKind.hidden));
                break;
            case 14:
                style.put(new StringStyleProperty("border-top-style", DecorationKind.hidden));
                style.put(new StringStyleProperty("border-right-style", DecorationKind.outset));
                style.put(new StringStyleProperty("border-bottom-style", DecorationKind.hidden));
                style.put(new StringStyleProperty("border-left-style", DecorationKind.outset));
                break;
            case 15:
            case 16:
                style.put(new StringStyleProperty("border-top-style", DecorationKind.outset));
                style.put(new StringStyleProperty("border-right-style", DecorationKind.outset));
                style.put(new StringStyleProperty("border-bottom-style", DecorationKind.outset));
                style.put(new StringStyleProperty("border-left-style", DecorationKind.outset));
                break;
        }
        // Any recognized frame value, void included, puts black for the four border colors.
        switch (tableValues.indexOf(Text2.toUpperCaseChars(element.lookup("frame", "")))) {
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
                ColorValue emptyColor2 = new ColorValue(Color2.BLACK);
                style.put(new StringStyleProperty("border-top-color", emptyColor2));
                style.put(new StringStyleProperty("border-right-color", emptyColor2));
                style.put(new StringStyleProperty("border-bottom-color", emptyColor2));
                style.put(new StringStyleProperty("border-left-color", emptyColor2));
                break;
        }
        // cellpadding and cellspacing use the integer parser. A null result adds nothing, which
        // leaves the 1-unit and 2-unit defaults from tableStyles.
        DecorationKind padding = CssValueParser.parseInteger(element.translate("cellpadding"));
        if (padding != null) {
            style.put(new StringStyleProperty("padding-top", padding));
            style.put(new StringStyleProperty("padding-right", padding));
            style.put(new StringStyleProperty("padding-bottom", padding));
            style.put(new StringStyleProperty("padding-left", padding));
        }
        DecorationKind spacing = CssValueParser.parseInteger(element.translate("cellspacing"));
        if (spacing != null) {
            style.put(new StringStyleProperty("border-spacing", spacing));
        }
        // hspace and vspace use the number parser and map to left/right and top/bottom margins.
        // hspace comes after align, so with align center both steps put margin-left and
        // margin-right.
        DecorationKind hspace = CssValueParser.parseNumber(element.translate("hspace"));
        if (hspace != null) {
            style.put(new StringStyleProperty("margin-left", hspace));
            style.put(new StringStyleProperty("margin-right", hspace));
        }
        DecorationKind vspace = CssValueParser.parseNumber(element.translate("vspace"));
        if (vspace != null) {
            style.put(new StringStyleProperty("margin-top", vspace));
            style.put(new StringStyleProperty("margin-bottom", vspace));
        }
        // Height, width and background color come from shared helpers, in this order, before
        // bordercolor.
        ElementAttributes.addHeight(element, style);
        ElementAttributes.addWidth(element, style);
        StyleApplier.applyBackgroundColor(element, style);
        // bordercolor is the last color step, after the gray defaults and the black colors from
        // rules and frame.
        DecorationKind borderColor = CssValueParser.parseColor(element.translate("bordercolor"));
        if (borderColor != null) {
            style.put(new StringStyleProperty("border-top-color", borderColor));
            style.put(new StringStyleProperty("border-right-color", borderColor));
            style.put(new StringStyleProperty("border-bottom-color", borderColor));
            style.put(new StringStyleProperty("border-left-color", borderColor));
        }
        // The text-related resets for variant 2 come last, after every attribute step.
        if (this.variant == 2) {
            style.put(new StringStyleProperty("line-height", DecorationKind.initial));
            style.put(new StringStyleProperty("white-space", DecorationKind.initial));
            style.put(new StringStyleProperty("text-align", DecorationKind.initial));
        }
    }
}
