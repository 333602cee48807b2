/*
 * Holds a namespace, a local name and a prefix, plus a value taken from some text at a start
 * offset and computed once then cached. reset clears the prefix and the cached value, so one
 * instance can be reused for another name.
 */
package app.core;

/**
 * Qualified name holder with lazily-resolved value, supporting namespace and prefix.
 */
public final class QualifiedName {
    public String localName = null;
    public String namespace = null;
    public int start = 0;
    public String value = null;
    public String prefix;

    public QualifiedName(String namespace, String localName, int start) {
        this.localName = localName;
        this.namespace = namespace;
        this.start = start;
    }

    public final String resolveValue(String text) {
        // Once set, the cached value is returned and any later text argument is ignored.
        if (this.value == null) {
            // A start of 0 returns the text itself, with no substring made.
            this.value = this.start == 0 ? text : text.substring(this.start);
        }

        return this.value;
    }

    public final void setValue(String value) {
        this.value = value;
    }

    public final void reset(String namespace, String localName, int start) {
        this.localName = localName;
        this.namespace = namespace;
        this.start = start;
        this.prefix = null;
        this.value = null;
    }

    public final EmailAddress toQName() {
        String ns = this.namespace;
        // With no namespace, the result uses the one- or two-argument form depending on the
        // prefix; with a namespace, a null prefix is passed as an empty string.
        if (ns == null) {
            String pfx = this.prefix;
            return pfx == null ? new EmailAddress(this.localName) : new EmailAddress(pfx, this.localName);
        } else {
            String pfx = this.prefix;
            return new EmailAddress(ns, this.localName, pfx == null ? "" : pfx);
        }
    }

    public final String substringValue(String text, int end) {
        if (this.value == null) {
            // Takes the text from start up to, but not including, end; this also only sets the
            // value when none is cached.
            this.value = text.substring(this.start, end);
        }

        return this.value;
    }
}
