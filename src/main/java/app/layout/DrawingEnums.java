package app.layout;

/**
 * DrawingML (wp:) names of the positioning and wrapping codes a shape keeps in its attributes.
 * The codes are those of the VML positioning styles (see PositionParser) and of the wrap side
 * (0 both sides, 1 left, 2 right, 3 largest). An unset or unknown code writes the name of code 0.
 */
public final class DrawingEnums {
    private static final String[] POSITION_H_FROM = { "margin", "page", "column", "character", "leftMargin",
            "rightMargin", "insideMargin", "outsideMargin" };
    private static final String[] POSITION_V_FROM = { "margin", "page", "paragraph", "line", "topMargin",
            "bottomMargin", "insideMargin", "outsideMargin" };
    private static final String[] SIZE_REL_H_FROM = { "margin", "page", "leftMargin", "rightMargin",
            "insideMargin", "outsideMargin" };
    private static final String[] SIZE_REL_V_FROM = { "margin", "page", "topMargin", "bottomMargin",
            "insideMargin", "outsideMargin" };
    private static final String[] ALIGN_H = { "left", "left", "center", "right", "inside", "outside" };
    private static final String[] ALIGN_V = { "top", "top", "center", "bottom", "inside", "outside" };
    private static final String[] WRAP_TEXT = { "bothSides", "left", "right", "largest" };

    private static String nameOf(String[] names, Object code) {
        int index = code instanceof Integer ? ((Integer) code).intValue() : 0;
        return index >= 0 && index < names.length ? names[index] : names[0];
    }

    public static String positionHFrom(Object code) {
        return nameOf(POSITION_H_FROM, code);
    }

    public static String positionVFrom(Object code) {
        return nameOf(POSITION_V_FROM, code);
    }

    public static String sizeRelHFrom(Object code) {
        return nameOf(SIZE_REL_H_FROM, code);
    }

    public static String sizeRelVFrom(Object code) {
        return nameOf(SIZE_REL_V_FROM, code);
    }

    /** Alignment codes 1 to 5; 0 (an absolute offset) is never written as an alignment. */
    public static String horizontalAlign(Object code) {
        return nameOf(ALIGN_H, code);
    }

    public static String verticalAlign(Object code) {
        return nameOf(ALIGN_V, code);
    }

    public static String wrapTextValue(int code) {
        return nameOf(WRAP_TEXT, code);
    }
}
