/*
 * Translates a cap code into a pair of values stored on a stroke style, for either the start or
 * the end of the line.
 */
package app.core;

public final class LineCapSetter {
    /**
     * A start cap sets the render hint and the primary cap type, and an end cap sets the dash
     * index and the secondary cap type. The cap count is set to 1 in both cases.
     */
    public static void applyCap(StrokeStyle strokeStyle, int secondary, int dashStyle, boolean startCap) {
        Spacing lineCaps = strokeStyle.getAttributes();
        if (startCap) {
            strokeStyle.setRenderHint(secondary);
            lineCaps.getPrimary().setType(dashStyle);
        }
        else {
            strokeStyle.setDashIndex(secondary);
            lineCaps.getSecondary().setType(dashStyle);
        }
        lineCaps.setCount(1);
    }

    public static void applyLineCap(StrokeStyle strokeStyle, int type, boolean startCap) {
        int capShapeStyle;
        int lineCap;
        // For example, code 18 on a start cap gives setRenderHint(0) and primary type 4, and code
        // 3 becomes shape 2 with type 0. Unlisted codes throw IllegalArgumentException.
        switch (type) {
            case 0:
            case 1:
            case 2:
            case 16:
            case 240: {
                capShapeStyle = type;
                lineCap = 0;
                break;
            }
            case 3: {
                capShapeStyle = 2;
                lineCap = 0;
                break;
            }
            case 17:
            case 19: {
                capShapeStyle = 0;
                lineCap = 3;
                break;
            }
            case 18: {
                capShapeStyle = 0;
                lineCap = 4;
                break;
            }
            case 20: {
                capShapeStyle = 0;
                lineCap = 1;
                break;
            }
            case 255: {
                capShapeStyle = 0;
                lineCap = 6;
                break;
            }
            default:
                throw new IllegalArgumentException("Parameter name: lineCap");
        }
        applyCap(strokeStyle, capShapeStyle, lineCap, startCap);
    }
}
