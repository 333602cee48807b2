/*
 * Converts chart keyword strings into small integer codes. Each parser looks the string up in the
 * shared KEYWORDS table and switches on its position there. A string that matches nothing, or that
 * belongs to another parser's group, gets a default code, which is 0 everywhere except
 * parseSymbolShape (12). parseDouble is the one parser that falls back to numeric parsing through
 * CharUtil.parseDouble.
 */
package app.layout;

import app.core.CharUtil;
import app.core.StringIndexMap;

public final class ChartEnumParser {
    /**
     * Every parser below switches on positions in this list, so inserting or reordering a keyword
     * shifts all the case numbers; for example leave-gap sits at 66 and use-zero at 67.
     */
    public static final StringIndexMap KEYWORDS = new StringIndexMap("near-axis", "near-axis-other-side", "outside-end", "outside-start", "end", "start", "none", "percentage", "value", "value-and-percentage", "cell-range", "constant", "error-margin", "standard-deviation", "standard-error", "variance", "b-spline", "cubic-spline", "side-by-side", "stagger-even", "stagger-odd", "avoid-overlap", "bottom", "bottom-left", "bottom-right", "center", "inside", "left", "near-origin", "outside", "right", "top", "top-left", "top-right", "exponential", "linear", "logarithmic", "power", "columns", "rows", "cone", "cuboid", "cylinder", "pyramid", "square", "diamond", "arrow-down", "arrow-up", "arrow-right", "arrow-left", "bow-tie", "hourglass", "circle", "star", "x", "plus", "asterisk", "horizontal-bar", "vertical-bar", "automatic", "named-symbol", "image", "at-labels", "at-axis", "at-labels-and-axis", "ignore", "leave-gap", "use-zero");

    /**
     * leave-gap gives 1 and use-zero gives 2; ignore (65) and any other string give 0.
     */
    public static int parseSideOption(String str) {
        int idx = KEYWORDS.indexOf(str);
        if (idx != 66) {
            if (idx != 67) {
                return 0;
            }
            return 2;
        }
        return 1;
    }

    /**
     * at-labels gives 1 and at-axis gives 2; at-labels-and-axis (64) has no branch and gives 0.
     */
    public static int parseOrientation(String str) {
        int idx = KEYWORDS.indexOf(str);
        if (idx != 62) {
            if (idx != 63) {
                return 0;
            }
            return 2;
        }
        return 1;
    }

    /**
     * automatic, named-symbol and image (59 to 61) give 1, 2 and 3.
     */
    public static int parseStackMode(String str) {
        switch (KEYWORDS.indexOf(str)) {
            case 59:
                return 1;
            case 60:
                return 2;
            case 61:
                return 3;
            default:
                return 0;
        }
    }

    /**
     * The fifteen keywords from square (44) to vertical-bar (58) map in list order to 1 through
     * 15, so the code is the index minus 43; star at 53 gives 10.
     */
    public static int parseSymbolType(String str) {
        switch (KEYWORDS.indexOf(str)) {
            case 44:
                return 1;
            case 45:
                return 2;
            case 46:
                return 3;
            case 47:
                return 4;
            case 48:
                return 5;
            case 49:
                return 6;
            case 50:
                return 7;
            case 51:
                return 8;
            case 52:
                return 9;
            case 53:
                return 10;
            case 54:
                return 11;
            case 55:
                return 12;
            case 56:
                return 13;
            case 57:
                return 14;
            case 58:
                return 15;
            default:
                return 0;
        }
    }

    /**
     * cone gives 1, cylinder 2 and pyramid 3; cuboid at 41 has no branch and yields 0.
     */
    public static int parseTickMark(String str) {
        int idx = KEYWORDS.indexOf(str);
        if (idx != 40) {
            if (idx != 42) {
                if (idx != 43) {
                    return 0;
                }
                return 3;
            }
            return 2;
        }
        return 1;
    }

    /**
     * Only rows gives 1; columns and every other string give 0.
     */
    public static int parseBooleanFlag(String str) {
        return KEYWORDS.indexOf(str) != 39 ? 0 : 1;
    }

    /**
     * exponential, linear, logarithmic and power (34 to 37) give 1 through 4.
     */
    public static int parseErrorBarType(String str) {
        switch (KEYWORDS.indexOf(str)) {
            case 34:
                return 1;
            case 35:
                return 2;
            case 36:
                return 3;
            case 37:
                return 4;
            default:
                return 0;
        }
    }

    /**
     * These codes follow no index order: bottom (22) gives 7 and top-right (33) gives 4. outside,
     * the trend keywords 34 to 37 and unknown strings share the default 12 rather than 0.
     */
    public static int parseSymbolShape(String str) {
        switch (KEYWORDS.indexOf(str)) {
            case 21:
                return 1;
            case 22:
                return 7;
            case 23:
                return 8;
            case 24:
                return 6;
            case 25:
                return 2;
            case 26:
                return 11;
            case 27:
                return 9;
            case 28:
                return 13;
            case 29:
            case 34:
            case 35:
            case 36:
            case 37:
            default:
                return 12;
            case 30:
                return 5;
            case 31:
                return 3;
            case 32:
                return 10;
            case 33:
                return 4;
        }
    }

    /**
     * stagger-even gives 1 and stagger-odd 2; side-by-side (18) falls to 0.
     */
    public static int parseFillPattern(String str) {
        int idx = KEYWORDS.indexOf(str);
        if (idx != 19) {
            if (idx != 20) {
                return 0;
            }
            return 2;
        }
        return 1;
    }

    public static int parseLineStyle(String str) {
        int idx = KEYWORDS.indexOf(str);
        if (idx != 16) {
            if (idx != 17) {
                return 0;
            }
            return 2;
        }
        return 1;
    }

    /**
     * percentage (7) is tested first and gives 4. The switch then maps cell-range, constant and
     * error-margin to 1 to 3 and the next three keywords to 5 to 7, so code 4 is not reused.
     */
    public static int parseMarkerMode(String str) {
        int idx = KEYWORDS.indexOf(str);
        if (idx != 7) {
            switch (idx) {
                case 10:
                    return 1;
                case 11:
                    return 2;
                case 12:
                    return 3;
                case 13:
                    return 5;
                case 14:
                    return 6;
                case 15:
                    return 7;
                default:
                    return 0;
            }
        }
        return 4;
    }

    /**
     * percentage is shared with parseMarkerMode but gives 1 here; value gives 2 and
     * value-and-percentage 3.
     */
    public static int parseMarkerSize(String str) {
        int idx = KEYWORDS.indexOf(str);
        if (idx != 7) {
            if (idx != 8) {
                if (idx != 9) {
                    return 0;
                }
                return 3;
            }
            return 2;
        }
        return 1;
    }

    /**
     * end and start become the largest positive and negative finite doubles; any other text, such
     * as "2.5", is passed to CharUtil.parseDouble.
     */
    public static double parseDouble(String str) {
        int idx = KEYWORDS.indexOf(str);
        if (idx != 4) {
            if (idx != 5) {
                return CharUtil.parseDouble(str);
            }
            return -1.7976931348623157E308d;
        }
        return Double.MAX_VALUE;
    }

    /**
     * near-axis-other-side gives 1, outside-end 2 and outside-start 3. result is preset before
     * each test so one return serves both later matches, while near-axis (0) returns 0.
     */
    public static int parseLevel(String str) {
        int idx = KEYWORDS.indexOf(str);
        if (idx != 1) {
            int result = 2;
            if (idx != 2) {
                result = 3;
                if (idx != 3) {
                    return 0;
                }
            }
            return result;
        }
        return 1;
    }
}
