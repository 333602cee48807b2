package app.layout;

/**
 * The source a number format is built from, identified by its format id (StandardFormat looks the
 * id up in its default or scaled table).
 */
public final class FormatSource {
    public int id;

    public FormatSource(int id) {
        this.id = id;
    }

    public final int getId() {
        return this.id;
    }

    /** A custom format rather than a built-in one; such formats use the scaled entries. */
    public boolean custom;

    /** A built-in format whose settings were overridden; such formats use the scaled entries. */
    public boolean overridden;

    public final boolean isCustom() {
        return this.custom;
    }

    public final boolean isOverridden() {
        return this.overridden;
    }

}
