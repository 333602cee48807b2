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

    /**
     * w:shd w:val as WordprocessingML 2003 writes it, by pattern code (the shading level): 0 clear,
     * 1 solid, 2-13 and 35-61 percentages, 14-19 the dark and 20-25 the thin stripes and crosses
     * (the RTF pattern codes of RtfShapeTables), 65535 nil. The percentages ST_Shd has no name for
     * (2.5, 7.5, 17.5, ...) are left out.
     */
    public static final String[] SHADING_NAMES = {"nil", "clear", "solid", "pct-5", "pct-10",
        "pct-12", "pct-15", "pct-20", "pct-25", "pct-30", "pct-35", "pct-37", "pct-40", "pct-45",
        "pct-50", "pct-55", "pct-60", "pct-62", "pct-65", "pct-70", "pct-75", "pct-80", "pct-85",
        "pct-87", "pct-90", "pct-95", "horz-stripe", "vert-stripe", "reverse-diag-stripe",
        "diag-stripe", "horz-cross", "diag-cross", "thin-horz-stripe", "thin-vert-stripe",
        "thin-reverse-diag-stripe", "thin-diag-stripe", "thin-horz-cross", "thin-diag-cross"};

    /** The pattern code of each SHADING_NAMES entry. */
    public static final int[] SHADING_CODES = {65535, 0, 1, 2, 3,
        37, 38, 4, 5, 6, 43, 44, 7, 46,
        8, 49, 9, 51, 52, 10, 11, 12, 57,
        58, 13, 60, 14, 15, 16,
        17, 18, 19, 20, 21,
        22, 23, 24, 25};

    /**
     * w:tblStylePr w:type by condition code, the codes RtfControlWords.tableConditionals and
     * ListStyleDefinition.matchesOverride use (1 band1Horz ... 6 firstRow ... 12 swCell); 0 is the
     * whole table.
     */
    public static final StringIndexMap TABLE_CONDITIONS = new StringIndexMap("wholeTable", "band1Horz",
        "band1Vert", "band2Horz", "band2Vert", "firstCol", "firstRow", "lastCol", "lastRow", "neCell",
        "nwCell", "seCell", "swCell");

    /**
     * m:mcJc by matrix column alignment, as ModeHolder stores it: 1 left, 2 center (the default),
     * 3 right.
     */
    public static final StringIndexMap COLUMN_ALIGNMENTS = new StringIndexMap("", "left", "center", "right");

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
     * The frameset border level of a w:framesetSplitbar flag set on: noBorder gives 0, flatBorders
     * 2; anything else the default level 1 (the 3-D border that HTML frameborder="1" gives).
     */
    public static int parseBorderFlag(String name) {
        if ("noBorder".equals(name)) {
            return 0;
        }
        return "flatBorders".equals(name) ? 2 : 1;
    }

    /** The alignment of an m:mcJc value; a missing or unknown name gives 2, center. */
    public static int parse(String name) {
        int index = name == null || name.isEmpty() ? -1 : COLUMN_ALIGNMENTS.indexOf(name);
        return index < 0 ? 2 : index;
    }

    /** The m:mcJc name of a matrix column alignment; an unknown code gives "". */
    public static String formatAlignment(int mode) {
        return nameOf(COLUMN_ALIGNMENTS, mode);
    }

    /** The condition code of a w:tblStylePr w:type; a missing or unknown name gives 0. */
    public static int parseConditionType(String name) {
        int index = name == null ? -1 : TABLE_CONDITIONS.indexOf(name);
        return index < 0 ? 0 : index;
    }

    /** The w:tblStylePr w:type name of a condition code; an unknown code gives "". */
    public static String formatTableType(int code) {
        return nameOf(TABLE_CONDITIONS, code);
    }

    /**
     * The w:shd w:val name of a shading pattern code: camel case (pct5, horzStripe) for OOXML,
     * hyphenated (pct-5, horz-stripe) for WordprocessingML 2003. A code with no name gives "".
     */
    public static String toShadingName(int code, boolean ooxml) {
        for (int i = 0; i < SHADING_CODES.length; i++) {
            if (SHADING_CODES[i] == code) {
                return ooxml ? EnumParser.toCamelCase(SHADING_NAMES[i]) : SHADING_NAMES[i];
            }
        }
        return "";
    }

    /**
     * The pattern code of a w:shd w:val in either spelling; a missing or unknown name gives 0,
     * clear.
     */
    public static int parseKind(String name) {
        if (name != null) {
            for (int i = 0; i < SHADING_NAMES.length; i++) {
                if (SHADING_NAMES[i].equals(name) || EnumParser.toCamelCase(SHADING_NAMES[i]).equals(name)) {
                    return SHADING_CODES[i];
                }
            }
        }
        return 0;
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
