/*
 * Emits display:block, then lets ElementAttributes.addAlignment add the element's alignment
 * properties, passing false as its flag.
 */
package app.layout;

// Block display with alignment styles.
public final class DisplayStyler extends ElementAttributes
{
    @Override
    public final void applyStyles(SourceNode element, StyleSink properties)
    {
        properties.put(new StringStyleProperty("display", DecorationKind.block, (byte)0));
        ElementAttributes.addAlignment(element, properties, false);
    }
}
