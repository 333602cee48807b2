/*
 * Maps an image element's presentational attributes to styles: first background color, height and
 * width, then hspace and vspace as margins.
 */
package app.layout;

public final class ImageSpacingHandler extends ElementAttributes
{
    @Override
    public final void applyStyles(final SourceNode formatFlags, final StyleSink set) {
        StyleApplier.applyBackgroundColor(formatFlags, set);
        ElementAttributes.addHeight(formatFlags, set);
        ElementAttributes.addWidth(formatFlags, set);
        // A parsed hspace value is applied to both the left and the right margin; when parseNumber
        // returns null, no margin is added.
        final DecorationKind parseNumber = CssValueParser.parseNumber(formatFlags.translate("hspace"));
        if (parseNumber != null) {
            set.put(new StringStyleProperty("margin-left", parseNumber, (byte)0));
            set.put(new StringStyleProperty("margin-right", parseNumber, (byte)0));
        }
        // vspace works the same way for the top and bottom margins.
        final DecorationKind parseNumber2 = CssValueParser.parseNumber(formatFlags.translate("vspace"));
        if (parseNumber2 != null) {
            set.put(new StringStyleProperty("margin-top", parseNumber2, (byte)0));
            set.put(new StringStyleProperty("margin-bottom", parseNumber2, (byte)0));
        }
    }
}
