/*
 * Implements the CSS :nth-last-of-type pseudo-class by counting same-named siblings from the end
 * of the parent's child list.
 */
package app.layout;

import app.core.Text2;

public final class NthLastOfTypeSelector extends PageSizeBase {
    public NthPattern position;

    public NthLastOfTypeSelector(NthPattern pattern) {
        position = pattern;
    }

    @Override
    public final String toText(boolean simplifyPseudos) {
        return ":nth-last-of-type(" + position.format() + ")";
    }

    @Override
    public final String getSelectorKey() {
        return "nth-last-of-type(" + position.format() + ")";
    }

    @Override
    public final boolean acceptsChild(LocaleInfo state, int index) {
        // An element without a parent never matches.
        LocaleInfo parent = state.getParent();
        if (parent == null) {
            return false;
        }
        var siblings = parent.getChildren();
        int count = 0;
        // Example: with children [x, y, x, x] and state the first x, the scan counts the last two
        // x elements, skips y, and reaches state with count 2. The element itself is never
        // counted.
        for (int i = 0; i < siblings.length; i++) {
            var sibling = siblings[siblings.length - i - 1];
            if (sibling == state) {
                return position.matches(count);
            }
            // Siblings count as the same type only when both the name and the display name are
            // equal.
            if (Text2.equalsNullSafe(sibling.getName(), state.getName()) &&
                Text2.equalsNullSafe(sibling.getDisplayName(), state.getDisplayName())) {
                count++;
            }
        }
        return false;
    }
}
