package app.layout;

public final class MonospaceFontAttributes extends ElementAttributes {

    @Override
    public final void applyStyles(SourceNode element, StyleSet3 styleData) {
        styleData.put(new StringStyleProperty("font-family", new ArgumentListWriter(DecorationKind.monospace)));
    }
}
