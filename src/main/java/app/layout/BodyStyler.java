/*
 * Turns legacy body attributes into style properties on a StyleSink. Every body gets display
 * block. A background attribute becomes a background-image URL, paired margin attributes become
 * the four margins, and text becomes color. The background color is left to
 * StyleApplier.applyBackgroundColor. Each margin side takes the first of two attribute names that
 * is present, so marginheight feeds both top and bottom and marginwidth feeds both left and right.
 */
package app.layout;

public final class BodyStyler extends ElementAttributes
{
    /**
     * Only names[0] and names[1] are checked, in that order. The first one present is parsed, and
     * the second is not tried even if that parse returns null. Null is returned when neither
     * attribute exists.
     */
    public static DecorationKind firstAttribute(SourceNode attributes, String[] names) 
    {
        for (int i = 0; i < 2; i++) 
        {
            String value = attributes.translate(names[i]);
            if (value != null) 
            {
                return CssValueParser.parseInteger(value);
            }
        }
        return null;
    }

    @Override
    public final void applyStyles(SourceNode attributes, StyleSink domStyle) 
    {
        domStyle.put(new StringStyleProperty("display", DecorationKind.block, (byte) 0));
        String backgroundUrl = attributes.translate("background");
        if (backgroundUrl != null) 
        {
            UrlValue background = new UrlValue(backgroundUrl);
            domStyle.put(new StringStyleProperty("background-image", background, (byte) 0));
        }
        // Example: with marginheight="10" and topmargin="20", marginheight is found first, so
        // margin-top is parsed from "10".
        DecorationKind topMargin = BodyStyler.firstAttribute(attributes, 
            new String[] 
            { 
                "marginheight", "topmargin" 
            });
        if (topMargin != null) 
        {
            domStyle.put(new StringStyleProperty("margin-top", topMargin, (byte) 0));
        }
        // marginwidth is tried before rightmargin here, and again before leftmargin below.
        DecorationKind rightMargin = BodyStyler.firstAttribute(attributes, new String[] { "marginwidth", "rightmargin" });
        if (rightMargin != null) 
        {
            domStyle.put(new StringStyleProperty("margin-right", rightMargin, (byte) 0));
        }
        DecorationKind bottomMargin = BodyStyler.firstAttribute(attributes, new String[] { "marginheight", "bottommargin" });
        if (bottomMargin != null) 
        {
            domStyle.put(new StringStyleProperty("margin-bottom", bottomMargin, (byte) 0));
        }
        DecorationKind leftMargin = BodyStyler.firstAttribute(attributes, new String[] { "marginwidth", "leftmargin" });
        if (leftMargin != null) 
        {
            domStyle.put(new StringStyleProperty("margin-left", leftMargin, (byte) 0));
        }
        StyleApplier.applyBackgroundColor(attributes, domStyle);
        DecorationKind bodyText = CssValueParser.parseColor(attributes.translate("text"));
        if (bodyText != null) 
        {
            domStyle.put(new StringStyleProperty("color", bodyText, (byte) 0));
        }
    }
}
