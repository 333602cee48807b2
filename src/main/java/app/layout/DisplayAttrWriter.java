/*
 * Puts display:block into the sink, then adds alignment from the source node with the flag false.
 */
package app.layout;

/**
 * Writes block display.
 *
 */
public final class DisplayAttrWriter extends ElementAttributes {

    @Override
    public final void applyStyles(SourceNode formatFlags, StyleSink dictionary1) {
        dictionary1.put(new StringStyleProperty("display", DecorationKind.block, (byte) 0));
        addAlignment(formatFlags, dictionary1, false);
    }

}
