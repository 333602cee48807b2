/*
 * Style mapping that always puts display: block and nothing else.
 */
package app.layout;

public final class DisplayStyle2 extends ElementAttributes {
    @Override // app.layout.ElementAttributes
    public final void applyStyles(SourceNode element, StyleSink style) {
        style.put(new StringStyleProperty("display", DecorationKind.block));
    }
}
