/*
 * Supplies an element's default styles: the base styles set font size and bold weight, and the
 * main styles make it a block and add alignment through ElementAttributes.addAlignment.
 */
package app.layout;

public final class DefaultFontStyle extends ElementAttributes {
    @Override
    public final void applyBase(SourceNode view, StyleSink sink) {
        sink.put(new StringStyleProperty("font-size", new AbsoluteLength(1.17, 7), (byte) 0));
        sink.put(new StringStyleProperty("font-weight", DecorationKind.bold, (byte) 0));
    }

    @Override
    public final void applyStyles(SourceNode view, StyleSink sink) {
        sink.put(new StringStyleProperty("display", DecorationKind.block, (byte) 0));
        ElementAttributes.addAlignment(view, sink, false);
    }
}
