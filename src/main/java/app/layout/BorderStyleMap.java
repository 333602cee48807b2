package app.layout;

/**
 * Names of document border styles as ODF fo:border styles. It is the reverse of
 * ShapeNames.pageNumberCode, which reads these names back into style codes.
 */
public final class BorderStyleMap {

    /**
     * Styles without an ODF counterpart of their own are written as "solid".
     */
    public static String getOdfStyleName(int style) {
        switch (style) {
            case 0:
                return "none";
            case 3:
                return "double";
            case 6:
                return "dotted";
            case 7:
                return "dashed";
            case 24:
                return "groove";
            case 25:
                return "ridge";
            case 26:
                return "outset";
            case 27:
                return "inset";
            default:
                return "solid";
        }
    }
}
