package app.layout;

import app.core.StringIndexMap;
import app.core.StringUtils;
import app.core.Text2;

/**
 * Reads the attributes of a VML v:shadow element into the shape's shadow properties, the keys
 * ShadowWriter writes them from: 512 type, 513 color, 514 color2, 516 opacity, 517/518 offset,
 * 519/520 offset2, 521 to 526 matrix, 528/529 origin, 574 on and 575 obscured.
 */
public final class ShadowImporter {
    /**
     * The case labels below are positions in this list.
     */
    public static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap("on", "type", "color", "color2",
            "opacity", "offset", "offset2", "origin", "matrix", "obscured", "id");

    public static void importShadow(DrawingElement d, XmlTokenReader treader) {
        while (treader.hasDeclaredAttributes()) {
            String value = treader.getPrefix();
            switch (ATTRIBUTE_NAMES.indexOf(treader.getText())) {
                case 0:
                    AttributeWriter2.setTrueFalse(d, 574, value);
                    break;
                case 1:
                    d.set(512, ShapeEnumTables.parseShadowType(value));
                    break;
                case 2:
                    d.set(513, ColorFormat.parseColor(value));
                    break;
                case 3:
                    d.set(514, ColorFormat.parseColor(value));
                    break;
                case 4:
                    AttributeWriter2.setWrappedValue(d, 516, value);
                    break;
                case 5:
                    setDistancePair(d, 517, 518, value);
                    break;
                case 6:
                    setDistancePair(d, 519, 520, value);
                    break;
                case 7:
                    AttributeWriter2.setPairValues(d, 528, 529, value);
                    break;
                case 8:
                    setMatrix(d, value);
                    break;
                case 9:
                    AttributeWriter2.setTrueFalse(d, 575, value);
                    break;
                case 10:
                    // The element id is not kept.
                    break;
                default:
                    treader.reportEvent(0x10000, 4, Text2.format("Attribute '{0}' of v:shadow is not supported upon VML import.", treader.getText()));
                    break;
            }
        }
    }

    /**
     * "x,y" lengths, stored in EMU; a missing part, or one that is not a length, leaves its key as it is.
     */
    public static void setDistancePair(DrawingElement d, int xKey, int yKey, String raw) {
        MeasureValue[] values = AttributeWriter2.splitValues(raw);
        AttributeWriter2.setWrappedToggle(d, xKey, values[0]);
        if (values.length > 1) {
            AttributeWriter2.setWrappedToggle(d, yKey, values[1]);
        }
    }

    /**
     * "sxx,sxy,syx,syy,px,py": the four scale and skew parts are 16.16 fixed values, the two
     * perspective parts 8.24 fractions. An empty part leaves its key as it is.
     */
    public static void setMatrix(DrawingElement d, String raw) {
        String[] parts = Text2.splitOnChar(raw, ',');
        for (int i = 0; i < parts.length && i < 6; i++) {
            String part = parts[i].trim();
            if (!StringUtils.hasText(part)) {
                continue;
            }
            if (i < 4) {
                AttributeWriter2.setWrappedDefault(d, 521 + i, new MeasureValue(part));
            } else {
                d.set(521 + i, CssUtil.parseFixed16(part));
            }
        }
    }
}
