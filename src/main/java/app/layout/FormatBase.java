package app.layout;

/**
 * A format built from a source; subclasses pick the entry the format applies.
 */
public class FormatBase {
    public FormatSource source;
    public FormatEntry entry;

    public FormatBase(FormatSource source) {
        this.source = source;
    }

    public final void setEntry(FormatEntry value) {
        this.entry = value;
    }

    /** Whether the source is a custom format rather than a built-in one. */
    public final boolean isCustom() {
        return this.source.isCustom();
    }

    /** Whether the source's built-in format has been overridden. */
    public final boolean isOverridden() {
        return this.source.isOverridden();
    }
}
