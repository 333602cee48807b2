/*
 * A selector part that accepts only elements with a null base and an empty code string, shown as
 * ":empty" with key "empty".
 */
package app.layout;

public final class EmptyPseudoClass extends PageSizeBase {

    @Override
    public final boolean acceptsChild(LocaleInfo element, int sourceIndex)
    {
        return element.getBase() == null && element.getCode().length() == 0;
    }

    @Override
    public final String getSelectorKey() {
        return "empty";
    }

    @Override
    public final String toText(boolean invert) {
        return ":empty";
    }
}
