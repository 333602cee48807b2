/*
 * Two-way lookups between RTF control words and integer codes for shading, alignment, tab leaders,
 * font alignment, frame anchors and positions, text direction and list number formats. Each table
 * is a static SymbolTable3 filled once in the static initializer. Every parse method reads its
 * table through findCode, and its matching name method reads the same table through findName. The
 * two anchor name methods use getNameOrDefault instead. Adding a keyword takes one put in the
 * static block.
 */
package app.layout;

import app.core.SymbolTable3;

public final class RtfShapeTables {
    /**
     * Dark patterns use codes 14 to 19 and plain ones 20 to 25, each dark keyword six below its
     * plain form, for example \bgdkhoriz 14 and \bghoriz 20.
     */
    public static SymbolTable3 shadingPatterns = new SymbolTable3();
    /**
     * Codes run 0 to 9 with no 6; \qk0, \qk10 and \qk20 map to 8, 5 and 7, not in keyword order.
     */
    public static SymbolTable3 alignments = new SymbolTable3();
    /**
     * Codes 1 to 5; no keyword holds 0.
     */
    public static SymbolTable3 tabLeaderTypes = new SymbolTable3();
    public static SymbolTable3 fontAlignments = new SymbolTable3();
    /**
     * Codes 0 to 2: \phmrg 0, \phpg 1, \phcol 2; verticalAnchors likewise has \pvmrg 0, \pvpg 1,
     * \pvpara 2.
     */
    public static SymbolTable3 horizontalAnchors = new SymbolTable3();
    public static SymbolTable3 verticalAnchors = new SymbolTable3();
    public static SymbolTable3 horizontalPositions = new SymbolTable3();
    /**
     * Codes 1 to 5, except \posyil, which maps to -1.
     */
    public static SymbolTable3 verticalPositions = new SymbolTable3();
    /**
     * Codes 0, 1, 3, 4 and 5; none maps to 2.
     */
    public static SymbolTable3 textDirections = new SymbolTable3();
    /**
     * Codes are sparse, from 0 for \pndec up to 48 for \pnbidib.
     */
    public static SymbolTable3 listNumberFormats = new SymbolTable3();

    public static int parseListNumberFormat(String keyword) {
        return listNumberFormats.findCode(keyword);
    }

    public static int parseTextDirection(String keyword) {
        return textDirections.findCode(keyword);
    }

    public static int parseVerticalPosition(String keyword) {
        return verticalPositions.findCode(keyword);
    }

    public static int parseHorizontalPosition(String keyword) {
        return horizontalPositions.findCode(keyword);
    }

    public static int parseVerticalAnchor(String keyword) {
        return verticalAnchors.findCode(keyword);
    }

    public static int parseHorizontalAnchor(String keyword) {
        return horizontalAnchors.findCode(keyword);
    }

    public static int parseFontAlignment(String keyword) {
        return fontAlignments.findCode(keyword);
    }

    public static int parseTabLeader(String keyword) {
        return tabLeaderTypes.findCode(keyword);
    }

    public static int parseAlignment(String keyword) {
        return alignments.findCode(keyword);
    }

    public static int parseShading(String keyword) {
        return shadingPatterns.findCode(keyword);
    }

    public static String textDirectionName(int code) {
        return textDirections.findName(code);
    }

    public static String verticalPositionName(int code) {
        return verticalPositions.findName(code);
    }

    public static String horizontalPositionName(int code) {
        return horizontalPositions.findName(code);
    }

    /**
     * Passes \tpvmrg as the fallback to getNameOrDefault; that string is not among the
     * verticalAnchors keywords, whose code 0 is \pvmrg.
     */
    public static String verticalAnchorName(int code) {
        return verticalAnchors.getNameOrDefault(code, "\\tpvmrg");
    }

    /**
     * Likewise passes \tphcol as fallback, while \phcol itself holds code 2 in horizontalAnchors.
     */
    public static String horizontalAnchorName(int code) {
        return horizontalAnchors.getNameOrDefault(code, "\\tphcol");
    }

    public static String fontAlignmentName(int code) {
        return fontAlignments.findName(code);
    }

    public static String tabLeaderName(int code) {
        return tabLeaderTypes.findName(code);
    }

    public static String alignmentName(int code) {
        return alignments.findName(code);
    }

    public static String shadingName(int code) {
        return shadingPatterns.findName(code);
    }

    static {
        // Runs at class initialization, so the tables are full before any parse or name method
        // reads them.
        shadingPatterns.put("\\bghoriz", 20);
        shadingPatterns.put("\\bgvert", 21);
        shadingPatterns.put("\\bgfdiag", 22);
        shadingPatterns.put("\\bgbdiag", 23);
        shadingPatterns.put("\\bgcross", 24);
        shadingPatterns.put("\\bgdcross", 25);
        shadingPatterns.put("\\bgdkhoriz", 14);
        shadingPatterns.put("\\bgdkvert", 15);
        shadingPatterns.put("\\bgdkfdiag", 16);
        shadingPatterns.put("\\bgdkbdiag", 17);
        shadingPatterns.put("\\bgdkcross", 18);
        shadingPatterns.put("\\bgdkdcross", 19);
        alignments.put("\\qc", 1);
        alignments.put("\\qj", 3);
        alignments.put("\\ql", 0);
        alignments.put("\\qr", 2);
        alignments.put("\\qd", 4);
        alignments.put("\\qk0", 8);
        alignments.put("\\qk10", 5);
        alignments.put("\\qk20", 7);
        alignments.put("\\qt", 9);
        tabLeaderTypes.put("\\tldot", 1);
        tabLeaderTypes.put("\\tlmdot", 5);
        tabLeaderTypes.put("\\tlhyph", 2);
        tabLeaderTypes.put("\\tlul", 3);
        tabLeaderTypes.put("\\tlth", 4);
        fontAlignments.put("\\fahang", 0);
        fontAlignments.put("\\facenter", 1);
        fontAlignments.put("\\faroman", 2);
        fontAlignments.put("\\favar", 3);
        fontAlignments.put("\\faauto", 4);
        horizontalAnchors.put("\\phcol", 2);
        horizontalAnchors.put("\\phmrg", 0);
        horizontalAnchors.put("\\phpg", 1);
        verticalAnchors.put("\\pvmrg", 0);
        verticalAnchors.put("\\pvpara", 2);
        verticalAnchors.put("\\pvpg", 1);
        horizontalPositions.put("\\posxc", 2);
        horizontalPositions.put("\\posxi", 4);
        horizontalPositions.put("\\posxl", 1);
        horizontalPositions.put("\\posxo", 5);
        horizontalPositions.put("\\posxr", 3);
        verticalPositions.put("\\posyb", 3);
        verticalPositions.put("\\posyc", 2);
        verticalPositions.put("\\posyil", -1);
        verticalPositions.put("\\posyin", 4);
        verticalPositions.put("\\posyout", 5);
        verticalPositions.put("\\posyt", 1);
        textDirections.put("\\frmtxlrtb", 0);
        textDirections.put("\\frmtxbtlr", 3);
        textDirections.put("\\frmtxtbrl", 1);
        textDirections.put("\\frmtxlrtbv", 4);
        textDirections.put("\\frmtxtbrlv", 5);
        listNumberFormats.put("\\pncard", 6);
        listNumberFormats.put("\\pndec", 0);
        listNumberFormats.put("\\pnucltr", 3);
        listNumberFormats.put("\\pnucrm", 1);
        listNumberFormats.put("\\pnlcltr", 4);
        listNumberFormats.put("\\pnlcrm", 2);
        listNumberFormats.put("\\pnord", 5);
        listNumberFormats.put("\\pnbidia", 46);
        listNumberFormats.put("\\pnbidib", 48);
        listNumberFormats.put("\\pnaiu", 12);
        listNumberFormats.put("\\pnaiud", 20);
        listNumberFormats.put("\\pnchosung", 25);
        listNumberFormats.put("\\pndbnum", 10);
        listNumberFormats.put("\\pndbnumd", 11);
        listNumberFormats.put("\\pnganada", 24);
    }
}
