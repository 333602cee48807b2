/*
 * Adds a fixed unicode-bidi property, valued bidiOverride, for every source node.
 */
package app.layout;

public final class UnicodeBidiStyle extends ElementAttributes {
    @Override // app.layout.ElementAttributes
    public final void applyStyles(SourceNode item, StyleSink list) {
        list.put(new StringStyleProperty("unicode-bidi", DecorationKind.bidiOverride, (byte) 0));
    }
}
