/*
 * Provides two static lookups, filled once in the static initializer, that turn RTF theme control
 * words into integer codes. fontCode searches the font table and colorCode the color table, each
 * through SymbolTable3.findCode. Keys include the leading backslash, matching the word text as the
 * scanner's readText supplies it elsewhere.
 */
package app.layout;

import app.core.SymbolTable3;

public final class ThemeKeywords
{
    /**
     * Public, static and not final, so any caller can replace a table after initialization.
     */
    public static SymbolTable3 fontKeywords;
    public static SymbolTable3 colorKeywords;
    
    public static int fontCode(final String controlWord) {
        return ThemeKeywords.fontKeywords.findCode(controlWord);
    }
    
    public static int colorCode(final String controlWord) {
        return ThemeKeywords.colorKeywords.findCode(controlWord);
    }
    
    static {
        // Both tables must exist before the puts below, which is why they are created first.
        ThemeKeywords.fontKeywords = new SymbolTable3();
        ThemeKeywords.colorKeywords = new SymbolTable3();
        // Each of the eight font words gets its own distinct code.
        ThemeKeywords.fontKeywords.put("\\fhimajor", 65540);
        ThemeKeywords.fontKeywords.put("\\flomajor", 65537);
        ThemeKeywords.fontKeywords.put("\\fdbmajor", 65539);
        ThemeKeywords.fontKeywords.put("\\fbimajor", 65538);
        ThemeKeywords.fontKeywords.put("\\fhiminor", 131076);
        ThemeKeywords.fontKeywords.put("\\flominor", 131073);
        ThemeKeywords.fontKeywords.put("\\fdbminor", 131075);
        ThemeKeywords.fontKeywords.put("\\fbiminor", 131074);
        // The sixteen color words use codes 0 through 15 with each code once; the text and
        // background entries are inserted out of numeric order, and only the codes matter to
        // findCode.
        ThemeKeywords.colorKeywords.put("\\cmaindarkone", 0);
        ThemeKeywords.colorKeywords.put("\\cmainlightone", 1);
        ThemeKeywords.colorKeywords.put("\\cmaindarktwo", 2);
        ThemeKeywords.colorKeywords.put("\\cmainlighttwo", 3);
        ThemeKeywords.colorKeywords.put("\\caccentone", 4);
        ThemeKeywords.colorKeywords.put("\\caccenttwo", 5);
        ThemeKeywords.colorKeywords.put("\\caccentthree", 6);
        ThemeKeywords.colorKeywords.put("\\caccentfour", 7);
        ThemeKeywords.colorKeywords.put("\\caccentfive", 8);
        ThemeKeywords.colorKeywords.put("\\caccentsix", 9);
        ThemeKeywords.colorKeywords.put("\\chyperlink", 10);
        ThemeKeywords.colorKeywords.put("\\cfollowedhyperlink", 11);
        ThemeKeywords.colorKeywords.put("\\cbackgroundone", 14);
        ThemeKeywords.colorKeywords.put("\\ctextone", 12);
        ThemeKeywords.colorKeywords.put("\\cbackgroundtwo", 15);
        ThemeKeywords.colorKeywords.put("\\ctexttwo", 13);
    }
}
