package app.layout;

import app.core.CharUtil;
import app.core.StringIndexMap;
import app.core.StringUtils;
import app.core.Text2;
import app.core.SymbolTable3;
import app.core.ValueKeyMap;

/**
 * Code tables for converting between document keywords and numeric codes. Many methods switch on
 * positions in keywords, so its entries must keep their order: inserting or removing one shifts
 * every later index and silently changes those mappings. Entries 16–58 are stored upper-case, so
 * class ids are upper-cased before they are looked up.
 */
public final class ShapeNames {

    // Lookup tables between keywords and codes
    public static SymbolTable3 languageCodes;
    public static SymbolTable3 textTypes;
    public static ValueKeyMap<String> styleNames;

    public static SymbolTable3 scriptPositions;
    public static SymbolTable3 documentScopes;
    public static SymbolTable3 fontFamilies;
    public static SymbolTable3 columnWidthTypes;
    public static SymbolTable3 verticalAlignments;
    public static SymbolTable3 textAnchors;
    public static SymbolTable3 pageOrientations;
    public static SymbolTable3 fieldKinds;
    public static SymbolTable3 listLevels;
    public static SymbolTable3 wrapModes;
    public static SymbolTable3 changeKinds;
    public static SymbolTable3 tabModes;
    static { languageCodes = new SymbolTable3(); textTypes = new SymbolTable3(); styleNames = new ValueKeyMap<>(); scriptPositions = new SymbolTable3(); documentScopes = new SymbolTable3(); fontFamilies = new SymbolTable3(); columnWidthTypes = new SymbolTable3(); verticalAlignments = new SymbolTable3(); textAnchors = new SymbolTable3(); pageOrientations = new SymbolTable3(); fieldKinds = new SymbolTable3(); listLevels = new SymbolTable3(); wrapModes = new SymbolTable3(); changeKinds = new SymbolTable3(); tabModes = new SymbolTable3(); }

    // Keywords looked up by their index
    public static final StringIndexMap keywords = new StringIndexMap(
        "distribute-letter", "distribute-space", "left", "right",
        "Word.Document.12", "Word.DocumentMacroEnabled.12", "Word.DocumentBinaryMacroEnabled.12",
        "Excel.Sheet.12", "Excel.SheetMacroEnabled.12", "Excel.SheetBinaryMacroEnabled.12",
        "PowerPoint.SlideShow.12", "PowerPoint.SlideShowMacroEnabled.12", "PowerPoint.SlideShowBinaryMacroEnabled.12",
        "PowerPoint.Slide.12", "PowerPoint.SlideMacroEnabled.12", "PowerPoint.SlideBinaryMacroEnabled.12",
        "F4754C9B-64F5-4B40-8AF4-679732AC0607", "18A06B6B-2F3F-4E2B-A611-52BE631B2D22",
        "00020832-0000-0000-C000-000000000046", "00020830-0000-0000-C000-000000000046",
        "00020833-0000-0000-C000-000000000046", "CF4F55F4-8F87-4D47-80BB-5808164BB3F8",
        "DC020317-E6E2-4A62-B9FA-B3EFE16626F4", "048EB43E-2059-422F-95E0-557DA96038AF",
        "3C18EAE4-BC25-4134-B7DF-1ECA1337DDDC", "application/vnd.oasis.opendocument.presentation",
        "application/vnd.oasis.opendocument.graphics",
        "application/vnd.oasis.opendocument.spreadsheet",
        "application/vnd.oasis.opendocument.text",
        "application/vnd.openxmlformats-officedocument.oleObject",
        "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
        "application/vnd.oasis.opendocument.chart",
        "00020820-0000-0000-C000-000000000046", "00020906-0000-0000-C000-000000000046",
        "64818D10-4F9B-11CF-86EA-00AA00B929E8", "64818D11-4F9B-11CF-86EA-00AA00B929E8",
        "00030007-0000-0000-C000-000000000046", "0003000A-0000-0000-C000-000000000046",
        "0003000B-0000-0000-C000-000000000046", "0003000C-0000-0000-C000-000000000046",
        "0003000D-0000-0000-C000-000000000046", "0003000E-0000-0000-C000-000000000046",
        "0004C8D8-0000-0000-C000-000000000046", "EA7BAE70-FB3B-11CD-A903-00AA00510EA3",
        "EA7BAE71-FB3B-11CD-A903-00AA00510EA3", "75D01070-1234-44E9-82F6-DB5B39A47C13",
        "AA14F9C9-62B5-4637-8AC4-8F25BF29D5A7", "00020900-0000-0000-C000-000000000046",
        "1B261B22-AC6A-4E68-A870-AB5080E8687B", "00020901-0000-0000-C000-000000000046",
        "00020907-0000-0000-C000-000000000046", "912ABC52-36E2-4714-8E62-A8B73CA5E390",
        "00024500-0000-0000-C000-000000000046", "00020811-0000-0000-C000-000000000046",
        "00020821-0000-0000-C000-000000000046", "EABCECDB-CC1C-4A6F-B4E3-7F888A5ADFC8",
        "00020810-0000-0000-C000-000000000046", "D3E34B21-9D75-101A-8C3D-00AA001A1652",
        "0002CE03-0000-0000-C000-000000000046",
        "lines", "line", "standard", "curve", "3 5 0.028cm 0.057cm",
        "1 0.508cm 1 0.508cm 0.508cm", "2 0.051cm 3 0.254cm 0.127cm", "1 0.457cm",
        "1 2.007cm 10 0.057cm", "1 0.0197cm 0.0197cm", "1 197% 197%",
        "3 0.0197cm 3 0.01cm", "3 197% 3 100%", "1 0.005cm", "1 50%",
        "1 0.0197cm 0.012cm", "1 197% 120%", "2 1 0.203cm 0.203cm",
        "1 0.0197cm 0.0127cm", "1 197% 127%",
        "0 0 20 30m10 0-10 30h20z", "0 0 1321 3493m1321 3493h-1321l702-3493z",
        "0 0 1131 1918m737 1131h394l-564-1131-567 1131h398l-398 787h1131z",
        "0 0 1013 1130m1009 1050-449-1008-22-30-29-12-34 12-21 26-449 1012-5 13v8l5 21 12 21 17 13 21 4h903l21-4 21-13 9-21 4-21v-8z",
        "0 0 1131 902m564 0-564 902h1131z",
        "0 0 1131 2256m1127 2120-449-2006-9-42-25-39-38-25-38-8-43 8-38 25-25 39-9 42-449 2006v13l-4 9 9 42 25 38 38 25 42 9h903l42-9 38-25 26-38 8-42v-9z",
        "0 0 10 10m0 0h10v10h-10z", "0 0 1131 1131m0 564 564 567 567-567-567-564z",
        "0 0 836 110m0 0h278 278 280v36 36 38h-278-278-280v-36-36z",
        "0 0 1131 1131m462 1118-102-29-102-51-93-72-72-93-51-102-29-102-13-105 13-102 29-106 51-102 72-89 93-72 102-50 102-34 106-9 101 9 106 34 98 50 93 72 72 89 51 102 29 106 13 102-13 105-29 102-51 102-72 93-93 72-98 51-106 29-101 13z",
        "0 0 1122 2243m0 2108v17 17l12 42 30 34 38 21 43 4 29-8 30-21 25-26 13-34 343-1532 339 1520 13 42 29 34 39 21 42 4 42-12 34-30 21-42v-39-12l-4 4-440-1998-9-42-25-39-38-25-43-8-42 8-38 25-26 39-8 42z",
        "0 0 1131 1580m1013 1491 118 89-567-1580-564 1580 114-85 136-68 148-46 161-17 161 13 153 46z",
        // Fill types
        "bitmap", "gradient", "solid", "hatch",
        // Gradient styles
        "axial", "linear", "rectangular", "ellipsoid", "radial", "square",
        "biggest", "dotted", "dashed", "double", "groove", "ridge", "outset", "inset", "none",
        // Misc
        "tb-rl", "lr-tb-v", "tb-rl-v", "page-content", "page", "center",
        "inside", "outside", "char",
        "wave", "dash", "long-dash", "dot-dash", "dot-dot-dash", "end", "justify"
    );

    // Table contents

    static {
        // The tables are created in the static block above. Java runs static initializers in
        // textual order, so that block must stay first or these puts would hit null fields.
        fieldKinds.put("char", 3);
        fieldKinds.put("page", 1);
        pageOrientations.put("portrait", 1);
        pageOrientations.put("landscape", 2);
        // textAnchors and verticalAlignments share names but not codes: "middle" is 1 here and 2
        // below, and "top" is 0 here and 1 below. A code from one table must not be decoded with
        // the other.
        textAnchors.put("bottom", 3);
        textAnchors.put("middle", 1);
        textAnchors.put("top", 0);
        textAnchors.put("auto", 4);
        verticalAlignments.put("bottom", 3);
        verticalAlignments.put("middle", 2);
        verticalAlignments.put("top", 1);
        verticalAlignments.put("from-top", -1);
        columnWidthTypes.put("fixed", 1);
        columnWidthTypes.put("variable", 2);
        fontFamilies.put("", 0);
        fontFamilies.put("roman", 1);
        fontFamilies.put("swiss", 2);
        fontFamilies.put("modern", 3);
        fontFamilies.put("script", 4);
        fontFamilies.put("decorative", 5);
        documentScopes.put("text", 2);
        documentScopes.put("page", 1);
        documentScopes.put("section", 0);
        documentScopes.put("document", 3);
        scriptPositions.put("", 0);
        scriptPositions.put("super", 1);
        scriptPositions.put("sub", 2);
        languageCodes.put("az-cyrillic", 2092);
        languageCodes.put("az-AZ", 1068);
        languageCodes.put("iu-CA", 2141);
        languageCodes.put("om-ET", 1138);
        languageCodes.put("tg-TJ", 1064);
        languageCodes.put("none", 1024);
        languageCodes.put("zxx-none", 127);
        textTypes.put("paragraph", 1);
        textTypes.put("text", 2);
        styleNames.putEntry("Heading 1", "heading 1");
        styleNames.putEntry("Heading 2", "heading 2");
        styleNames.putEntry("Heading 3", "heading 3");
        styleNames.putEntry("Heading 4", "heading 4");
        styleNames.putEntry("Heading 5", "heading 5");
        styleNames.putEntry("Heading 6", "heading 6");
        styleNames.putEntry("Heading 7", "heading 7");
        styleNames.putEntry("Heading 8", "heading 8");
        styleNames.putEntry("Heading 9", "heading 9");
        styleNames.putEntry("Caption", "caption");
        styleNames.putEntry("Footer", "footer");
        styleNames.putEntry("Header", "header");
        styleNames.putEntry("Standard", "Standard");
        styleNames.putEntry("Internet link", "Hyperlink");
        styleNames.putEntry("Endnote text", "endnote text");
        styleNames.putEntry("Footnote text", "footnote text");
        styleNames.putEntry("Endnote reference", "endnote reference");
        styleNames.putEntry("Footnote reference", "footnote reference");
        listLevels.put("1", 0);
        listLevels.put("2", 1);
        listLevels.put("3", 2);
        listLevels.put("4", 3);
        listLevels.put("5", 4);
        listLevels.put("6", 5);
        listLevels.put("7", 6);
        listLevels.put("8", 7);
        listLevels.put("9", 8);
        wrapModes.put("", 2);
        wrapModes.put("none", 0);
        wrapModes.put("segments", 1);
        wrapModes.put("rectangle", 3);
        changeKinds.put("Insertion", 0);
        changeKinds.put("Deletion", 1);
        changeKinds.put("FormatChange", 2);
        changeKinds.put("StyleDefinitionChange", 3);
        changeKinds.put("Moving", 4);
        tabModes.put("nothing", 2);
        tabModes.put("space", 1);
        tabModes.put("listtab", 0);
    }

    /**
     * Returns vertical text anchor name with empty string fallback.
     */
    public static String textAnchorName(int code) {
        return textAnchors.getNameOrDefault(code, "");
    }

    /**
     * Splits a hyphenated pair by index.
     */
    public static String splitHyphenated(String s, int index) {
        // Exactly two parts return the requested side, and a single part is returned only for
        // index 0. Three or more parts give null. With two parts, an index other than 0 or 1
        // throws ArrayIndexOutOfBoundsException.
        if (StringUtils.hasText(s)) {
            String[] parts = Text2.splitOnChar(s, '-');
            if (parts.length == 2) {
                return parts[index];
            } else if (parts.length == 1 && index == 0) {
                return parts[0];
            }
        }
        return null;
    }

    /**
     * Returns vertical alignment name with from-top fallback.
     */
    public static String verticalAlignmentName(int code) {
        // "from-top" is itself in the table as -1, so -1 and unknown codes both give "from-top".
        return verticalAlignments.getNameOrDefault(code, "from-top");
    }

    /**
     * Appends " (user)" to a user style name that maps to another style id,
     * then encodes the name.
     */
    public static String styleDisplayName(String styleName, int istd) {
        // The name is translated through styleNames, e.g. "Caption" to "caption", before its id is
        // resolved. The " (user)" suffix is added only when istd is 4094 and the resolved id
        // differs. In either case the result is encoded.
        int resolvedIstd = StyleNames.getStyleIdentifier(styleNames.getValue(styleName, styleName));
        return BorderMerger.encodeNameChars(istd != 4094 || resolvedIstd == 4094 ? styleName : Text2.format("{0}{1}", styleName, " (user)"));
    }

    /**
     * Counts how many of the chars with codes below index occur in s, plus one;
     * null when that count is 1.
     */
    public static String missingCharCount(String s, int index) {
        // Starts at index + 1 and drops one for each code below index that s lacks. Example: if s
        // holds only char 1 and index is 3, the result is 4 − 2 = 2, giving "2". Index 0 always
        // gives null.
        int count = index + 1;
        for (int i = 0; i < index; i++) {
            if (s.indexOf((char) i) == -1) {
                count--;
            }
        }
        return count == 1 ? null : Integer.toString(count);
    }

    /**
     * Extracts text after the first occurrence of char code (exclusive);
     * null if the char is missing or last.
     */
    public static String substringAfterChar(String s, int code) {
        // Example: "ab" with 'a' gives "b". With 'b' it gives null, because nothing follows.
        int idx = s.indexOf((char) code);
        return idx != -1 && idx < s.length() - 1 ? s.substring(idx + 1) : null;
    }

    /**
     * Converts punctuation type keyword to 0-3 type code.
     */
    public static int punctuationType(String str, String punctuation) {
        // The punctuation argument wins over str. "-", "." and "_" give 2, 1 and 3, which
        // separatorName turns back into those symbols.
        if ("-".equals(punctuation)) return 2;
        if (".".equals(punctuation)) return 1;
        if ("_".equals(punctuation)) return 3;
        // Falls back on str's keyword index: 93 solid and 119 wave give 3, 102 dotted gives 1, and
        // 120–123, the dash kinds, give 2.
        int keyword = keywords.indexOf(str);
        return switch (keyword) {
            case 93, 119 -> 3;
            case 102 -> 1;
            case 120, 121, 122, 123 -> 2;
            default -> 0;
        };
    }

    /**
     * Returns the symbol table name for a document scope code.
     */
    public static String documentScopeName(int code) {
        return documentScopes.getNameOrDefault(code, "");
    }

    /**
     * Returns a code for a path command letter, case-insensitive;
     * -1 if unknown.
     */
    public static int charCodeClass(char ch) {
        // L, V and H share 0, and S and C share 1. Q and T give 169 and A gives 163, matching
        // charToCode for Q and A only.
        return switch (Character.toUpperCase(ch)) {
            case 'L', 'V','H' -> 0;
            case 'S', 'C' -> 1;
            case 'M' -> 2;
            case 'Z' -> 3;
            case 'Q', 'T' -> 169;
            case 'A' -> 163;
            default -> -1;
        };
    }

    /**
     * Returns column width type name with empty string fallback.
     */
    public static String columnWidthName(int code) {
        return columnWidthTypes.getNameOrDefault(code, "");
    }

    /**
     * Returns a code for an upper-case path command letter; -1 if unknown.
     */
    public static int charToCode(char ch) {
        // Case-sensitive, unlike charCodeClass, so lower-case letters give -1.
        switch (ch) {
            case 'L': return 0;
            case 'C': return 1;
            case 'M': return 2;
            case 'Z': return 3;
            case 'N': return 4;
            case 'T': return 161;
            case 'U': return 162;
            case 'A': return 163;
            case 'B': return 164;
            case 'W': return 165;
            case 'V': return 166;
            case 'X': return 167;
            case 'Y': return 168;
            case 'Q': return 169;
            case 'F': return 170;
            case 'S': return 171;
            default: return -1;
        }
    }

    /**
     * Returns page orientation (1=portrait, 2=landscape) from attr value.
     */
    public static int pageOrientationCode(String attrValue) {
        // Unrecognised values default to 1, portrait.
        return pageOrientations.lookupCode(attrValue, 1);
    }

    /**
     * Returns a vertical align name for given alignment and page type values.
     */
    public static String cellVerticalAlign(int align, int pageType, int subType) {
        // Only pageType 3 lets subType override the default for align. For example, align 0 with
        // subType 1 gives "middle". Align outside 0–2 gives null.
        return switch (align) {
            case 0 -> {
                if (pageType == 3) {
                    if (subType == 0) yield "bottom";
                    if (subType == 1) yield "middle";
                }
                yield "top";
            }

            case 1 -> {
                if (pageType == 3) {
                    if (subType == 0) yield "bottom";
                    if (subType == 2) yield "top";
                }
                yield "middle";
            }

            case 2 -> {
                if (pageType == 3) {
                    if (subType == 2) yield "top";
                    if (subType == 1) yield "middle";
                }
                yield "bottom";
            }

            default -> null;
        };
    }

    /**
     * Returns part after the first hyphen in a hyphenated pair.
     */
    public static String secondHyphenPart(String s) {
        return splitHyphenated(s, 1);
    }

    /**
     * Returns part before the first hyphen in a hyphenated pair.
     */
    public static String firstHyphenPart(String s) {
        return splitHyphenated(s, 0);
    }

    /**
     * Returns a language code for the given name.
     */
    public static int languageCodeOf(String name) {
        // The few entries in languageCodes are checked first. -1 marks a miss, and every other
        // name goes to ValueParser.
        int code = languageCodes.lookupCode(name, -1);
        if (code == -1) {
            code = ValueParser.parseLanguageId(name, true);
        }
        return code;
    }

    /**
     * Returns an English name from an ODT style name, decoding special chars.
     */
    public static String styleNameKey(String odtName) {
        // Unknown names come back decoded but otherwise unchanged.
        odtName = BorderMerger.decodeNameChars(odtName);
        return styleNames.getValue(odtName, odtName);
    }

    /**
     * Returns a MIME type for a ProgID keyword.
     */
    public static String mimeTypeForKeyword(String keyword) {
        // Indices 4–15 are the ProgID entries, compared without case folding. Anything else falls
        // back to the oleObject type.
        return switch (keywords.indexOf(keyword)) {
            case 13, 14, 15 -> "application/vnd.openxmlformats-officedocument.presentationml.slide";
            case 4, 5, 6 -> "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
            case 10, 11, 12 -> "application/vnd.openxmlformats-officedocument.presentationml.presentation";
            case 7, 8, 9 -> "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
            default -> "application/vnd.openxmlformats-officedocument.oleObject";
        };
    }

    /**
     * Returns the tab mode code for a tab mode name.
     */
    public static int tabModeCode(String name) {
        return tabModes.getCode(name);
    }

    /**
     * Returns the code for distribute-letter, distribute-space, left or right;
     * 0 otherwise.
     */
    public static int tabLeaderCode(String str) {
        // justifyModeName maps 1–4 back to these four keywords. It also maps 0 to "center", which
        // this method never returns.
        return switch (keywords.indexOf(str)) {
            case 0 -> 1;
            case 1 -> 2;
            case 2 -> 3;
            case 3 -> 4;
            default -> 0;
        };
    }

    /**
     * Returns the position code for a script position name.
     */
    public static int scriptPositionCode(String posName) {
        return scriptPositions.lookupCode(BorderMerger.getScriptPosition(posName), 0);
    }

    /**
     * Returns rotation direction code 3,4,5 based on rotation quadrant.
     */
    public static int rotationDirection(String attrValue) {
        // Java's % keeps the sign. So 450 becomes 90 (code 3), but -90 stays negative, matches no
        // range and gives 0.
        int angle = CharUtil.parseInt(attrValue) % 360;
        if ((angle >= 315 && angle < 360) || (angle >= 0 && angle < 45)) {
            return 4;
        } else if (angle >= 45 && angle < 135) {
            return 3;
        }
        return angle >= 135 && angle < 315 ? 5 : 0;
    }

    /**
     * Returns an alignment code: 1=center, 2=right or end, 3=justify, else 0.
     */
    public static int keywordRangeCode(String str) {
        // Indices are 115 center, 3 right, 124 end and 125 justify. horizontalAlignCode gives the
        // same results except for justify.
        return switch (keywords.indexOf(str)) {
            case 115 -> 1;
            case 3, 124 -> 2;
            case 125 -> 3;
            default -> 0;
        };
    }

    /**
     * Returns a tab alignment code: 1=center, 2=right, 3=char, else 0.
     */
    public static int wrapCode(String attrValue) {
        // Codes match tabAlignmentName: center 1, right 2, char 3. Anything else gives 0, which
        // tabAlignmentName maps to "left".
        return switch (keywords.indexOf(attrValue)) {
            case 3 -> 2;
            case 115 -> 1;
            case 118 -> 3;
            default -> 0;
        };
    }

    /**
     * Returns a horizontal alignment code for the given string.
     */
    public static int horizontalAlignCode(String value) {
        if ("center".equals(value)) return 1;
        return "end".equals(value) || "right".equals(value) ? 2 : 0;
    }

    /**
     * Returns a tab alignment code for the given alignment name.
     */
    public static int tabAlignCode(String alignName) {
        if ("right".equals(alignName)) return 2;
        return "center".equals(alignName) ? 1 : 0;
    }

    /**
     * Returns a vertical alignment code: 0=top, 1=middle, 2=bottom.
     */
    public static int verticalAlignCode(String vertName) {
        if ("middle".equals(vertName)) return 1;
        return "bottom".equals(vertName) ? 2 : 0;
    }

    /**
     * Returns a horizontal position code for left, center, right, inside or
     * outside; 0 otherwise.
     */
    public static int writingModeCode(String direction) {
        // Codes match frameAnchorName: left 1, center 2, right 3, inside 4, outside 5.
        // frameAnchorName gives "from-left" for the 0 fallback.
        return switch (keywords.indexOf(direction)) {
            case 2 -> 1;
            case 115 -> 2;
            case 3 -> 3;
            case 116 -> 4;
            case 117 -> 5;
            default -> 0;
        };
    }

    /**
     * Returns the field code for a field type keyword.
     */
    public static int fieldTypeCode(String fieldType) {
        // The default 2 has no entry in fieldKinds, so unknown keywords map to 2 and fieldTypeName
        // returns them as its "paragraph" fallback.
        return fieldKinds.lookupCode(fieldType, 2);
    }

    /**
     * Returns the text anchor code for an anchor name.
     */
    public static int textAnchorCode(String anchorName) {
        // The default 2 is not in textAnchors, so textAnchorName(2) gives "".
        return textAnchors.lookupCode(anchorName, 2);
    }

    /**
     * Returns the vertical alignment code for a vertical position keyword.
     */
    public static int verticalPositionCode(String positionName) {
        return verticalAlignments.lookupCode(positionName, 0);
    }

    /**
     * Returns a font family name for the given font family code.
     */
    public static String fontFamilyName(int family) {
        return fontFamilies.getNameOrDefault(family, "");
    }

    /**
     * Returns the position code for a symbol string (0-3).
     */
    public static int listPositionCode(String posName) {
        return switch (keywords.indexOf(posName)) {
            case 113 -> 0;
            case 114 -> 1;
            case 60 -> 3;
            default -> 2;
        };
    }

    /**
     * Returns a text direction code for tb-rl, lr-tb-v or tb-rl-v; 0 otherwise.
     */
    public static int bulletTypeCode(String bulletType) {
        // Codes match writingModeName: tb-rl 1, lr-tb-v 4, tb-rl-v 5.
        return switch (keywords.indexOf(bulletType)) {
            case 110 -> 1;
            case 111 -> 4;
            case 112 -> 5;
            default -> 0;
        };
    }

    /**
     * Returns a border type code for a border style keyword.
     */
    public static int pageNumberCode(String numberType) {
        // Matches borderStyleName: "double" (index 104) gives 3, which borderStyleName turns back
        // into "double". Unknown names give 1, which maps back to "solid".
        return switch (keywords.indexOf(numberType)) {
            case 104 -> 3;
            case 107 -> 26;
            case 106 -> 25;
            case 108 -> 27;
            case 103 -> 7;
            case 102 -> 6;
            case 105 -> 24;
            case 109 -> 0;
            default -> 1;
        };
    }

    /**
     * Returns a wrap side code: 1=left, 2=right, 3=biggest, else 0.
     */
    public static int emphasisCode(String posName) {
        // Indices are 2 left, 3 right and 101 biggest. wrapThroughName maps wrapValue 1–3 back to
        // those names.
        return switch (keywords.indexOf(posName)) {
            case 2 -> 1;
            case 3 -> 2;
            case 101 -> 3;
            default -> 0;
        };
    }

    /**
     * Returns a wrap code: 2 for side wraps, 1 for none, else 3.
     */
    public static int columnLayoutCode(String keyword) {
        // Null or unrecognised keywords, including "run-through", give 3.
        if ("parallel".equals(keyword) || "dynamic".equals(keyword) || "left".equals(keyword)
                || "right".equals(keyword) || "biggest".equals(keyword)) {
            return 2;
        }
        return "none".equals(keyword) ? 1 : 3;
    }

    /**
     * Returns document scope code for a scope keyword.
     */
    public static int documentScopeCode(String scopeName) {
        return documentScopes.lookupCode(scopeName, 1);
    }

    /**
     * Returns column width type code for a type keyword.
     */
    public static int columnWidthCode(String widthType) {
        return columnWidthTypes.lookupCode(widthType, 0);
    }

    /**
     * Returns font family code for a family keyword.
     */
    public static int fontFamilyCode(String fontFamily) {
        return fontFamilies.lookupCode(fontFamily, 0);
    }

    /**
     * Returns a wrap-mode name for the given wrap-mode code.
     */
    public static String wrapModeName(int mode) {
        return wrapModes.getNameOrDefault(mode, "none");
    }

    /**
     * Returns 2 when pageType is "page", else 0.
     */
    public static int pageRestartCode(String pageType) {
        return "page".equals(pageType) ? 2 : 0;
    }

    /**
     * Returns a change kind name for a change kind code.
     */
    public static String changeKindName(int kind) {
        return changeKinds.getNameOrDefault(kind, "none");
    }

    /**
     * Returns value with trailing space, or empty string if it has no text.
     */
    public static String withTrailingSpace(String value) {
        // Missing fields become "", which lets dashStyleCode leave them out of its key.
        return StringUtils.hasText(value) ? Text2.format("{0} ", value) : "";
    }

    /**
     * Returns a tab-mode name from a write-path tab-mode code.
     */
    public static String tabModeName(int mode) {
        return tabModes.getName(mode);
    }

    /**
     * Returns a line kind code: 0 for lines or line, 1 for standard,
     * 2 for curve, else 3.
     */
    public static int borderWidthCode(String borderType) {
        // Indices 59–62 are lines, line, standard and curve. pathKindName maps 0 and 2 back to
        // "line" and "curve".
        return switch (keywords.indexOf(borderType)) {
            case 62 -> 2;
            case 61 -> 1;
            case 59,60 -> 0;
            default -> 3;
        };
    }

    /**
     * Returns wrap mode code for a wrap-mode keyword.
     */
    public static int wrapModeCode(String wrapName) {
        return wrapModes.lookupCode(wrapName, 0);
    }

    /**
     * Returns a paper orientation name for the given code.
     */
    public static String pageOrientationName(int orient) {
        return pageOrientations.getNameOrDefault(orient, "portrait");
    }

    /**
     * Returns the ProgID for a class id, or "Unknown".
     */
    public static String progIdForKeyword(String keyword) {
        // Upper-cased so class ids match entries 16–58 in any case. Entries with lower-case
        // letters can never match here. A null keyword throws NullPointerException.
        keyword = keyword.toUpperCase();
        int code = keywords.indexOf(keyword);
        return switch (code) {
            case 42 -> "WPGraphic21";
            case 33 -> "Word.Document.8";
            case 50 -> "Word.Picture.8";
            case 49 -> "Word.Picture.6";
            case 47 -> "Word.Document.6";
            case 55 -> "Excel.OpenDocumentSpreadsheet.12";
            case 57 -> "Paint.Picture";
            case 36 -> "MSDraw";
            case 53 -> "Excel.Chart.5";
            case 54 -> "Excel.Chart.8";
            case 52 -> "Excel.Application.12";
            case 37 -> "PBrush";
            case 38 -> "Equation";
            case 58 -> "Equation.DSMT4";
            case 39 -> "Package";
            case 32 -> "Excel.Sheet.8";
            case 56 -> "Excel.Sheet.5";
            case 40 -> "SoundRec";
            case 35 -> "PowerPoint.Slide.8";
            case 41 -> "MPlayer";
            case 43 -> "PowerPoint.Show.7";
            case 44 -> "PowerPoint.Slide.7";
            case 34 -> "PowerPoint.SlideShow.8";
            case 48 -> "Word.OpenDocumentText.12";
            case 45 -> "PowerPoint.Template.12";
            case 46 -> "PowerPoint.TemplateMacroEnabled.12";
            case 51 -> "Word.Template.12";
            case 18 -> "Excel.SheetMacroEnabled.12";
            case 17 -> "Word.DocumentMacroEnabled.12";
            case 16 -> "Word.Document.12";
            case 19 -> "Excel.Sheet.12";
            case 20 -> "Excel.SheetBinaryMacroEnabled.12";
            case 23 -> "PowerPoint.Slide.12";
            case 24 -> "PowerPoint.SlideMacroEnabled.12";
            case 21 -> "PowerPoint.SlideShow.12";
            case 22 -> "PowerPoint.SlideShowMacroEnabled.12";
            default -> "Unknown";
        };
    }

    /**
     * Returns the language tag name for a code,
     * falling back to ISO code.
     */
    public static String languageTagName(int code) {
        // The "" fallback marks a code with no table entry.
        String name = languageCodes.getNameOrDefault(code, "");
        return "".equals(name) ? ValueParser.toLanguageTag(code, true) : name;
    }

    /**
     * Returns a ProgID for an OpenDocument MIME type.
     */
    public static String opendocumentClassName(String mimeSuffix) {
        // Indices 25–31 are the MIME type entries. Anything else gives "Unknown".
        return switch (keywords.indexOf(mimeSuffix)) {
            case 28, 29, 30 -> "Word.OpenDocumentText.12";
            case 27 -> "Excel.OpenDocumentSpreadsheet.12";
            case 26 -> "opendocument.DrawDocument.1";
            case 25 -> "PowerPoint.OpenDocumentPresentation.12";
            case 31 -> "opendocument.ChartDocument.1";
            default -> "Unknown";
        };
    }

    /**
     * Returns text type name for a type code.
     */
    public static String textTypeName(int type) {
        return textTypes.getNameOrDefault(type, "paragraph");
    }

    /**
     * Returns a MIME type for a class id.
     */
    public static String mimeTypeForFormat(String format) {
        // Upper-casing lets class ids in any case match entries 16–24. A null format throws
        // NullPointerException.
        return switch (keywords.indexOf(format.toUpperCase())) {
            case 16, 17 -> "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
            case 21, 22 -> "application/vnd.openxmlformats-officedocument.presentationml.presentation";
            case 18, 19, 20 -> "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
            case 23, 24 -> "application/vnd.openxmlformats-officedocument.presentationml.slide";
            default -> "application/vnd.openxmlformats-officedocument.oleObject";
        };
    }

    /**
     * Returns script position symbol table name,
     * or empty string if not found.
     */
    public static String scriptPositionName(int level) {
        return scriptPositions.getNameOrDefault(level, "");
    }

    /**
     * Returns a line pattern code for a line style, width, mode and type keyword.
     */
    public static int borderStyleIndex(String borderType, String options, String arg, String thickness) {
        boolean isEmphasized = "bold".equals(options);
        // "bold" selects the second code of each pair: dotted 4/20, dash 7/23, long-dash 39/55,
        // dot-dash 9/25, dot-dot-dash 10/26 and wave 11/27. fontWeightName reports exactly those
        // bold codes, and dashPatternName maps every pair back to its line style.
        int keyword = keywords.indexOf(borderType);
        if (keyword == 102) {
            return isEmphasized ? 20 : 4;
        }
        return switch (keyword) {
            case 120 -> isEmphasized ? 23 : 7;
            case 121 -> isEmphasized ? 55 : 39;
            case 123 -> isEmphasized ? 26 : 10;
            case 122 -> isEmphasized ? 25 : 9;
            // For wave, bold takes precedence over double thickness (43).
            case 119 -> isEmphasized ? 27 : "double".equals(thickness) ? 43 : 11;
            // Tests run in order and the first match decides: "skip-white-space" arg gives 2, then
            // "thick" options gives 6, then double thickness gives 3, then solid or single gives
            // 1.
            default -> "skip-white-space".equals(arg) ? 2 : "thick".equals(options) ? 6 : "double".equals(thickness) ? 3 : "solid".equals(borderType) || "single".equals(thickness) ? 1 : 0;
        };
    }

    /**
     * Returns rotation angle name for angle quadrant.
     */
    public static String rotationAngleName(int quadrant) {
        // Maps rotationDirection's 3, 4 and 5 to "90", "0" and "270". Its 0 result yields null.
        return switch (quadrant) {
            case 3 -> "90";
            case 4 -> "0";
            case 5 -> "270";
            default -> null;
        };
    }

    /**
     * Returns list style name for a given style, or "No_20_List" if null.
     */
    public static String listStyleName(Style2 style) {
        if (style == null) {
            return "No_20_List";
        } else {
            int istd = style.getStyleKind();
            // A non-empty name is mapped back through styleNames, e.g. "caption" becomes
            // "Caption", then capitalized. Names not in the map pass through.
            String origName = StyleNames.getStyleName(istd, "");
            if (StringUtils.hasText(origName)) {
                return styleDisplayName(StringUtils.capitalizeFirst(styleNames.getKey(origName, origName)), istd);
            }
            // unnamed user styles get a generated name
            if (istd == 4094 && !StringUtils.hasText(style.getName())) {
                // The generated name is stored on style, so later calls find it and reuse it.
                style.setName(Text2.format("UnnamedUserStyle{0}", style.getIstd()));
            }
            return styleDisplayName(style.getName(), istd);
        }
    }

    /**
     * Builds a dash style for the element's dash pattern, or an empty one if none is set.
     */
    public static DocumentMetadata lineStyleFor(DrawingElement element, int borderIndex) {
        if (!element.getAttributes().hasKey(462)) {
            return new DocumentMetadata();
        } else {
            // Each case passes dash1, len1, dash2, len2 and val, which buildLineStyle stores in
            // title, subject, creator, keywords and generator. dashStyleCode reads them back from
            // those fields, so the two must change together. Attribute 462 must hold an Integer,
            // or the cast throws ClassCastException.
            return switch ((Integer) element.getAttributes().getLocal(462)) {
                case 1 -> buildLineStyle("Line_20_Style_20_9", borderIndex, "Line Style 9", "1", "197%", null, null, "120%");
                case 2 -> buildLineStyle("_32__20_Dots_20_1_20_Dash", borderIndex, "2 Dots 1 Dash", "2", null, "1", "0.203cm", "0.203cm");
                case 3 -> buildLineStyle("Fine_20_Dashed", borderIndex, "Fine Dashed", "1", "0.508cm", "1", "0.508cm", "0.508cm");
                case 4 -> buildLineStyle("Ultrafine_20_2_20_Dots_20_3_20_Dashes", borderIndex, "Ultrafine 2 Dots 3 Dashes", "2", "0.051cm", "3", "0.254cm", "0.127cm");
                case 5 -> buildLineStyle("Fine_20_Dotted", borderIndex, "Fine Dotted", "1", null, null, null, "0.457cm");
                case 6 -> buildLineStyle("Fine_20_Dashed_20__28_var_29_", borderIndex, "Fine Dashed (var)", "1", "197%", null, null, "197%");
                case 7 -> buildLineStyle("Fine_20_Dashed", borderIndex, "Fine Dashed", "1", "0.508cm", "1", "0.508cm", "0.508cm");
                case 8 -> buildLineStyle("Ultrafine_20_2_20_Dots_20_3_20_Dashes", borderIndex, "Ultrafine 2 Dots 3 Dashes", "2", "0.051cm", "3", "0.254cm", "0.127cm");
                case 9 -> buildLineStyle("Line_20_with_20_Fine_20_Dots", borderIndex, "Line with Fine Dots", "1", "2.007cm", "10", null, "0.057cm");
                case 10 -> buildLineStyle("Ultrafine_20_2_20_Dots_20_3_20_Dashes", borderIndex, "Ultrafine 2 Dots 3 Dashes", "2", "0.051cm", "3", "0.254cm", "0.127cm");
                default -> buildLineStyle("Fine_20_Dotted", borderIndex, "Fine Dotted", "1", null, null, null, "0.457cm");
            };
        }
    }

    /**
     * Returns a line pattern code for a stroke style and its dash.
     */
    public static int dashStyleCode(String lineStyle, DocumentMetadata dashInfo) {
        if ("solid".equals(lineStyle)) {
            return 0;
        } else if ("dash".equals(lineStyle) && dashInfo != null) {
            // Joins the five dash fields with single spaces, skipping empty ones, and strips the
            // last field's whitespace so the key has the shape of keyword entries 63–78. Example:
            // "1", "0.508cm", "1", "0.508cm", "0.508cm" gives "1 0.508cm 1 0.508cm 0.508cm", which
            // is index 64 and returns code 7. "1", null, null, null, "0.457cm" gives "1 0.457cm",
            // which is index 66 and returns code 5.
            String dashKey = Text2.format("{0}{1}{2}{3}{4}", withTrailingSpace(dashInfo.getTitle()), withTrailingSpace(dashInfo.getSubject()), withTrailingSpace(dashInfo.getCreator()), withTrailingSpace(dashInfo.getKeywords()), Text2.stripWhitespace(withTrailingSpace(dashInfo.getGenerator())));
            return switch (keywords.indexOf(dashKey)) {
                case 72, 73 -> 2;
                case 74, 75 -> 1;
                case 68, 69 -> 6;
                case 66 -> 5;
                case 67 -> 9;
                case 63 -> 4;
                case 64 -> 7;
                case 65, 70, 71 -> 4;
                case 76 -> 2;
                case 77, 78 -> 6;
                default -> 0;
            };
        } else {
            return 0;
        }
    }

    /**
     * Returns a fill code: 3 for bitmap, 4-7 for gradient by its style, else 0.
     */
    public static int frameWrapCode(String norWrapValue, StyleBuilder styleProps) {
        StringIndexMap table = keywords;
        int keyword = table.indexOf(norWrapValue);
        // Index 91 (bitmap) gives 3. Only 92 (gradient) goes on, and everything else gives 0.
        if (keyword != 91) {
            if (keyword != 92) {
                return 0;
            } else if (styleProps == null) {
                return 4;
            } else {
                // Gradient style indices map as follows: 97 rectangular to 6, 98–100 ellipsoid,
                // radial and square to 5, and 95–96 axial and linear to 7. Unknown styles, or a
                // null styleProps, give 4. gradientShape maps 5 back to "square" only.
                return switch (table.indexOf(styleProps.getStyle())) {
                    case 97 -> 6;
                    case 98, 99, 100 -> 5;
                    case 95, 96 -> 7;
                    default -> 4;
                };
            }
        } else {
            return 3;
        }
    }

    /**
     * Builds a basic Style with provided attribute strings.
     */
    public static DocumentMetadata buildLineStyle(String baseName, int borderIndex, String displayName, String dash1, String len1, String dash2, String len2, String val) {
        DocumentMetadata style = new DocumentMetadata();
        // Appends the border index, e.g. "Fine_20_Dashed" with 2 becomes "Fine_20_Dashed2", so
        // each border index gets its own style name.
        style.setFirstValue(Text2.format("{0}{1}", baseName, borderIndex));
        style.setSecondValue(displayName);
        // Metadata fields carry the dash values: dash1 in title, len1 in subject, dash2 in
        // creator, len2 in keywords and val in generator. dashStyleCode depends on this mapping.
        style.setTitle(dash1);
        style.setSubject(len1);
        style.setCreator(dash2);
        style.setKeywords(len2);
        style.setGenerator(val);
        return style;
    }

    /**
     * Returns a wrap value name for the given wrap type and wrap side.
     */
    public static String wrapThroughName(int norWrapMode, int wrapValue, DrawingElement drawingEl) {
        if (norWrapMode == 1) {
            // Returns before drawingEl is touched, so only mode 1 tolerates a null element.
            return "none";
        } else {
            // True when attribute 4097 is absent.
            boolean hasWrapRules = drawingEl.getAttributes().getLocal(4097) == null;
            boolean backAlready = norWrapMode == 3 && (wrapValue == 0 || wrapValue == 0);
            boolean inHeaderOrFooter = drawingEl.getParentAdapter() != null && drawingEl.getParentAdapter().getAncestorByType(4) != null;
            boolean guardPage1 = hasWrapRules && inHeaderOrFooter && wrapValue == 0;
            // Gives run-through for mode 3 with wrapValue 0, for mode 5, or when attribute 4097 is
            // absent, the parent adapter's label is true and wrapValue is 0. Otherwise wrapValue
            // 1–3 picks left, right or biggest. Only modes 2 and 4 fall back to "parallel"; other
            // modes yield null.
            boolean mustRunThrough = backAlready || norWrapMode == 5 || guardPage1;
            return mustRunThrough ? "run-through" : (wrapValue == 1 ? "left" : (wrapValue == 2 ? "right" : (wrapValue == 3 ? "biggest" : (norWrapMode != 2 && norWrapMode != 4 ? null : "parallel"))));
        }
    }

    /**
     * Returns an ODT alignment string for an alignment code.
     */
    public static String tabAlignmentName(int align, ItemVisitor warningHandler) {
        // 0 and 6 both map to "left". Codes other than 0–3 and 6 report a warning when a handler
        // is given, then return null.
        return switch (align) {
            case 0, 6 -> "left";
            case 1 -> "center";
            case 2 -> "right";
            case 3 -> "char";
            default -> {
                if (warningHandler != null) {
                    warningHandler.visitItem(new WarningInfo(65536, 15, Text2.format("Tab alignment '{0}' is not supported by ODT.", align)));
                }
                yield null;
            }
        };
    }

    /**
     * Returns fontName up to (excluding) the first char with a code from 0 to
     * charCode; else the whole name when the font code is 255, else null.
     */
    public static String leaderPrefix(ParagraphProperties6 props, int charCode) {
        String fontName = props.getFontName();
        for (int index = 0; index <= charCode; index++) {
            int idx = props.getFontName().indexOf((char) index);
            if (idx != -1) {
                return props.getFontName().substring(0, 0 + (idx + 0));
            }
        }
        // Reached only when no char from 0 to charCode occurs. A negative charCode skips the loop
        // entirely.
        return props.getFontCode() != 255 || !StringUtils.hasText(fontName) ? null : fontName;
    }

    /**
     * Returns the field type name for a given field type code.
     */
    public static String fieldTypeName(int fieldType) {
        return fieldKinds.getNameOrDefault(fieldType, "paragraph");
    }

    /**
     * Looks up a marker declaration by name and stores an arrow kind code
     * for its view box and path.
     */
    public static void applyOutlineStyle(ImportContext importer, String styleName, StyleDefaults styleDefaults, boolean isList) {
        KeyValueEntry style = (KeyValueEntry) importer.getDeclarations().findStyleIn(BorderMerger.decodeNameChars(styleName), null, false, false);
        // An unknown style name leaves styleDefaults untouched.
        if (style == null) return;
        int value = 2;
        // Key and value are concatenated with no separator and matched against entries 79–90. For
        // example, a pair that together reads "0 0 10 10m0 0h10v10h-10z" hits entry 85 and gives
        // 3.
        switch (keywords.indexOf(Text2.format("{0}{1}", style.getKey(), style.getValue()))) {
            case 85, 86:
                value = 3;
                break;
            // Case 87 has no break. After setting the two extra ints it falls into case 88 and
            // stores 4.
            case 87:
                styleDefaults.setLocal(isList ? 467 : 469, 0);
                styleDefaults.setLocal(isList ? 466 : 468, 2);
            case 88:
                value = 4;
                break;
            case 89:
                value = 5;
                break;
            // Entry 90 keeps the initial 2. Entries 79–84 and any unmatched pair give 1.
            case 90:
                break;
            default:
                value = 1;
                break;
        }
        styleDefaults.setLocal(isList ? 464 : 465, value);
    }

    /**
     * Returns a presentation-range name for a range code.
     */
    public static String rangeName(int code) {
        return switch (code) {
            case 0 -> "page-content";
            case 1 -> "page";
            case 3 -> "line";
            default -> "paragraph";
        };
    }

    /**
     * Returns a fraction between 0 and 1 for a code; 0 for 0 and 0xFFFF.
     */
    public static double percentFraction(int code) {
        // 0 and 0xFFFF both give 0, and 14–25 all give 0.33. Code 1 and any unlisted code give
        // 1.0.
        switch (code) {
            case 0:
            case 0xFFFF:
                return 0;
            case 2:
                return 0.05;
            case 3:
                return 0.1;
            case 4:
                return 0.2;
            case 5:
                return 0.25;
            case 6:
                return 0.3;
            case 7:
                return 0.4;
            case 8:
                return 0.5;
            case 9:
                return 0.6;
            case 10:
                return 0.7;
            case 11:
                return 0.75;
            case 12:
                return 0.8;
            case 13:
                return 0.9;
            case 35:
                return 0.025;
            case 36:
                return 0.075;
            case 37:
                return 0.125;
            case 38:
                return 0.15;
            case 39:
                return 0.175;
            case 40:
                return 0.225;
            case 41:
                return 0.275;
            case 42:
                return 0.325;
            case 43:
                return 0.35;
            case 44:
                return 0.375;
            case 45:
                return 0.425;
            case 46:
                return 0.45;
            case 47:
                return 0.475;
            case 48:
                return 0.525;
            case 49:
                return 0.55;
            case 50:
                return 0.575;
            case 51:
                return 0.625;
            case 52:
                return 0.65;
            case 53:
                return 0.675;
            case 54:
                return 0.725;
            case 55:
                return 0.775;
            case 56:
                return 0.825;
            case 57:
                return 0.85;
            case 58:
                return 0.875;
            case 59:
                return 0.925;
            case 60:
                return 0.95;
            case 61:
                return 0.975;
            case 14:
            case 16:
            case 18:
            case 20:
            case 22:
            case 24:
            case 15:
            case 17:
            case 19:
            case 21:
            case 23:
            case 25:
                return .33;
            default:
                return 1.0;
        }
    }

    /**
     * Returns a border style name for a border type code.
     */
    public static String borderStyleName(int borderType) {
        return switch (borderType) {
            case 0 -> "none";
            case 6 -> "dotted";
            case 3, 11, 12, 13, 14, 15, 16, 17, 18, 19, 21 -> "double";
            case 7, 8, 9, 22 -> "dashed";
            case 24 -> "groove";
            case 25 -> "ridge";
            case 26 -> "outset";
            case 27 -> "inset";
            default -> "solid";
        };
    }

    /**
     * Returns "page" for scope code 2, else "document".
     */
    public static String scopeName(int code) {
        // Independent of documentScopes, where "page" is 1.
        return code == 2 ? "page" : "document";
    }

    /**
     * Returns gradient shape for gradient types.
     */
    public static String gradientShape(int drawGradType) {
        return switch (drawGradType) {
            case 7, 8 -> "linear";
            case 4, 6 -> "rectangular";
            case 5 -> "square";
            default -> null;
        };
    }

    /**
     * Returns fill type name for fill type codes.
     */
    public static String fillTypeName(int fillType) {
        switch (fillType) {
            case 3: return "bitmap";
            case 4, 5, 6, 7, 8: return "gradient";
            case 0: return "solid";
            default: return null;
        }
    }

    /**
     * Returns value type name for the given field-value type code.
     */
    public static String valueTypeName(int fieldValue) {
        switch (fieldValue) {
            case 2, 3: return "float";
            case 1: return "date";
            case 0: return "boolean";
            default: return null;
        }
    }

    /**
     * Returns a writing mode name string.
     */
    public static String writingModeName(int rotationType) {
        return switch (rotationType) {
            case 1 -> "tb-rl";
            case 4 -> "lr-tb-v";
            case 7 -> "tb-lr-v";
            case 5 -> "tb-rl-v";
            case 0, 3 -> null;
            default -> "page";
        };
    }

    /**
     * Returns a path segment kind name.
     */
    public static String pathKindName(int pathType) {
        switch (pathType) {
            case 0: return "line";
            case 2: return "curve";
            default: return null;
        }
    }

    /**
     * Returns the path command letter for a code; empty if unknown.
     */
    public static String fontFamilyLetter(int fontFamily) {
        switch (fontFamily) {
            // Maps charToCode's results back to their letters. -1, charToCode's unknown result,
            // also gives "L".
            case -1, 0: return "L";
            case 1: return "C";
            case 2: return "M";
            case 3: return "Z";
            case 4: return "N";
            case 161: return "T";
            case 162: return "U";
            case 163: return "A";
            case 164: return "B";
            case 165: return "W";
            case 166: return "V";
            case 167: return "X";
            case 168: return "Y";
            case 169: return "Q";
            case 170: return "F";
            case 171: return "S";
            default: return "";
        }
    }

    /**
     * Returns a justify mode name for a justify modifier code.
     */
    public static String justifyModeName(int jcModifier) {
        return switch (jcModifier) {
            case 1 -> "distribute-letter";
            case 2 -> "distribute-space";
            case 0 -> "center";
            case 4 -> "right";
            case 3 -> "left";
            default -> null;
        };
    }

    /**
     * Returns a line style name for a line pattern code.
     */
    public static String dashPatternName(int patternType) {
        return switch (patternType) {
            // Codes from borderStyleIndex map back to their keyword. Codes 1–3 and 6 read as
            // "solid", and 0 as "none".
            case 1, 2, 3 -> "solid";
            case 23, 7 -> "dash";
            case 25 -> "dot-dash";
            case 20, 4 -> "dotted";
            case 6 -> "solid";
            case 26, 10 -> "dot-dot-dash";
            case 27, 11, 43 -> "wave";
            case 9 -> "dot-dash";
            case 39 -> "long-dash";
            case 55 -> "long-dash";
            case 0 -> "none";
            default -> null;
        };
    }

    /**
     * Returns the line width keyword for a line pattern code.
     */
    public static String fontWeightName(int fontCombine) {
        // 6 is the code borderStyleIndex returns for "thick" options. The codes listed below are
        // its bold codes.
        if (fontCombine == 6) {
            return "thick";
        }

        boolean nonSelectedFlag;
        switch (fontCombine) {
            case 20, 23, 55, 25, 26, 27:
                nonSelectedFlag = true;
                break;
            default:
                nonSelectedFlag = false;
                break;
        }

        return nonSelectedFlag ? "bold" : null;
    }

    /**
     * Returns a text alignment name for an alignment code, refined by the
     * sub type when the section code is 3.
     */
    public static String paragraphAlignName(boolean autoAlign, int codeVisualConfig, int sectionCode, int type) {
        return switch (codeVisualConfig) {
            // Only sectionCode 3 lets type override. With code 0, autoAlign decides between "left"
            // and null. Codes 3 and 4 always give "justify".
            case 0 -> sectionCode != 3 ? (autoAlign ? "left" : null) : (type == 2 ? "right" : (type == 1 ? "center" : (autoAlign ? "left" : null)));
            case 1 -> sectionCode != 3 ? "center" : type == 2 ? "right" : (type == 1 ? "center" : null);
            case 3, 4 -> "justify";
            case 2 -> sectionCode != 3 ? "right" : type == 0 ? null : (type == 1 ? "center" : "right");
            default -> null;
        };
    }

    /**
     * Returns a line style name for line style codes.
     */
    public static String lineStyleName(int lineStyle) {
        return switch (lineStyle) {
            case 1, 5 -> "dotted";
            case 2 -> "dash";
            case 3, 4 -> "solid";
            case 0 -> "none";
            default -> null;
        };
    }

    /**
     * Returns separator symbol for a code (1 or 5=period, 2=dash,
     * 3 or 4=underscore, else null).
     */
    public static String separatorName(int separatorCode) {
        return switch (separatorCode) {
            case 1, 5 -> ".";
            case 2 -> "-";
            case 3, 4 -> "_";
            default -> null;
        };
    }

    /**
     * Returns tab-anchor name for a code.
     */
    public static String tabAnchorName(int kind) {
        return switch (kind) {
            case 1 -> "center";
            case 2 -> "end";
            case 0 -> "start";
            default -> null;
        };
    }

    /**
     * Returns arrow head name for the given arrow type code.
     */
    public static String arrowHeadName(int arrowType) {
        return switch (arrowType) {
            case 1 -> "Arrow";
            case 5 -> "Open";
            case 2 -> "Stealth";
            case 0 -> "None";
            case 3 -> "Diamond";
            case 4 -> "Oval";
            default -> null;
        };
    }

    /**
     * Returns alignment name for left/center/right code.
     */
    public static String alignName(int alignment) {
        // Any code other than 1 or 2 gives "left".
        return alignment == 1 ? "center" : (alignment == 2 ? "right" : "left");
    }

    /**
     * Returns a horizontal position name for a position code.
     */
    public static String frameAnchorName(int anchorCode) {
        return switch (anchorCode) {
            case 1 -> "left";
            case 2 -> "center";
            case 3 -> "right";
            case 4 -> "inside";
            case 5 -> "outside";
            case 0 -> "from-left";
            default -> null;
        };
    }
}
