/*
 * Gives elements that have an href attribute the link colour and an underline in applyBase;
 * elements without href get nothing, and applyStyles adds nothing.
 */
package app.layout;

import app.core.Color2;

public final class LinkStyler
extends ElementAttributes {
    /**
     * Public and not final, so reassigning it changes the colour for every later call.
     */
    public static Color2 linkColor = new Color2(0, 0, 238);
    @Override
    public final void applyBase(SourceNode element, StyleSink sink) {
        if (element.translate("href") == null) {
            return;
        }
        sink.put(new StringStyleProperty("color", new ColorValue(linkColor), (byte)0));
        sink.put(new StringStyleProperty("text-decoration", new ShapeStyle(DecorationKind.underline)));
    }
    @Override
    public final void applyStyles(SourceNode element, StyleSink sink) {
    }
}
