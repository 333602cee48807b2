package app.layout;

/**
 * Default styles for the h5 heading: bold text at 0.83 of the base size (the factor headingScale
 * gives level 1), shown as a block with alignment taken from the node.
 */
public final class FontSizeWeightStyle extends ElementAttributes {
    @Override
    public final void applyBase(SourceNode node, StyleSink sink) {
        sink.put(new StringStyleProperty("font-size", new AbsoluteLength(1.00 * 0.83, 7), (byte) 0));
        sink.put(new StringStyleProperty("font-weight", DecorationKind.bold, (byte) 0));
    }

    @Override
    public final void applyStyles(SourceNode node, StyleSink sink) {
        sink.put(new StringStyleProperty("display", DecorationKind.block, (byte) 0));
        addAlignment(node, sink, false);
    }
}
