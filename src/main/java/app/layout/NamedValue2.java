/*
 * Declares a named value, with a name and a string match test for subclasses to define.
 */
package app.layout;

public abstract class NamedValue2 {
    public abstract String getName();

    public abstract boolean matchesValue(String name);
}
