package app.layout;

/**
 * Sets block display.
 *
 */
public final class DisplayHiddenAttr extends ElementAttributes {

    @Override
    public final void applyStyles(FormatFlags formatFlags, StyleSet3 dictionary) {
        // Only block display is set, with no alignment added, unlike DisplayAttrWriter.
        dictionary.put(new StringStyleProperty("display", CssValue.block, (byte) 0));
    }

}
