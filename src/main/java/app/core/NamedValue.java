package app.core;

/**
 * Pairs a destination name with its destination; neither field is checked for null.
 */
public final class NamedValue {

    public String name;
    public Destination value;

    /** Creates a named destination entry. */
    public NamedValue(String name, Destination value) {
        this.name = name;
        this.value = value;
    }

    /** Returns the destination name. */
    public final String getName() {
        return this.name;
    }

    /** Returns the destination value. */
    public final Destination getValue() {
        return this.value;
    }
}
