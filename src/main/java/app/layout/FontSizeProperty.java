/*
 * Sets font-size to DecorationKind.smaller whenever styles are applied, ignoring the context.
 */
package app.layout;

public final class FontSizeProperty extends ElementAttributes {

    @Override
    public final void applyStyles(SourceNode context, StyleSink current) {
        current.put(new StringStyleProperty("font-size", DecorationKind.smaller, (byte) 0));
    }
}
