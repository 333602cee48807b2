package app.layout;

/**
 * Keeps the colours of a table row or cell that is copied with its source formatting. The copy
 * already holds the colours resolved against the source theme; its theme references are dropped so
 * that the destination theme does not recolour it later. ThemeColorApplier is the counterpart for
 * copies that take on the destination's formatting.
 */
public final class LayoutThemeApplier {

    public static void applyToRow(ShapeNode6 row) {
        CellProperties props = row.getProperties();
        // Same properties as ThemeColorApplier.applyThemeToSlide: the shading (4330) and every
        // border.
        if (props.hasKey(4330)) {
            clearStyleReferences(props.getFill());
        }
        for (Integer id : CellProperties.idOrder.valueList()) {
            clearBorderReferences((BorderSpec2) props.getLocal(id));
        }
    }

    public static void applyToContainer(ContentNode4 cell) {
        CellPropertySet props = cell.getProperties();
        // Same properties as ThemeColorApplier.applyThemeToSheet: the shading (3170) and every
        // border.
        if (props.hasKey(3170)) {
            clearStyleReferences(props.getTabStops());
        }
        for (int id : CellPropertySet.orderedIds) {
            clearBorderReferences((BorderSpec2) props.getLocal(id));
        }
    }

    /**
     * Drops the theme colour, tint and shade of a border; its colour stays. A missing border is
     * ignored.
     */
    public static void clearBorderReferences(BorderSpec2 border) {
        if (border == null) {
            return;
        }
        border.setColorName(null);
        border.setLabel(null);
        border.setStyleName(null);
    }

    /**
     * Drops both theme colour references of a shading (the ones ThemeColorApplier.applyColorToStyle
     * resolves); the two colours stay.
     */
    public static void clearStyleReferences(InheritableAttributes props) {
        props.setNextStyle(null);
        props.setUiName(null);
        props.setLinkedStyle(null);
        props.setStyleName(null);
        props.setBasedOn(null);
        props.setStyleId(null);
    }
}
