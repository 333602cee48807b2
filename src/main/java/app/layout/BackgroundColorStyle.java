/*
 * Applies a background-color property value to paragraph, document, table and row targets. Each
 * apply method first calls computeFlags on the value list and then reads only its first value.
 * Only a value whose getType is 2 is cast to ColorValue and used, so the transparent default and
 * any other kind of value leave the target unchanged. applyText and applyList share the static
 * applyBackground.
 */
package app.layout;

public final class BackgroundColorStyle extends SimpleProperty
{
    public BackgroundColorStyle() {
        // Registers the property name with transparent as its default value.
        super("background-color", false, DecorationKind.transparent);
    }
    
    /**
     * Touches cellBackColor only for a type-2 value: it sets level 0 first, then the color. Any
     * other value leaves the object as it was.
     */
    public static void applyBackground(final DecorationKind cssValue, final InheritableAttributes cellBackColor) {
        if (cssValue.getType() == 2) {
            cellBackColor.setLevel(0);
            cellBackColor.setParaSpec(((ColorValue)cssValue).getColor());
        }
    }
    
    @Override
    public final void applyText(final PropertyValueList list, final ParagraphProperties5 paraProps) {
        list.computeFlags();
        final DecorationKind first = list.first();
        applyBackground(first, paraProps.getFontSpec());
    }
    
    @Override
    public final void applyRule(final PropertyValueList list, final Document2 doc) {
        list.computeFlags();
        final DecorationKind first = list.first();
        if (first.getType() == 2) {
            doc.setBackgroundColor(((ColorValue)first).getColor().toInt());
        }
    }
    
    @Override
    public final void applyTable(final PropertyValueList list, final DrawingShape tableProps) {
        list.computeFlags();
        final DecorationKind first = list.first();
        if (first.getType() == 2) {
            tableProps.getFillFormat().setBaseColor(((ColorValue)first).getColor());
        }
    }
    
    @Override
    public final void applyList(final PropertyValueList list, final Row table) {
        list.computeFlags();
        final DecorationKind first = list.first();
        // A fresh attributes object collects the color so that isEffective can show whether a
        // color was set. When none was set, no row or cell is touched.
        final InheritableAttributes cellBackColor = new InheritableAttributes();
        applyBackground(first, cellBackColor);
        if (cellBackColor.isEffective()) {
            for (final ShapeNode6 row : table.getRows()) {
                // Each row, and each cell below, gets the result of its own copyAttributes call
                // rather than one shared object.
                row.getProperties().setFill(cellBackColor.copyAttributes());
                for (final ContentNode4 cell : row.getChildList()) {
                    // A cell that already holds key 3170 keeps its value; every other cell takes
                    // the row color.
                    if (!cell.getProperties().hasKey(3170)) {
                        cell.getProperties().setTabStops(cellBackColor.copyAttributes());
                    }
                }
            }
        }
    }
    
    @Override
    public final boolean matches(final DecorationKind value) {
        return value.getType() == 2 || value.matches(DecorationKind.transparent);
    }
}
