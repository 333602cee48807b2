/*
 * A markup element whose value is the first item of its content. It always reports itself as
 * specified and read-only, and it takes its type codes from ValueMarkupSupport.
 */
package app.layout;

public class ValueMarkupElement extends MarkupElement implements MarkupValue, MarkupNode {
    @Override
    @Deprecated
    public int getTypeCode(String name) {
        return ValueMarkupSupport.getTypeCode(name);
    }

    public String getValue() {
        return getContent().getItem(0);
    }

    @Override
    @Deprecated
    public String getValueText() {
        return getValue();
    }

    @Override
    @Deprecated
    public boolean isSpecified() {
        return true;
    }

    @Override
    @Deprecated
    public boolean isReadOnly() {
        return true;
    }
}
