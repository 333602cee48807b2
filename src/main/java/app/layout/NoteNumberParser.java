package app.layout;

/**
 * Codes of the footnote and endnote settings values, the reverse of the names EnumValueMapper
 * writes. Both the camel case and the hyphenated spelling are accepted; an unknown or missing
 * value gives the default.
 */
public final class NoteNumberParser {
    /**
     * 0 at the end of each section, 3 (the default) at the end of the document.
     */
    public static int parseEndnotePosition(String value) {
        if ("sectEnd".equals(value) || "sect-end".equals(value)) {
            return 0;
        }
        return 3;
    }

    /**
     * 1 (the default) at the bottom of the page, 2 beneath the text.
     */
    public static int parseFootnotePosition(String value) {
        if ("beneathText".equals(value) || "beneath-text".equals(value)) {
            return 2;
        }
        return 1;
    }

    /**
     * 0 (the default) continuous numbering, 1 restart in each section, 2 on each page.
     */
    public static int parseRestart(String value) {
        if ("eachSect".equals(value) || "each-sect".equals(value)) {
            return 1;
        }
        if ("eachPage".equals(value) || "each-page".equals(value)) {
            return 2;
        }
        return 0;
    }
}
