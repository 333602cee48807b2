/*
 * Builds a property value list from up to three decoration values, keeping argument order and
 * dropping nulls, so (color, null, size) gives a two-item list.
 */
package app.layout;

public final class CompositeProperty extends PropertyValueList {
    /**
     * Creates a composite property from up to three values; null values are skipped.
     */
    public CompositeProperty(DecorationKind focusColor, DecorationKind lineWeight, DecorationKind arrowSize) {
        super(createList(focusColor, lineWeight, arrowSize));
    }

    /**
     * Nulls are tested one by one, so if all three are null the list is empty.
     */
    private static ElementList2 createList(DecorationKind a, DecorationKind b, DecorationKind c) {
        ElementList2 lst = new ElementList2();

        if (a != null) {
            lst.addItem(a);
        }
        if (b != null) {
            lst.addItem(b);
        }
        if (c != null) {
            lst.addItem(c);
        }
        lst.getCount();
        return lst;
    }
}
