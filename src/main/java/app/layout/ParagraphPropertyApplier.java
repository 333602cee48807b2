/*
 * Applies a paragraph's height and then its width to the style sink through the shared
 * ElementAttributes helpers.
 */
package app.layout;

public final class ParagraphPropertyApplier extends ElementAttributes
{
    @Override
    public final void applyStyles(SourceNode paragraphProps, StyleSink builder)
    {
        ElementAttributes.addHeight(paragraphProps, builder);
        ElementAttributes.addWidth(paragraphProps, builder);
    }
}
