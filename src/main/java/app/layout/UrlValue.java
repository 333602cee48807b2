package app.layout;

import app.core.Formatter;

/**
 * A CSS url(...) value, such as a background or list-style image. Its kind is 6.
 */
public final class UrlValue extends DecorationKind {
    public String url;

    public UrlValue(String url) {
        super(6, url);
        this.url = url;
    }

    @Override
    public final Object getValue() {
        return this.url;
    }

    public final String getUrl() {
        return this.url;
    }

    /**
     * Written as url('...') with the address escaped like a quoted literal.
     */
    @Override
    public final void appendTo(StringBuilder sb) {
        Formatter.appendFormat(sb, "url('{0}')", CssEscaper.quoteSingle(this.url));
    }
}
