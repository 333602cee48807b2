/*
 * Implements the ":only-child" selector: a node matches only when it has a parent whose getBase()
 * is non-null and whose getFallback() is null.
 */
package app.layout;

public final class OnlyChildSelector extends PageSizeBase {
    @Override
    public final String getSelectorKey() {
        return "only-child";
    }

    @Override
    public final String toText(boolean isLast) {
        return ":only-child";
    }

    @Override
    public final boolean acceptsChild(LocaleInfo node, int owHeight) {
        LocaleInfo parent = node.getParent();
        if (parent == null) {
            return false;
        }
        LocaleInfo sibling1 = parent.getBase();
        return (sibling1 == null || sibling1.getFallback() != null) ? false : true;
    }
}
