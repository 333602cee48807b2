package app.layout;

import app.core.StringIndexMap;

/**
 * Codes of the VML positioning style values. An unknown or missing value gives 0: absolute
 * position, or placement relative to the margin.
 */
public final class PositionParser {
    /** mso-position-horizontal: 1 left, 2 center, 3 right, 4 inside, 5 outside. */
    public static final StringIndexMap HORIZONTAL = new StringIndexMap("absolute", "left", "center", "right", "inside",
            "outside");
    /** mso-position-vertical: 1 top, 2 center, 3 bottom, 4 inside, 5 outside. */
    public static final StringIndexMap VERTICAL = new StringIndexMap("absolute", "top", "center", "bottom", "inside",
            "outside");
    /** mso-position-horizontal-relative: 0 margin, 1 page, 2 column, 3 character, then the margin areas. */
    public static final StringIndexMap HORIZONTAL_RELATIVE = new StringIndexMap("margin", "page", "text", "char",
            "left-margin-area", "right-margin-area", "inner-margin-area", "outer-margin-area");
    /** mso-position-vertical-relative: 0 margin, 1 page, 2 paragraph, 3 line, then the margin areas. */
    public static final StringIndexMap VERTICAL_RELATIVE = new StringIndexMap("margin", "page", "text", "line",
            "top-margin-area", "bottom-margin-area", "inner-margin-area", "outer-margin-area");
    /** mso-width-relative: 0 margin, 1 page, then the margin areas. */
    public static final StringIndexMap WIDTH_RELATIVE = new StringIndexMap("margin", "page", "left-margin-area",
            "right-margin-area", "inner-margin-area", "outer-margin-area");
    /** mso-height-relative: 0 margin, 1 page, then the margin areas. */
    public static final StringIndexMap HEIGHT_RELATIVE = new StringIndexMap("margin", "page", "top-margin-area",
            "bottom-margin-area", "inner-margin-area", "outer-margin-area");

    private static int codeOf(StringIndexMap names, String value) {
        int index = value == null ? -1 : names.indexOf(value.trim());
        return index < 0 ? 0 : index;
    }

    public static int parseHorizontal(String value) {
        return codeOf(HORIZONTAL, value);
    }

    public static int parseVertical(String value) {
        return codeOf(VERTICAL, value);
    }

    public static int parseHorizontalRelative(String value) {
        return codeOf(HORIZONTAL_RELATIVE, value);
    }

    public static int parseVerticalRelative(String value) {
        return codeOf(VERTICAL_RELATIVE, value);
    }

    public static int parseWidthRelative(String value) {
        return codeOf(WIDTH_RELATIVE, value);
    }

    public static int parseHeightRelative(String value) {
        return codeOf(HEIGHT_RELATIVE, value);
    }
}
