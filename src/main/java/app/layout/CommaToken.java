/*
 * Comma decoration token, kind code 7, that appends a single comma to a buffer.
 */
package app.layout;

import app.core.Formatter;

public final class CommaToken extends DecorationKind {

    public CommaToken() {
        super(7, ",");
    }

    @Override
    public final void appendTo(StringBuilder buf) {
        Formatter.appendNonNull(buf, ",");
    }
}
