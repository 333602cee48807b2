/*
 * Maps an element's clear attribute onto a CSS clear style: the value is lowercased, looked up in
 * clearOptions, and each recognised keyword puts one clear property into the sink.
 */
package app.layout;

import app.core.StringIndexMap;
import app.core.Text2;

public final class ClearPropertyHandler extends ElementAttributes {
    public static final StringIndexMap clearOptions = new StringIndexMap("left", "right", "all", "both");

    @Override
    public final void applyStyles(SourceNode attributes, StyleSink styleSink) {
        // A missing attribute is looked up as "", and any index other than 0 to 3 reaches default,
        // which puts nothing.
        switch (clearOptions.indexOf(Text2.toLowerCaseChars(attributes.lookup("clear", "")))) {
            case 0:
                styleSink.put(new StringStyleProperty("clear", DecorationKind.left, (byte) 0));
                return;
            case 1:
                styleSink.put(new StringStyleProperty("clear", DecorationKind.right, (byte) 0));
                return;
            // "all" and "both" produce the same result, clear: both.
            case 2:
            case 3:
                styleSink.put(new StringStyleProperty("clear", DecorationKind.both, (byte) 0));
                return;
            default:
                return;
        }
    }
}
