package app.core;

/**
 * A set of names that can be tested for membership and written out with a delimiter.
 */
public abstract class NameSet {
    public abstract void appendTo(StringBuilder sb, String delimiter);

    public abstract boolean contains(PrefixedName name);

    public abstract boolean hasMultiple();
}
