/*
 * Blanks style names on attribute sets and borders by setting each one to an empty string,
 * skipping null targets. Both node-level methods clear the node's text-format set first, then
 * every local property listed in an id-order table, each cast to BorderSpec2.
 */
package app.layout;

final public class StyleClearer {
    public static void clearLabels(BorderSpec2 border) {
        if(border != null) {
            border.setStyleName("");
            border.setLabel("");
            border.setColorName("");
        }
    }
    public static void clearLevelStyles(ShapeNode6 node) {
        clearTextFormats(node.getProperties().getFill());
        for(Integer id : CellProperties.idOrder.valueList()) {
            int propertyId = id;
            // A missing local property casts to null, and clearLabels skips it.
            clearLabels((BorderSpec2) node.getProperties().getLocal(propertyId));
        }
    }
    public static void clearAllStyles(ContentNode4 node) {
        clearTextFormats(node.getProperties().getTabStops());
        for(int propertyId : CellPropertySet.orderedIds) {
            clearLabels((BorderSpec2) node.getProperties().getLocal(propertyId));
        }
    }
    public static void clearTextFormats(InheritableAttributes attributes) {
        if(attributes != null) {
            attributes.setStyleId("");
            attributes.setBasedOn("");
            attributes.setStyleName("");
            attributes.setLinkedStyle("");
            attributes.setUiName("");
            attributes.setNextStyle("");
        }
    }
}
