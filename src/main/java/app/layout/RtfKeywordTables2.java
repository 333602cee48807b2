package app.layout;

import app.core.SymbolTable3;

/**
 * Maps RTF keywords to codes and back.
 */
public final class RtfKeywordTables2 {

    /**
     * These tables are filled once in the static initializer and shared by all callers through
     * public static fields.
     */
    public static SymbolTable3 trackKeywords = new SymbolTable3();

    public static SymbolTable3 horizontalKeywords = new SymbolTable3();

    public static SymbolTable3 paragraphKeywords = new SymbolTable3();

    public static SymbolTable3 verticalKeywords = new SymbolTable3();

    public static SymbolTable3 verticalPositionKeywords = new SymbolTable3();

    static {
        trackKeywords.put("\\trqc", 1);
        trackKeywords.put("\\trql", 0);
        trackKeywords.put("\\trqr", 2);

        paragraphKeywords.put("\\tphcol", 2);
        paragraphKeywords.put("\\tphmrg", 0);
        paragraphKeywords.put("\\tphpg", 1);

        verticalKeywords.put("\\tpvmrg", 0);
        verticalKeywords.put("\\tpvpara", 2);
        verticalKeywords.put("\\tpvpg", 1);

        // Horizontal and vertical position codes run from 1 to 5; neither table has an entry for
        // 0.
        horizontalKeywords.put("\\tposxc", 2);
        horizontalKeywords.put("\\tposxi", 4);
        horizontalKeywords.put("\\tposxl", 1);
        horizontalKeywords.put("\\tposxo", 5);
        horizontalKeywords.put("\\tposxr", 3);

        verticalPositionKeywords.put("\\tposyb", 3);
        verticalPositionKeywords.put("\\tposyc", 2);
        verticalPositionKeywords.put("\\tposyin", 4);
        verticalPositionKeywords.put("\\tposyout", 5);
        verticalPositionKeywords.put("\\tposyt", 1);
    }

    /**
     * Finds the name associated with a track justification code.
     */
    public static String trackName(int track) {
        // The findName lookups have no fallback. Only verticalRelName and paragraphName substitute
        // a default name for unknown codes.
        return (trackKeywords.findName(track));
    }

    /**
     * Finds the name associated with a vertical position code.
     */
    public static String verticalPositionName(int position) {
        return (verticalPositionKeywords.findName(position));
    }

    /**
     * Finds the name associated with a horizontal position code.
     */
    public static String horizontalName(int position) {
        return (horizontalKeywords.findName(position));
    }

    /**
     * Finds the name associated with a vertical relationship code.
     */
    public static String verticalRelName(int position) {
        // An unknown code falls back to "\\tpvmrg", whose code is 0.
        return (verticalKeywords.getNameOrDefault(position, "\\tpvmrg"));
    }

    /**
     * Finds the name associated with a paragraph relationship code.
     */
    public static String paragraphName(int position) {
        // An unknown code such as 9 returns "\\tphcol", and paragraphValue maps that name back to
        // 2, so the round trip does not restore 9.
        return (paragraphKeywords.getNameOrDefault(position, "\\tphcol"));
    }

    /**
     * Finds the track code associated with a name.
     */
    public static int trackValue(String name) {
        // The name-to-code lookups depend on the exact keyword text, including the leading
        // backslash.
        return (trackKeywords.findCode(name));
    }

    /**
     * Finds the vertical position code associated with a name.
     */
    public static int verticalPositionValue(String name) {
        return (verticalPositionKeywords.findCode(name));
    }

    /**
     * Finds the horizontal position code associated with a name.
     */
    public static int horizontalValue(String name) {
        return (horizontalKeywords.findCode(name));
    }

    /**
     * Finds the vertical relationship code associated with a name.
     */
    public static int verticalRelValue(String name) {
        return (verticalKeywords.findCode(name));
    }

    /**
     * Finds the paragraph relationship code associated with a name.
     */
    public static int paragraphValue(String name) {
        return (paragraphKeywords.findCode(name));
    }

}
