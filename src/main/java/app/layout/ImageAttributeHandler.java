/*
 * Turns legacy HTML image attributes into CSS properties written to a StyleSink. applyStyles
 * handles type, align, height and width, hspace, vspace and border in that order, and writes
 * nothing for an attribute that is missing. The mode given to the constructor only matters for
 * left and right alignment: with mode 2, those also add a side margin of 3.0 in unit 6.
 */
package app.layout;

import app.core.StringIndexMap;
import app.core.Text2;

public final class ImageAttributeHandler extends ElementAttributes {

    /**
     * Indexes 0 to 9 in this order are the switch cases in applyStyles; center, middle, absmiddle
     * and abscenter (5 to 8) all give middle.
     */
    public static final StringIndexMap ALIGN_NAMES;

    static {
        ALIGN_NAMES = new StringIndexMap("left", "right", "top", "baseline", "texttop",
                "center", "middle", "absmiddle", "abscenter", "bottom");
    }

    public int mode;

    public ImageAttributeHandler(int mode) {
        this.mode = mode;
    }

    @Override
    public final void applyStyles(SourceNode attributes, StyleSink writer) {

        // The match is case-insensitive, so "HIDDEN" also writes display none.
        String att = attributes.lookup("type", "");

        if ("hidden".equals(Text2.toLowerCaseChars(att))) {
            writer.put(new StringStyleProperty("display", DecorationKind.none, (byte) 0));
        }

        att = Text2.toLowerCaseChars(attributes.lookup("align", ""));

        switch (ALIGN_NAMES.indexOf(att)) {
            case 0:
                writer.put(new StringStyleProperty("float", DecorationKind.left, (byte) 0));
                // The margin goes on the side away from the float: margin-right for float left,
                // margin-left for float right.
                if (mode == 2) {
                    DecorationKind dl = new AbsoluteLength(3.0, 6);
                    writer.put(new StringStyleProperty("margin-right", dl, (byte) 0));
                }
                break;
            case 1:
                writer.put(new StringStyleProperty("float", DecorationKind.right, (byte) 0));
                if (mode == 2) {
                    DecorationKind dl = new AbsoluteLength(3.0, 6);
                    writer.put(new StringStyleProperty("margin-left", dl, (byte) 0));
                }
                break;
            case 2:
                writer.put(new StringStyleProperty("vertical-align", DecorationKind.top, (byte) 0));
                break;
            case 3:
                writer.put(new StringStyleProperty("vertical-align", DecorationKind.baseline, (byte) 0));
                break;
            case 4:
                writer.put(new StringStyleProperty("vertical-align", DecorationKind.textTop, (byte) 0));
                break;
            case 5:
            case 6:
            case 7:
            case 8:
                writer.put(new StringStyleProperty("vertical-align", DecorationKind.middle, (byte) 0));
                break;
            case 9:
                writer.put(new StringStyleProperty("vertical-align", DecorationKind.bottom, (byte) 0));
                break;
        }

        ElementAttributes.addHeight(attributes, writer);
        ElementAttributes.addWidth(attributes, writer);

        // hspace sets both horizontal margins to one parsed value, for example hspace="4" gives
        // the same value to margin-left and margin-right. These are written after any margin from
        // align.
        DecorationKind l = CssValueParser.parseNumber(attributes.translate("hspace"));

        if (l != null) {
            writer.put(new StringStyleProperty("margin-left", l, (byte) 0));
            writer.put(new StringStyleProperty("margin-right", l, (byte) 0));
        }

        l = CssValueParser.parseNumber(attributes.translate("vspace"));
        if (l != null) {
            writer.put(new StringStyleProperty("margin-top", l, (byte) 0));
            writer.put(new StringStyleProperty("margin-bottom", l, (byte) 0));
        }

        // Only a positive integer writes anything: border="2" gives width 2 in unit 6 and style
        // solid on all four sides, and 0 or less writes nothing.
        int b = StyleUtils.parseIntOrMin(attributes.translate("border"));

        if (b > 0) {
            AbsoluteLength nl = new AbsoluteLength(b, 6);
            writer.put(new StringStyleProperty("border-top-width", nl, (byte) 0));
            writer.put(new StringStyleProperty("border-right-width", nl, (byte) 0));
            writer.put(new StringStyleProperty("border-bottom-width", nl, (byte) 0));
            writer.put(new StringStyleProperty("border-left-width", nl, (byte) 0));
            writer.put(new StringStyleProperty("border-top-style", DecorationKind.solid, (byte) 0));
            writer.put(new StringStyleProperty("border-right-style", DecorationKind.solid, (byte) 0));
            writer.put(new StringStyleProperty("border-bottom-style", DecorationKind.solid, (byte) 0));
            writer.put(new StringStyleProperty("border-left-style", DecorationKind.solid, (byte) 0));
        }
    }
}
