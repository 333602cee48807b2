/*
 * Accepts a looked-up name when TextMatcher2.matchesNonEmpty matches it against either the stored
 * name or the alias, and normalizes by returning a clone of itself.
 */
package app.layout;

public final class AliasNameMatcher extends TextMatcher2 implements Cloneable {
    public String name;
    public String alias;

    public final void setAlias(String alias) {
        this.alias = alias;
    }

    public final void setName(String name) {
        this.name = name;
    }

    @Override
    public final int lookupIndex(String name) {
        // Both fields give the same result of 2, so the order of the two checks never changes the
        // outcome; 0 means neither matched.
        if (TextMatcher2.matchesNonEmpty(name, this.name)) {
            return 2;
        }
        if (TextMatcher2.matchesNonEmpty(name, this.alias)) {
            return 2;
        }
        return 0;
    }

    @Override
    public final TextMatcher2 normalize() {
        return (TextMatcher2) cloneObject();
    }

    public final Object cloneObject() {
        try {
            return clone();
        } catch (CloneNotSupportedException ex) {
            throw new IllegalStateException(ex);
        }
    }
}
