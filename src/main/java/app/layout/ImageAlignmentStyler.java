/*
 * Turns legacy image attributes into style properties. The lowercased align value is looked up in
 * ALIGN_VALUES. left and right become float, and the other names become vertical-align, with
 * center, middle, absmiddle and abscenter all mapping to middle. Height and width are left to
 * ElementAttributes. hspace sets the left and right margins, and vspace sets the top and bottom
 * ones.
 */
package app.layout;

import app.core.StringIndexMap;
import app.core.Text2;

public final class ImageAlignmentStyler extends ElementAttributes
{
    /**
     * The switch cases in applyStyles depend on this order; inserting a name shifts every later
     * index.
     */
    public static final StringIndexMap ALIGN_VALUES = 
        new StringIndexMap("left", "right", "top", "baseline", "texttop", "center", "middle", "absmiddle", "abscenter", "bottom");

    @Override
    public final void applyStyles(SourceNode attributes, StyleSink domStyle)
    {
        // A missing align is looked up as the empty string. Any index outside 0 to 9 matches no
        // case and adds no alignment property.
        switch (ALIGN_VALUES.indexOf(Text2.toLowerCaseChars(attributes.lookup("align", "")))) 
        {
            case 0:
                domStyle.put(new StringStyleProperty("float", DecorationKind.left, (byte) 0));
                break;

            case 1:
                domStyle.put(new StringStyleProperty("float", DecorationKind.right, (byte) 0));
                break;

            case 2:
                domStyle.put(new StringStyleProperty("vertical-align", DecorationKind.top, (byte) 0));
                break;

            case 3:
                domStyle.put(new StringStyleProperty("vertical-align", DecorationKind.baseline, (byte) 0));
                break;

            case 4:
                domStyle.put(new StringStyleProperty("vertical-align", DecorationKind.textTop, (byte) 0));
                break;

            case 5:
            case 6:
            case 7:
            case 8:
                domStyle.put(new StringStyleProperty("vertical-align", DecorationKind.middle, (byte) 0));
                break;

            case 9:
                domStyle.put(new StringStyleProperty("vertical-align", DecorationKind.bottom, (byte) 0));
                break;
        }
        ElementAttributes.addHeight(attributes, domStyle);
        ElementAttributes.addWidth(attributes, domStyle);
        // One parsed hspace fills both horizontal margins; for example, hspace="4" sets
        // margin-left and margin-right from the same value.
        DecorationKind hspace = CssValueParser.parseNumber(attributes.translate("hspace"));
        if (hspace != null)
        {
            domStyle.put(new StringStyleProperty("margin-left", hspace, (byte) 0));
            domStyle.put(new StringStyleProperty("margin-right", hspace, (byte) 0));
        }
        DecorationKind vspace = CssValueParser.parseNumber(attributes.translate("vspace"));
        if (vspace != null)
        {
            domStyle.put(new StringStyleProperty("margin-top", vspace, (byte) 0));
            domStyle.put(new StringStyleProperty("margin-bottom", vspace, (byte) 0));
        }
    }
}
