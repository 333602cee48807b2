package app.layout;

/**
 * One entry of a standard format table: the text colour style the format applies.
 */
public final class FormatEntry {
    public final NumberStyle style;

    public FormatEntry(NumberStyle style) {
        this.style = style;
    }
}
