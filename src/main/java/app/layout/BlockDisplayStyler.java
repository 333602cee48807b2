/*
 * Always emits display:block; only displayMode 2 adds margin-bottom, and any other value leaves
 * display alone.
 */
package app.layout;

// Block display; mode 2 also adds a bottom margin.
public final class BlockDisplayStyler extends ElementAttributes
{
    public int displayMode;

    public BlockDisplayStyler(int displayMode)
    {
        this.displayMode = displayMode;
    }

    @Override
    public final void applyStyles(SourceNode element, StyleSink properties)
    {
        properties.put(new StringStyleProperty("display", DecorationKind.block, (byte)0));
        if (this.displayMode == 2)
        {
            properties.put(new StringStyleProperty("margin-bottom", new AbsoluteLength(1.0, 7), (byte)0));
        }
    }
}
