/*
 * Sets font-family to the monospace family for every element, whatever the element is.
 */
package app.layout;

public final class MonospaceFontAttributes extends ElementAttributes {

    @Override
    public final void applyStyles(SourceNode element, StyleSink styleData) {
        styleData.put(new StringStyleProperty("font-family", new ArgumentListWriter(DecorationKind.monospace)));
    }
}
