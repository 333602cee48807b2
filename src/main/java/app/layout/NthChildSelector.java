/*
 * Implements the CSS :nth-child selector. It renders as ":nth-child(" plus the pattern's format
 * plus ")". It matches an element by finding the element's position among its parent's children
 * and testing that position against the NthPattern.
 */
package app.layout;

public final class NthChildSelector extends PageSizeBase {
    public NthPattern indexPattern;

    public NthChildSelector(NthPattern pattern) {
        this.indexPattern = pattern;
    }

    @Override
    public final String toText(boolean forElement) {
        return new StringBuilder().append(':').append(getSelectorKey()).toString();
    }

    @Override
    public final String getSelectorKey() {
        return new StringBuilder().append("nth-child(").append(this.indexPattern.format()).append(')').toString();
    }

    @Override
    public final boolean acceptsChild(LocaleInfo element, int index) {
        LocaleInfo parent = element.getParent();
        if (parent == null) {
            return false;
        }
        LocaleInfo[] siblings = parent.getChildren();
        // The position is found by reference identity and passed to matches zero-based. An element
        // with no parent, or one missing from its parent's child array, never matches.
        for (int i = 0; i < siblings.length; ++i) {
            if (siblings[i] != element) continue;
            return this.indexPattern.matches(i);
        }
        return false;
    }
}
