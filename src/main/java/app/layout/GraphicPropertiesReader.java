package app.layout;

import app.core.Color2;
import app.core.UnitConverter2;

/**
 * Reads the style:graphic-properties of an ODF graphic style: the stroke (draw:stroke,
 * svg:stroke-color, svg:stroke-width, svg:stroke-opacity) becomes the style's line format, and
 * the paddings become the text insets (left, top, right, bottom), in points.
 */
public final class GraphicPropertiesReader {
    private GraphicPropertiesReader() {
    }

    public static void readGraphicProperties(ImportContext importer, ShapeTransform2 style) {
        OdfStreamReader reader = importer.getXmlReader();
        StyleDefaults line = new StyleDefaults();
        boolean hasLine = false;
        while (reader.hasDeclaredAttributes()) {
            // getText gives the attribute's local name and getPrefix its value.
            String name = reader.getText();
            String value = reader.getPrefix();
            switch (name) {
                case "stroke":
                    // 508: the line is drawn.
                    line.setLocal(508, !"none".equals(value));
                    hasLine = true;
                    break;
                case "stroke-color": {
                    Color2 color = StyleUtils.parseColor(value);
                    if (color != null) {
                        line.setLocal(448, color);
                        hasLine = true;
                    }
                    break;
                }
                case "stroke-width":
                    // 459: the width in EMU, 12700 to the point.
                    line.setLocal(459, (int) Math.round(LengthUnits.toPoints(value) * 12700.0));
                    hasLine = true;
                    break;
                case "stroke-opacity": {
                    MutableBool percent = new MutableBool(false);
                    float opacity = SvgParsing.parsePercentage(value, null, percent);
                    // 449: the opacity as a 16.16 fixed point fraction.
                    line.setLocal(449, UnitConverter2.toFixed16(Math.min(1.0, Math.max(0.0, opacity))));
                    hasLine = true;
                    break;
                }
                case "padding": {
                    double padding = LengthUnits.toPoints(value);
                    style.setPosX(padding);
                    style.setPosY(padding);
                    style.setPosZ(padding);
                    style.setRotation(padding);
                    break;
                }
                case "padding-left":
                    style.setPosX(LengthUnits.toPoints(value));
                    break;
                case "padding-top":
                    style.setPosY(LengthUnits.toPoints(value));
                    break;
                case "padding-right":
                    style.setPosZ(LengthUnits.toPoints(value));
                    break;
                case "padding-bottom":
                    style.setRotation(LengthUnits.toPoints(value));
                    break;
                default:
                    break;
            }
        }
        if (hasLine)
            style.setLineFormat(line);
        // Child elements (background image, columns) are not read.
        while (reader.containsChild("graphic-properties"))
            reader.skipElement();
    }
}
