/*
 * Base for elements that judge each child as it arrives; every subclass becomes a NodeFilter rule
 * at a given index, and nesting is refused unless overridden.
 */
package app.layout;

public abstract class ChildSelector extends HtmlElement {

    public boolean allowsNesting() {
        return false;
    }

    public abstract boolean acceptsChild(LocaleInfo child, int previousCount);

    @Override
    public final ConditionalRule createRule(int index) {
        return new NodeFilter(this, index);
    }
}
