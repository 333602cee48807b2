/*
 * Puts only display:block into the sink; the source node is not read.
 */
package app.layout;

/**
 * Sets block display.
 *
 */
public final class DisplayHiddenAttr extends ElementAttributes {

    @Override
    public final void applyStyles(SourceNode formatFlags, StyleSink dictionary) {
        dictionary.put(new StringStyleProperty("display", DecorationKind.block, (byte) 0));
    }

}
