package app.layout;

/**
 * Puts a {@code font-size} declaration with {@link DecorationKind#larger} into
 * the style set of an element.
 */
public final class FontSizeStyle2 extends ElementAttributes {

    @Override
    public final void applyStyles(SourceNode node, StyleSink context) {
        // The node is ignored, so every element gets the same declaration.
        context.put(
                new StringStyleProperty("font-size", DecorationKind.larger,
                        (byte) 0));
    }
}
