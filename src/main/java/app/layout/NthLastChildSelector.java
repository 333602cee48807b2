/*
 * Selector that matches a node by its position counted from the end of its parent's children. The
 * test on that position is left to an NthPattern.
 */
package app.layout;

public final class NthLastChildSelector extends PageSizeBase {
    public NthPattern nthIndex;

    public NthLastChildSelector(NthPattern nthIndex) {
        this.nthIndex = nthIndex;
    }

    @Override // app.layout.PageSizeBase
    public final boolean acceptsChild(LocaleInfo node, int level) {
        LocaleInfo parent = node.getParent();
        // A node without a parent never matches.
        if (parent == null) {
            return false;
        }
        LocaleInfo[] array = parent.getChildren();
        // position counted from the last sibling
        for (int offset = 0; offset < array.length; offset++) {
            // offset is zero-based. For children a, b and c, the last child c gives 0 and b gives
            // 1, and that value goes to nthIndex.matches.
            if (array[(array.length - offset) - 1] == node) {
                return this.nthIndex.matches(offset);
            }
        }
        // Reached when the node is not among its parent's children.
        return false;
    }

    @Override // app.layout.PageSizeBase
    public final String toText(boolean flag) {
        return ":nth-last-child(" + this.nthIndex.format() + ")";
    }

    @Override // app.layout.PageSizeBase
    public final String getSelectorKey() {
        return "nth-last-child(" + this.nthIndex.format() + ")";
    }
}
