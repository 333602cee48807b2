package app.layout;

import app.core.ArgChecks;

/**
 * Named key-value attribute.
 */
public abstract class NamedEntry {

    public String name;

    public NamedEntry(String name) {
        // The name is checked with ArgChecks.checkNotEmpty before being stored.
        ArgChecks.checkNotEmpty(name, "name");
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
