package app.layout;

/**
 * Applies block display, monospace font and preformatted white-space.
 */
public final class DisplayStyleRule extends ElementAttributes
{
    public static PropertyList defaultStyles = new PropertyList(
        new StringStyleProperty("display", DecorationKind.block, (byte) 0),
        new StringStyleProperty("font-family", new ArgumentListWriter(DecorationKind.monospace)),
        new StringStyleProperty("white-space", DecorationKind.pre, (byte) 0));

    /**
     * Applies source style to the specified builder.
     *
     * @param source Source element.
     * @param style Target style list.
     */
    @Override
    public final void applyStyles(SourceNode source, StyleSink style)
    {
        // The same static list is added on every call, and the source is not consulted.
        style.addAll(defaultStyles);
    }
}
