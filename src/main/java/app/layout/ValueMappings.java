/*
 * Translates between keyword strings and integer codes in both directions. Each parse method looks
 * its argument up in keywordTable and switches on the keyword's position, returning its own
 * default for unknown strings; each name method turns a code back into a keyword and returns ""
 * for codes it lacks, which AttributeWriter's writeNonEmpty helpers then drop. Where two spellings
 * exist, such as atLeast and at-least, the parse side accepts both and the name side picks one by
 * a boolean flag.
 */
package app.layout;

import app.core.StringIndexMap;

public final class ValueMappings
{
    /**
     * Case labels in the parse methods are positions in this list counted from 0 (allLines is 0,
     * exact is 24, list is 53), so inserting or reordering entries changes what every label
     * matches.
     */
    public final static StringIndexMap keywordTable = new StringIndexMap(
            "allLines", "firstAndLastLine", "firstLineOnly", "lastLineOnly", "none",
            "top", "center", "baseline", "bottom",
            "auto", "drop", "margin", "inline",
            "inside", "outside", "left", "right",
            "text", "page", "notBeside", "not-beside",
            "around", "tight", "through",
            "exact", "atLeast", "at-least", "start", "end",
            "both", "distribute",
            "lowKashida", "low-kashida", "mediumKashida", "medium-kashida", "highKashida", "high-kashida", "thaiDistribute", "thai-distribute",
            "dot", "hyphen", "underscore", "heavy", "middleDot", "middle-dot",
            "clear", "l", "ctr", "r", "decimal", "dec", "bar",
            "num", "list");

    /**
     * Reads the underline words at positions 39 to 44: dot 1, hyphen 2, underscore 3, heavy 4,
     * middleDot or middle-dot 5; "none" and anything else give 0, the inverse of underlineName.
     */
    public static int parseFrameKind(String val)
    {
        switch (keywordTable.indexOf(val))
        {
            case 39:
                return 1;
            case 40:
                return 2;
            case 41:
                return 3;
            case 42:
                return 4;
            case 43:
            case 44:
                return 5;
        }
        return 0;
    }

    /**
     * Reads the words positionRelativeName writes: text (17) gives 2, page (18) gives 1, and
     * margin or any unknown string gives 0.
     */
    public static int parseVAlignment(String val)
    {
        switch (keywordTable.indexOf(val))
        {
            case 17:
                return 2;
            case 18:
                return 1;
            default:
                return 0;
        }
    }

    /**
     * Inverse of lineSpacingName: auto (9) gives 2, exact (24) gives 1, and atLeast, at-least or
     * unknown input gives 0.
     */
    public static int parseWrapMode(String val)
    {
        switch (keywordTable.indexOf(val))
        {
            case 9:
                return 2;
            case 24:
                return 1;
            default:
                return 0;
        }
    }

    /**
     * Inverse of heightRuleName: exact (24) gives 1, atLeast or at-least (25, 26) gives 0, and
     * auto or any unknown string gives 2, the code heightRuleName writes as "auto".
     */
    public static int parseHeightRule(String val)
    {
        switch (keywordTable.indexOf(val))
        {
            case 24:
                return 1;
            case 25:
            case 26:
                return 0;
        }
        return 2;
    }

    /**
     * Reads the words anchorRelativeName writes: margin (11) gives 0, page (18) gives 1, and text
     * or unknown input gives 2.
     */
    public static int parseHAlignment(String val)
    {
        switch (keywordTable.indexOf(val))
        {
            case 11:
                return 0;
            case 18:
                return 1;
            default:
                return 2;
        }
    }

    /**
     * Inverse of horizontalAlignName: left (15) 1, center (6) 2, right (16) 3, inside (13) 4,
     * outside (14) 5; unknown input gives 0, which horizontalAlignName turns into "".
     */
    public static int parseLineRule(String val)
    {
        switch (keywordTable.indexOf(val))
        {
            case 6:
                return 2;
            case 15:
                return 1;
            case 16:
                return 3;
            case 13:
                return 4;
            case 14:
                return 5;
        }
        return 0;
    }

    /**
     * Inverse of floatingAlignName: inline (12) gives -1, top 1, center 2, bottom 3, inside 4,
     * outside 5; unknown input gives 0, which floatingAlignName turns into "".
     */
    public static int parseFillKind(String s)
    {
        switch (keywordTable.indexOf(s))
        {
            case 12:
                return -1;
            case 5:
                return 1;
            case 6:
                return 2;
            case 8:
                return 3;
            case 13:
                return 4;
            case 14:
                return 5;
        }
        return 0;
    }

    /**
     * Inverse of dropCapName: drop (10) gives 1, margin (11) gives 2, and none or unknown input
     * gives 0.
     */
    public static int parseSectionBreak(String val)
    {
        switch (keywordTable.indexOf(val))
        {
            case 10:
                return 1;
            case 11:
                return 2;
        }
        return 0;
    }

    /**
     * Inverse of verticalJustifyName: top 0, center 1, baseline 2, bottom 3; auto and any unknown
     * string fall through to 4.
     */
    public static int parseTextDirection(String val)
    {
        switch (keywordTable.indexOf(val))
        {
            case 5:
                return 0;
            case 6:
                return 1;
            case 7:
                return 2;
            case 8:
                return 3;
        }
        return 4;
    }

    /**
     * Inverse of frameWrapName: notBeside or not-beside (19, 20) gives 1, auto (9) 0, around (21)
     * 2, tight (22) 4, through (23) 5; none and unknown input give 3.
     */
    public static int parseTabAlignment(String s)
    {
        switch (keywordTable.indexOf(s))
        {
            case 19:
            case 20:
                return 1;
            case 9:
                return 0;
            case 21:
                return 2;
            case 22:
                return 4;
            case 23:
                return 5;
        }
        return 3;
    }

    /**
     * Inverse of lineSelectionName: positions 0 to 3 (allLines through lastLineOnly) give 1 to 4,
     * and none or unknown input gives 0.
     */
    public static int parseOrientation(String val)
    {
        switch (keywordTable.indexOf(val))
        {
            case 0:
                return 1;
            case 1:
                return 2;
            case 2:
                return 3;
            case 3:
                return 4;
        }
        return 0;
    }

    /**
     * Inverse of paragraphAlignName for both spellings: start (27) and end (28) call
     * scope.ensureLevelOne and return 0 and 2, the codes of left and right; center 1, both 3,
     * distribute 4, the kashida pairs 8, 5 and 7, the thai pair 9. left has no case and reaches
     * the default 0, like unknown input.
     */
    public static int parseFieldType(String instruction, ParseState scope)
    {
        switch (keywordTable.indexOf(instruction))
        {
            case 27:
                scope.ensureLevelOne();
                return 0;
            case 33:
            case 34:
                return 5;
            case 29:
                return 3;
            case 35:
            case 36:
                return 7;
            case 28:
                scope.ensureLevelOne();
                return 2;
            case 30:
                return 4;
            case 31:
            case 32:
                return 8;
            case 37:
            case 38:
                return 9;
            case 6:
                return 1;
            case 16:
                return 2;
        }
        return 0;
    }

    /**
     * Inverse of justificationName, also taking the short forms l, ctr, r and dec: l, left or
     * start 0; ctr or center 1; r, right or end 2; decimal or dec 3; bar 4; num or list 6. start
     * and end also call scope.ensureLevelOne, and clear (45) has no case, reaching 7 through the
     * default.
     */
    public static int parseFieldCode(String instruction, ParseState scope)
    {
        switch (keywordTable.indexOf(instruction))
        {
            case 53:
            case 52:
                return 6;
            case 16:
                return 2;
            case 51:
                return 4;
            case 49:
            case 50:
                return 3;
            case 46:
                return 0;
            case 48:
                return 2;
            case 47:
                return 1;
            case 27:
                scope.ensureLevelOne();
                return 0;
            case 28:
                scope.ensureLevelOne();
                return 2;
            case 15:
                return 0;
            case 6:
                return 1;
        }
        return 7;
    }

    /**
     * Codes 0 to 4 are named; any other code gives "".
     */
    public static String lineSelectionName(int val)
    {
        switch (val)
        {
            case 1:
                return "allLines";
            case 3:
                return "firstLineOnly";
            case 4:
                return "lastLineOnly";
            case 2:
                return "firstAndLastLine";
            case 0:
                return "none";
        }
        return "";
    }

    /**
     * For codes 0 and 2, start and end are chosen only when both inverted and mirrors are set;
     * inverted alone picks num over list for code 6. Codes without a case, such as 5, give "", and
     * (0, true, false) gives "left".
     */
    public static String justificationName(int val, boolean inverted, boolean mirrors)
    {
        switch (val)
        {
            case 1:
                return "center";
            case 3:
                return "decimal";
            case 4:
                return "bar";
            case 0:
                return inverted && mirrors ? "start" : "left";
            case 2:
                return inverted && mirrors ? "end" : "right";
            case 7:
                return "clear";
            case 6:
                return inverted ? "num" : "list";
        }
        return "";
    }

    /**
     * expand picks the camelCase kashida and thai spellings, and start/end replace left/right only
     * when expand is set and mode is 2: (0, true, 2) gives "start", (0, true, 1) gives "left", (8,
     * false, 2) gives "low-kashida".
     */
    public static String paragraphAlignName(int val, boolean expand, int mode)
    {
        boolean inverted = expand && (mode == 2);

        switch (val)
        {
            case 1:
                return "center";
            case 5:
                return expand ? "mediumKashida" : "medium-kashida";
            case 4:
                return "distribute";
            case 7:
                return expand ? "highKashida" : "high-kashida";
            case 0:
                return inverted ? "start" : "left";
            case 9:
                return expand ? "thaiDistribute" : "thai-distribute";
            case 8:
                return expand ? "lowKashida" : "low-kashida";
            case 2:
                return inverted ? "end" : "right";
            case 3:
                return "both";
        }
        return "";
    }

    /**
     * Code 4 gives "auto", the same code parseTextDirection returns for unknown keywords.
     */
    public static String verticalJustifyName(int val)
    {
        switch (val)
        {
            case 1:
                return "center";
            case 0:
                return "top";
            case 2:
                return "baseline";
            case 4:
                return "auto";
            case 3:
                return "bottom";
        }
        return "";
    }

    public static String dropCapName(int val)
    {
        switch (val)
        {
            case 1:
                return "drop";
            case 0:
                return "none";
            case 2:
                return "margin";
        }
        return "";
    }

    /**
     * -1 gives "inline", matching parseFillKind; code 0 gives "".
     */
    public static String floatingAlignName(int val)
    {
        switch (val)
        {
            case -1:
                return "inline";
            case 1:
                return "top";
            case 3:
                return "bottom";
            case 2:
                return "center";
            case 4:
                return "inside";
            case 5:
                return "outside";
        }
        return "";
    }

    public static String horizontalAlignName(int val)
    {
        switch (val)
        {
            case 2:
                return "center";
            case 4:
                return "inside";
            case 5:
                return "outside";
            case 1:
                return "left";
            case 3:
                return "right";
        }
        return "";
    }

    /**
     * Same mapping as anchorRelativeName, yet parseVAlignment sends unknown input to 0 while
     * parseHAlignment sends it to 2.
     */
    public static String positionRelativeName(int code)
    {
        switch (code)
        {
            case 2:
                return "text";
            case 1:
                return "page";
            case 0:
                return "margin";
        }
        return "";
    }

    public static String anchorRelativeName(int code)
    {
        switch (code)
        {
            case 2:
                return "text";
            case 1:
                return "page";
            case 0:
                return "margin";
        }
        return "";
    }

    /**
     * camelCase chooses notBeside over not-beside; parseTabAlignment reads either back as 1.
     */
    public static String frameWrapName(int code, boolean camelCase)
    {
        switch (code)
        {
            case 1:
                return camelCase ? "notBeside" : "not-beside";
            case 3:
                return "none";
            case 0:
                return "auto";
            case 2:
                return "around";
            case 4:
                return "tight";
            case 5:
                return "through";
        }
        return "";
    }

    /**
     * Same codes and words as heightRuleName, but parseWrapMode sends unknown input to 0 while
     * parseHeightRule sends it to 2.
     */
    public static String lineSpacingName(int code, boolean camelCase)
    {
        switch (code)
        {
            case 0:
                return camelCase ? "atLeast" : "at-least";
            case 2:
                return "auto";
            case 1:
                return "exact";
        }
        return "";
    }

    public static String heightRuleName(int code, boolean camelCase)
    {
        switch (code)
        {
            case 1:
                return "exact";
            case 2:
                return "auto";
            case 0:
                return camelCase ? "atLeast" : "at-least";
        }
        return "";
    }

    /**
     * pascalCase chooses middleDot over middle-dot; parseFrameKind reads either back as 5.
     */
    public static String underlineName(int code, boolean pascalCase)
    {
        switch (code)
        {
            case 1:
                return "dot";
            case 2:
                return "hyphen";
            case 3:
                return "underscore";
            case 0:
                return "none";
            case 4:
                return "heavy";
            case 5:
                return pascalCase ? "middleDot" : "middle-dot";
        }
        return "";
    }
}
