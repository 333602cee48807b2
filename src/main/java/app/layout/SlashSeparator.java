/*
 * Decoration kind with code 8 and symbol "/", which it also appends when rendered.
 */
package app.layout;

import app.core.Formatter;

public final class SlashSeparator extends DecorationKind {
    public SlashSeparator() {
        super(8, "/");
    }

    @Override
    public final void appendTo(StringBuilder sb) {
        Formatter.appendNonNull(sb, "/");
    }
}
