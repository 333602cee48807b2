/*
 * Holds a text fragment that writes itself with XML-style escaping into a StringBuilder. It
 * reports a visibility flag computed by setHidden, and it never reports itself as flow content.
 */
package app.layout;

import app.core.Formatter;
import app.core.StringUtils;

public final class EscapedTextNode extends LayoutNode10 {
    public String text;
    public boolean valid;

    public EscapedTextNode(String text) {
        StringUtils.hasText(text);
        this.text = text;
    }

    @Override
    public final boolean isVisible6() {
        return valid;
    }

    public final String getText() {
        return text;
    }

    @Override
    public final void setHidden(boolean hidden) {
        // Passing true sets valid unconditionally. Passing false makes valid depend on
        // StyleUtils.hasNonWhitespace(text, true), so isVisible6 returns that test's result, not
        // the inverse of the argument.
        if (hidden) {
            StringUtils.hasText(text);
            valid = true;
            return;
        }
        valid = StyleUtils.hasNonWhitespace(text, true);
    }

    @Override
    public final void appendTo(StringBuilder builder, NamespaceResolver resolver) {
        // Escapes &, <, > and U+00A0 (160) one character at a time, so no character is escaped
        // twice. Quotes pass through unchanged. For example, "a<b" becomes "a&lt;b".
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            switch (ch) {
                case '&':
                    Formatter.appendNonNull(builder, "&amp;");
                    break;
                case '<':
                    Formatter.appendNonNull(builder, "&lt;");
                    break;
                case '>':
                    Formatter.appendNonNull(builder, "&gt;");
                    break;
                case 160:
                    Formatter.appendNonNull(builder, "&#xa0;");
                    break;
                default:
                    builder.append(ch);
                    break;
            }
        }
    }

    @Override
    public final boolean isFlow() {
        return false;
    }

}
