/*
 * Decoration value of kind 1 holding a literal string. getValue returns the string, and appendTo
 * writes it in single quotes after CssEscaper.quoteSingle escaping.
 */
package app.layout;

import app.core.Formatter;

public final class TextLiteral extends DecorationKind {
    public String text;

    public TextLiteral(String text) {
        super(1, text);
        this.text = text;
    }

    @Override
    public final Object getValue() { return text; }

    @Override
    public final void appendTo(StringBuilder sb) {
        Formatter.appendFormat(sb, "'{0}'", CssEscaper.quoteSingle(text));
    }

    public final String getText() { return text; }

}
