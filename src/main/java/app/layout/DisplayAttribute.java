package app.layout;

public final class DisplayAttribute extends ElementAttributes
{
    @Override
    public final void applyStyles(FormatFlags flags, StyleSet3 styles)
    {
        // Always writes display: block, whatever the flags.
        styles.put(new StringStyleProperty("display", CssValue.block, (byte) 0));
    }
}
