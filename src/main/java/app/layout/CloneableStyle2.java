/*
 * Matches a name against two settable names, giving 1 for the primary, 2 for the alternate and 0
 * otherwise; normalize returns a copy made by Object.clone.
 */
package app.layout;

public final class CloneableStyle2 extends TextMatcher2 implements Cloneable {

    public String primaryName;
    public String alternateName;

    public final void setAlternateName(final String value) {
        alternateName = value;
    }

    public final void setPrimaryName(final String value) {
        primaryName = value;
    }

    @Override
    public final TextMatcher2 normalize() {
        return (TextMatcher2)cloneObject();
    }

    public final Object cloneObject() {
        try {
            return clone();
        } catch (CloneNotSupportedException ex) {
            throw new IllegalStateException(ex);
        }
    }

    @Override
    public final int lookupIndex(final String name) {
        // The primary is tested first, so a name equal to both gives 1.
        if (matchesNonEmpty(name, primaryName))
            return 1;
        if (matchesNonEmpty(name, alternateName))
            return 2;
        return 0;
    }
}
