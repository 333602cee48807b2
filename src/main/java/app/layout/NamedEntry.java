package app.layout;

import app.core.StringUtils;

/**
 * Named key-value attribute.
 */
public abstract class NamedEntry {

    public String name;

    public NamedEntry(String name) {
        // The name is checked with StringUtils.checkNotEmpty before being stored.
        StringUtils.checkNotEmpty(name);
        this.name = name;
    }

    public final String getName() { return name; }

    /** Writes this attribute to the given writer. */
    public void writeTo(XhtmlWriter writer) {
        // The value is requested from the subclass on every write.
        writer.writeAttribute(name, getValue());
    }

    /** Returns the value string for this attribute. */
    public abstract String getValue();
}
