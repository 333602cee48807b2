/*
 * Mutable holder for a separator string that starts as a comma; setSeparator accepts any value,
 * null included.
 */
package app.core;

public final class SeparatorHolder {
    public String separator;

    public SeparatorHolder() {
        separator = ",";
    }

    public final void setSeparator(String separator) {
        this.separator = separator;
    }

    public final String getSeparator() {
        return separator;
    }
}
