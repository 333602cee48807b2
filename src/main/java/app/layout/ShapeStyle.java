/*
 * A property-value list with a shared default holding only DecorationKind.none; isBold is true for
 * exactly such a one-item list.
 */
package app.layout;

public class ShapeStyle extends PropertyValueList
{
    public static ShapeStyle defaultInstance;
    
    public ShapeStyle(final DecorationKind value) {
        super(value);
    }
    
    public ShapeStyle(final ElementList2 list) {
        super(list);
    }
    
    public final boolean isBold() {
        return this.size() == 1 && this.first().matches(DecorationKind.none);
    }
    
    static {
        ShapeStyle.defaultInstance = new ShapeStyle(DecorationKind.none);
    }
}
