/*
 * Turns a list holding exactly one type-0 element into a NamedReference of its text, and returns
 * null otherwise.
 */
package app.layout;

public final class SingleOperandFactory extends ResolverFactory {

    @Override
    public final NamedValue2 resolveStyle(EmptyElement elements) {
        if (elements.getCount() == 1 && elements.get(0).getType() == 0) {
            return new NamedReference(elements.get(0).getText());
        }
        return null;
    }
}
