package app.layout;

import app.core.Color2;
import app.core.CultureRegistry2;
import app.core.LocaleInfo;
import app.core.StringUtils;

/**
 * Reads and writes the WordprocessingML values of run properties and breaks: languages,
 * highlight colours, underlines, text effects, vertical alignment, emphasis marks, font hints,
 * hyphenation rules, bracket pairs, theme fonts and break types. The ooxml flag chooses between
 * the spellings of Office Open XML ("dashLong", "eastAsia") and of the older WordprocessingML
 * 2003 ("dash-long", "fareast").
 */
public final class ValueParser {
    private ValueParser() {
    }

    // Underline codes: none 0, single 1, words 2, double 3, dotted 4, thick 6, dash 7, dotDash 9,
    // dotDotDash 10, wave 11, dottedHeavy 20, dashedHeavy 23, dashDotHeavy 25,
    // dashDotDotHeavy 26, wavyHeavy 27, dashLong 39, wavyDouble 43, dashLongHeavy 55.
    private static final int[] UNDERLINE_CODES = {0, 1, 2, 3, 4, 6, 7, 9, 10, 11, 20, 23, 25, 26, 27, 39, 43, 55};
    private static final String[] UNDERLINE_NAMES = {"none", "single", "words", "double", "dotted", "thick",
            "dash", "dotDash", "dotDotDash", "wave", "dottedHeavy", "dashedHeavy", "dashDotHeavy",
            "dashDotDotHeavy", "wavyHeavy", "dashLong", "wavyDouble", "dashLongHeavy"};
    private static final String[] UNDERLINE_NAMES_2003 = {"none", "single", "words", "double", "dotted", "thick",
            "dash", "dot-dash", "dot-dot-dash", "wavy", "dotted-heavy", "dashed-heavy", "dash-dot-heavy",
            "dash-dot-dot-heavy", "wavy-heavy", "dash-long", "wavy-double", "dash-long-heavy"};

    // Text effects: none 0, lights 1, blinking background 2, sparkle 3, black ants 4, red ants 5,
    // shimmer 6.
    private static final String[] EFFECT_NAMES = {"none", "lights", "blinkBackground", "sparkle", "antsBlack",
            "antsRed", "shimmer"};
    private static final String[] EFFECT_NAMES_2003 = {"none", "lights", "blink-background", "sparkle",
            "ants-black", "ants-red", "shimmer"};

    // Vertical alignment: baseline 0, superscript 1, subscript 2.
    private static final String[] VERT_ALIGN_NAMES = {"baseline", "superscript", "subscript"};

    // Emphasis marks: none 0, dot above 1, comma 2, circle 3, dot below 4.
    private static final String[] EMPHASIS_NAMES = {"none", "dot", "comma", "circle", "underDot"};
    private static final String[] EMPHASIS_NAMES_2003 = {"none", "dot", "comma", "circle", "under-dot"};

    // Font hints: default 0, East Asian 1, complex script 2.
    private static final String[] HINT_NAMES = {"default", "eastAsia", "cs"};
    private static final String[] HINT_NAMES_2003 = {"default", "fareast", "cs"};

    // Hyphenation rules of WordprocessingML 2003: normal 0, add a letter before the hyphen 1,
    // change the letter before 2, delete the letter before 3, change the letter after 4, delete
    // the letter before and change the one before it 5.
    private static final String[] HYPHEN_RULE_NAMES = {"normal", "add-letter-before", "change-letter-before",
            "delete-letter-before", "change-letter-after", "delete-and-change-letter-before"};

    // Bracket pairs around combined characters: none 0, round 1, square 2, angle 3, curly 4.
    private static final String[] BRACKET_NAMES = {"none", "round", "square", "angle", "curly"};

    // Ruby alignment: center 0, distributeLetter 1, distributeSpace 2, left 3, right 4,
    // rightVertical 5.
    private static final String[] RUBY_ALIGN_NAMES = {"center", "distributeLetter", "distributeSpace", "left",
            "right", "rightVertical"};

    // Break clearing: none 0, left 1, right 2, all 3.
    private static final String[] CLEAR_NAMES = {"none", "left", "right", "all"};

    // Theme fonts: the high word selects the scheme (1 major, 2 minor), the low word the slot
    // (1 ascii, 2 bidi, 3 East Asian, 4 hAnsi), as ThemeStyles.getString reads them.
    private static final int[] THEME_FONT_CODES = {0x10001, 0x10002, 0x10003, 0x10004, 0x20001, 0x20002, 0x20003,
            0x20004};
    private static final String[] THEME_FONT_NAMES = {"majorAscii", "majorBidi", "majorEastAsia", "majorHAnsi",
            "minorAscii", "minorBidi", "minorEastAsia", "minorHAnsi"};

    private static final String[] HIGHLIGHT_NAMES = {"black", "blue", "cyan", "green", "magenta", "red", "yellow",
            "white", "darkBlue", "darkCyan", "darkGreen", "darkMagenta", "darkRed", "darkYellow", "darkGray",
            "lightGray"};
    private static final int[] HIGHLIGHT_RGB = {0x000000, 0x0000FF, 0x00FFFF, 0x00FF00, 0xFF00FF, 0xFF0000,
            0xFFFF00, 0xFFFFFF, 0x000080, 0x008080, 0x008000, 0x800080, 0x800000, 0x808000, 0x808080, 0xC0C0C0};

    /** The language id of a language no table knows. */
    public static final int UNKNOWN_LANGUAGE = 127;

    private static int indexOf(String[] names, String value) {
        if (value == null) {
            return -1;
        }
        for (int i = 0; i < names.length; i++) {
            if (names[i].equals(value)) {
                return i;
            }
        }
        return -1;
    }

    private static int indexOf(int[] codes, int code) {
        for (int i = 0; i < codes.length; i++) {
            if (codes[i] == code) {
                return i;
            }
        }
        return -1;
    }

    /**
     * A position in the list, for names written in either spelling; an unknown name gives 0.
     */
    private static int parseIndexed(String value, String[] names, String[] names2003) {
        int index = indexOf(names, value);
        if (index < 0 && names2003 != null) {
            index = indexOf(names2003, value);
        }
        return Math.max(index, 0);
    }

    private static String nameAt(int code, String[] names) {
        return code >= 0 && code < names.length ? names[code] : names[0];
    }

    /**
     * Decimal digits as a number; text that is no number gives 0.
     */
    public static int parse(String text) {
        if (!StringUtils.hasText(text)) {
            return 0;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * A language written as a tag ("en-US", case ignored), "x-none" (0) or, when hex is allowed,
     * as four hexadecimal digits of its id ("0409"). An empty value gives 0 and a language no
     * table knows gives UNKNOWN_LANGUAGE.
     */
    public static int parseLanguageId(String value, boolean hex) {
        if (!StringUtils.hasText(value)) {
            return 0;
        }
        String text = value.trim();
        if ("x-none".equalsIgnoreCase(text)) {
            return 0;
        }
        if (hex && text.length() == 4) {
            try {
                return Integer.parseInt(text, 16);
            } catch (NumberFormatException e) {
                // not an id: read it as a tag
            }
        }
        LocaleInfo culture = LocaleInfo.forTag(text);
        if (culture == null || culture.getLcid() == null || CultureRegistry2.INVARIANT.equals(culture.getName())) {
            return UNKNOWN_LANGUAGE;
        }
        return culture.getLcid();
    }

    /**
     * The tag of a language id ("en-US"); 0 gives "x-none" and an id no table knows gives its four
     * hexadecimal digits. The 2003 spelling is upper case.
     */
    public static String toLanguageTag(int languageId, boolean ooxml) {
        String tag;
        if (languageId == 0) {
            tag = "x-none";
        } else {
            tag = CultureRegistry2.getNameByLcid(languageId);
            if (CultureRegistry2.INVARIANT.equals(tag)) {
                tag = String.format("%04X", languageId);
            }
        }
        return ooxml ? tag : tag.toUpperCase(java.util.Locale.ROOT);
    }

    public static Color2 parseHighlight(String value) {
        int index = indexOf(HIGHLIGHT_NAMES, value);
        return index < 0 ? Color2.EMPTY : new Color2(0xFF000000 | HIGHLIGHT_RGB[index]);
    }

    /**
     * The highlight colour nearest to the colour; an empty colour gives "none".
     */
    public static String highlightName(Color2 color, boolean ooxml) {
        if (color == null || Color2.sameColor(color, Color2.EMPTY)) {
            return "none";
        }
        int best = 0;
        long bestDistance = Long.MAX_VALUE;
        for (int i = 0; i < HIGHLIGHT_RGB.length; i++) {
            int dr = color.red() - ((HIGHLIGHT_RGB[i] >> 16) & 0xFF);
            int dg = color.green() - ((HIGHLIGHT_RGB[i] >> 8) & 0xFF);
            int db = color.blue() - (HIGHLIGHT_RGB[i] & 0xFF);
            long distance = (long) dr * dr + (long) dg * dg + (long) db * db;
            if (distance < bestDistance) {
                bestDistance = distance;
                best = i;
            }
        }
        return HIGHLIGHT_NAMES[best];
    }

    public static int parseUnderline(String value) {
        int index = indexOf(UNDERLINE_NAMES, value);
        if (index < 0) {
            index = indexOf(UNDERLINE_NAMES_2003, value);
        }
        // "wavy" is the 2003 spelling of "wave".
        return index < 0 ? 0 : UNDERLINE_CODES[index];
    }

    public static String underlineName(int code, boolean ooxml) {
        int index = Math.max(indexOf(UNDERLINE_CODES, code), 0);
        return ooxml ? UNDERLINE_NAMES[index] : UNDERLINE_NAMES_2003[index];
    }

    public static int parseTextEffect(String value) {
        return parseIndexed(value, EFFECT_NAMES, EFFECT_NAMES_2003);
    }

    public static String effectName(int code, boolean ooxml) {
        return nameAt(code, ooxml ? EFFECT_NAMES : EFFECT_NAMES_2003);
    }

    public static int parseVerticalAlign(String value) {
        return parseIndexed(value, VERT_ALIGN_NAMES, null);
    }

    public static String vertAlignName(int code) {
        return nameAt(code, VERT_ALIGN_NAMES);
    }

    public static int parseEmphasisMark(String value) {
        return parseIndexed(value, EMPHASIS_NAMES, EMPHASIS_NAMES_2003);
    }

    public static String emphasisName(int code, boolean ooxml) {
        return nameAt(code, ooxml ? EMPHASIS_NAMES : EMPHASIS_NAMES_2003);
    }

    public static int parseFontHint(String value) {
        return parseIndexed(value, HINT_NAMES, HINT_NAMES_2003);
    }

    public static String hintName(int code, boolean ooxml) {
        return nameAt(code, ooxml ? HINT_NAMES : HINT_NAMES_2003);
    }

    public static int parseHyphenRule(String value) {
        return parseIndexed(value, HYPHEN_RULE_NAMES, null);
    }

    public static String hyphenRuleName(int code) {
        return nameAt(code, HYPHEN_RULE_NAMES);
    }

    public static int parseBrackets(String value) {
        return parseIndexed(value, BRACKET_NAMES, null);
    }

    public static String bracketsName(int code) {
        return nameAt(code, BRACKET_NAMES);
    }

    public static int parseRubyAlign(String value) {
        return parseIndexed(value, RUBY_ALIGN_NAMES, null);
    }

    public static String rubyAlignName(int code) {
        return nameAt(code, RUBY_ALIGN_NAMES);
    }

    /**
     * The theme font code of a theme font name; an unknown name gives 0, no theme font.
     */
    public static int parseThemeFont(String value) {
        int index = indexOf(THEME_FONT_NAMES, value);
        return index < 0 ? 0 : THEME_FONT_CODES[index];
    }

    public static String themeFontName(int code) {
        int index = indexOf(THEME_FONT_CODES, code);
        return index < 0 ? null : THEME_FONT_NAMES[index];
    }

    /**
     * The break character of a w:br type: page 12, column 14, and a line break (textWrapping) 11.
     */
    public static char parseBreakChar(String value) {
        if ("page".equals(value)) {
            return '\u000C';
        }
        if ("column".equals(value)) {
            return '\u000E';
        }
        return '\u000B';
    }

    public static String getBreakType(char breakChar, boolean ooxml) {
        switch (breakChar) {
            case '\u000C':
                return "page";
            case '\u000E':
                return "column";
            default:
                return ooxml ? "textWrapping" : "text-wrapping";
        }
    }

    public static int parseBreakClear(String value) {
        return parseIndexed(value, CLEAR_NAMES, null);
    }

    public static String getClearValue(int clearType) {
        return nameAt(clearType, CLEAR_NAMES);
    }
}
