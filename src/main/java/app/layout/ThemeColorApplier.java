/*
 * Replaces theme color references with resolved colors on cells, table cells and styles, using the
 * document's ThemeStyles. Each entry point returns early when there is no theme, and may recolor a
 * shading block through applyColorToStyle. It then walks a fixed list of border ids through
 * applyColorToShape. When ColorResolver.resolveColor returns null, the existing color is left
 * unchanged.
 */
package app.layout;

import app.core.Color2;
import app.core.ComponentLocator;
import java.util.Map;

public final class ThemeColorApplier {
    public static void applyThemeToSlide(ShapeNode6 task) {
        ThemeStyles theme = task.getDocument().getContentNode();
        if (theme == null) {
            return;
        }

        CellProperties props = task.getProperties();
        // The fill is recolored only when key 4330 is present, but borders are processed either
        // way.
        if (props.hasKey(4330)) {
            applyColorToStyle(props.getFill(), theme);
        }

        for (Integer id : CellProperties.idOrder.valueList()) {
            // getLocal may yield null for a border that is not set; applyColorToShape ignores
            // null.
            applyColorToShape((BorderSpec2) props.getLocal(id), theme);
        }
    }

    public static void applyThemeToSheet(ContentNode4 task) {
        ThemeStyles theme = task.getDocument().getContentNode();
        if (theme == null) {
            return;
        }

        CellPropertySet props = task.getProperties();
        // The shading block needs key 3170, and the ids from orderedIds are walked regardless.
        if (props.hasKey(3170)) {
            applyColorToStyle(props.getTabStops(), theme);
        }

        int[] ids = CellPropertySet.orderedIds;

        for (int id : ids) {
            applyColorToShape((BorderSpec2) props.getLocal(id), theme);
        }
    }

    /**
     * A null theme or a null border does nothing.
     */
    public static void applyColorToShape(BorderSpec2 border, ThemeStyles theme) {
        if (theme == null || border == null) {
            return;
        }

        Color2 color = ColorResolver.resolveColor(border.getColorName(), border.getLabel(), border.getStyleName(), theme);
        if (color != null) {
            border.setKind(color);
        }
    }

    /**
     * props must be non-null. The first resolution sets ParaSpec from the next-style, UI-name and
     * linked-style values, and the second sets FontSpec from the style name, based-on and style
     * id. Each one is applied only if it resolves.
     */
    public static void applyColorToStyle(InheritableAttributes props, ThemeStyles theme) {
        Color2 newColor = ColorResolver.resolveColor(props.getNextStyle(), props.getUiName(), props.getLinkedStyle(), theme);
        if (newColor != null) {
            props.setParaSpec(newColor);
        }

        newColor = ColorResolver.resolveColor(props.getStyleName(), props.getBasedOn(), props.getStyleId(), theme);
        if (newColor != null) {
            props.setFontSpec(newColor);
        }
    }

    public static void applyThemeToGroups(Document2 task) {
        StyleCollection styles = task.getStyleAccess();
        ThemeStyles theme = task.getContentNode();
        // Both the style collection and the theme are needed.
        if (styles == null || theme == null) {
            return;
        }

        for (Style2 style : styles) {
            // Styles that are not a ListStyleDefinition skip this step but still have their borders
            // recolored.
            ListStyleDefinition resolver = ComponentLocator.tryCast(style, ListStyleDefinition.class);

            if (resolver != null) {
                // Each conditional format's cell shading (tcPr), as applyThemeToSheet does for a cell.
                for (ShapeAttributes def : resolver.getOverrides()) {
                    if (def == null || def.getExtension() == null) {
                        continue;
                    }

                    InheritableAttributes props = def.getExtension().getTabStops();
                    if (props == null) {
                        continue;
                    }

                    applyColorToStyle(props, theme);
                }
            }

            LayeredAttributes attr = style.getParaProps();

            for (Map.Entry<Integer, Integer> kvp : StyleProperties2.typeMap) {
                // Each typeMap value is the key used to fetch a border from the style's paragraph
                // properties.
                BorderSpec2 border = (BorderSpec2) attr.getRaw(kvp.getValue().intValue());

                applyColorToShape(border, theme);
            }
        }
    }
}
