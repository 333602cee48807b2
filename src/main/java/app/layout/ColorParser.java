package app.layout;

import app.core.StringIndexMap;

/**
 * Names and codes of the WordprocessingML and VML enumerations that the writers and readers look up
 * here. Each table is the one its matching reader or writer uses for the same attribute, so a
 * written name reads back as the same code. (Not app.core.ColorParser, which decodes base64 and
 * hex text.)
 */
public final class ColorParser {
    /** ST_TblWidth as stored: 0 nil, 1 auto, 2 pct (fiftieths of a percent), 3 dxa (twips). */
    public static final StringIndexMap WIDTH_TYPES = new StringIndexMap("nil", "auto", "pct", "dxa");

    /** w:frameLayout: 0 rows, 1 cols, 2 none, as FrameSetWriter.formatLayout writes them. */
    public static final StringIndexMap FRAME_LAYOUTS = new StringIndexMap("rows", "cols", "none");

    private ColorParser() {
    }

    private static String nameOf(StringIndexMap names, int code) {
        return code >= 0 && code < names.keys.length ? names.keys[code] : "";
    }

    /** mso-position-horizontal; PositionParser.parseHorizontal is the inverse. */
    public static String horizontalPositionToString(int code) {
        return nameOf(PositionParser.HORIZONTAL, code);
    }

    /** mso-position-vertical; PositionParser.parseVertical is the inverse. */
    public static String verticalPositionToString(int code) {
        return nameOf(PositionParser.VERTICAL, code);
    }

    /** mso-position-horizontal-relative; PositionParser.parseHorizontalRelative is the inverse. */
    public static String horizontalRelativeToString(int code) {
        return nameOf(PositionParser.HORIZONTAL_RELATIVE, code);
    }

    /** mso-position-vertical-relative; PositionParser.parseVerticalRelative is the inverse. */
    public static String verticalRelativeToString(int code) {
        return nameOf(PositionParser.VERTICAL_RELATIVE, code);
    }

    /** mso-width-relative; PositionParser.parseWidthRelative is the inverse. */
    public static String widthRelativeToString(Integer code) {
        return nameOf(PositionParser.WIDTH_RELATIVE, code);
    }

    /** mso-height-relative; PositionParser.parseHeightRelative is the inverse. */
    public static String heightRelativeToString(Integer code) {
        return nameOf(PositionParser.HEIGHT_RELATIVE, code);
    }

    /** The w:type of a width; a missing or unknown name gives 1, auto. */
    public static int parseWidthType(String name) {
        int index = name == null ? -1 : WIDTH_TYPES.indexOf(name);
        return index < 0 ? 1 : index;
    }

    /** The w:type name of a width type code; an unknown code gives "". */
    public static String toTypeName(int type) {
        return nameOf(WIDTH_TYPES, type);
    }

    /** w:frameLayout; an unknown or missing value gives 2, none. */
    public static int parseLayout(String name) {
        int index = name == null ? -1 : FRAME_LAYOUTS.indexOf(name);
        return index < 0 ? 2 : index;
    }

    /**
     * The w:textDirection (w:textFlow) name of a text flow code, the inverse of
     * DirectionParser.parseTextDirection. As with paragraph alignment (start/end), the short names
     * (tb, rl, lr, ...) are used only when expand is set and mode is 2; otherwise lrTb, tbRl, ...
     * An unknown code gives "".
     */
    public static String formatTextDirection(int flow, boolean expand, int mode) {
        int[] flows = DirectionParser.FLOWS;
        for (int i = 0; i < flows.length; i++) {
            if (flows[i] == flow) {
                return DirectionParser.NAMES.keys[expand && mode == 2 ? i + flows.length : i];
            }
        }
        return "";
    }
}
