/*
 * Keeps a two-way table between numbering format codes and their display names, filled once in a
 * static block. numberingFormatName first redirects a few codes that have no entry onto a
 * registered code and then looks up the name. lookupNumbering turns a name back into a code.
 */
package app.layout;

import app.core.SymbolTable3;

/**
 * Maps numbering format codes to their display names.
 */
public final class NumberingSystems {
    /**
     * Codes 14, 15, 23, 28 and 40 have no entry of their own; numberingFormatName redirects them,
     * and any other missing code yields an empty name.
     */
    public static SymbolTable3 NUMBERING_FORMATS = new SymbolTable3(true);
    static {
        // Codes 0 to 4 are named by one sample character each, while most later names list the
        // first few items of the sequence followed by an ellipsis.
        NUMBERING_FORMATS.register(0, "1");
        NUMBERING_FORMATS.register(1, "I");
        NUMBERING_FORMATS.register(2, "i");
        NUMBERING_FORMATS.register(3, "A");
        NUMBERING_FORMATS.register(4, "a");
        NUMBERING_FORMATS.register(5, "1st, 2nd, 3rd, ...");
        NUMBERING_FORMATS.register(6, "One, Two, Three, ...");
        NUMBERING_FORMATS.register(7, "First, Second, Third, ...");
        NUMBERING_FORMATS.register(8, "1, A, B, ...");
        NUMBERING_FORMATS.register(9, "*, \u2020, \u2021, ...");
        NUMBERING_FORMATS.register(10, "\u4E00, \u4E00\u3007, \u4E00\u3007\u3007, ...");
        NUMBERING_FORMATS.register(11, "\u4E00, \u4E8C, \u4E09, ...");
        NUMBERING_FORMATS.register(12, "\uFF71, \uFF72, \uFF73, ...");
        NUMBERING_FORMATS.register(13, "\uFF72, \uFF9B, \uFF8A, ...");
        NUMBERING_FORMATS.register(16, "\u58F1, \u5F10, \u53C2, ...");
        NUMBERING_FORMATS.register(17, "\u4E00, \u4E8C, \u4E09, \u4E07, ...");
        NUMBERING_FORMATS.register(18, "\u2460, \u2461, \u2462, ...");
        NUMBERING_FORMATS.register(19, "\uFF11, \uFF12, \uFF13, ...");
        NUMBERING_FORMATS.register(20, "\u30A2, \u30A4, \u30A6, ...");
        NUMBERING_FORMATS.register(21, "\u30A4, \u30ED, \u30CF, ...");
        NUMBERING_FORMATS.register(22, "01, 02, 03, ...");
        NUMBERING_FORMATS.register(24, "\uAC00, \uB098, \uB2E4, ...");
        NUMBERING_FORMATS.register(25, "\u3131, \u3134, \u3137, ...");
        NUMBERING_FORMATS.register(26, "\u2488, \u2489, \u248A, ...");
        NUMBERING_FORMATS.register(27, "\u2474, \u2475, \u2476, ...");
        NUMBERING_FORMATS.register(29, "\u3220, \u3221, \u3222, ...");
        NUMBERING_FORMATS.register(30, "\u7532, \u4E59, \u4E19, ...");
        NUMBERING_FORMATS.register(31, "\u5B50, \u4E11, \u5BC5, ...");
        NUMBERING_FORMATS.register(32, "\u7532\u5B50, \u4E59\u4E11, \u4E19\u5BC5, ...");
        NUMBERING_FORMATS.register(33, "\u4E00, \u5341, \u4E00\u25CB\u25CB(\u7E41), ...");
        NUMBERING_FORMATS.register(34, "\u58F9, \u8CB3, \u53C3, ...");
        NUMBERING_FORMATS.register(35, "\u4E00, \u5341, \u4E00\u767E(\u7E41), ...");
        NUMBERING_FORMATS.register(36, "\u4E00, \u4E00\u25CB, \u4E00\u25CB\u25CB(\u7E41), ...");
        NUMBERING_FORMATS.register(37, "\u4E00, \u5341, \u4E00\u25CB\u25CB(\u7B80), ...");
        NUMBERING_FORMATS.register(38, "\u58F9, \u8D30, \u53C1, ...");
        NUMBERING_FORMATS.register(39, "\u4E00, \u5341, \u4E00\u767E(\u7B80), ...");
        NUMBERING_FORMATS.register(41, "\uC77C, \uC77C\uC601, \uC77C\uC601\uC601, ...");
        NUMBERING_FORMATS.register(42, "\uC77C, \uC774, \uC0BC, ...");
        NUMBERING_FORMATS.register(43, "\uD558\uB098, \uB458, \uC14B, ...");
        NUMBERING_FORMATS.register(44, "\u4E00, \u4E00\u96F6, \u4E00\u96F6\u96F6, ...");
        NUMBERING_FORMATS.register(45, "\u05D0, \u05D9, \u05E7, ...");
        NUMBERING_FORMATS.register(46, "\u0623, \u0628, \u062A, ...");
        NUMBERING_FORMATS.register(47, "\u05D0, \u05D1, \u05D2, ...");
        NUMBERING_FORMATS.register(48, "\u0623, \u0628, \u062C, ...");
        NUMBERING_FORMATS.register(49, "\u0915, \u0916, \u0917, ...");
        NUMBERING_FORMATS.register(50, "\u0905, \u0906, \u0907, ...");
        NUMBERING_FORMATS.register(51, "\u0967, \u0968, \u0969, ...");
        NUMBERING_FORMATS.register(52, "\u090F\u0915, \u0926\u094B, \u0924\u0940\u0928, ...");
        NUMBERING_FORMATS.register(53, "\u0E01, \u0E02, \u0E04, ...");
        NUMBERING_FORMATS.register(54, "\u0E51, \u0E52, \u0E53, ...");
        NUMBERING_FORMATS.register(55, "\u0E2B\u0E19\u0E36\u0E48\u0E07, \u0E2A\u0E2D\u0E07, \u0E2A\u0E32\u0E21, ...");
        NUMBERING_FORMATS.register(56, "m\u00F4\u0323t, hai, ba, ...");
        NUMBERING_FORMATS.register(57, "- 1 -, - 2 -, - 3 -, ...");
        NUMBERING_FORMATS.register(58, "\u0430, \u0431, \u0432, ...");
        NUMBERING_FORMATS.register(59, "\u0410, \u0411, \u0412, ...");
        // Code 255 is registered with an empty name and is also the code that lookupNumbering
        // returns for a name it cannot find.
        NUMBERING_FORMATS.register(255, "");
    }

    /** Identifies the name of the specified numbering format. */
    public static String numberingFormatName(int value) {
        // Formats without a name of their own use the name of an equivalent one.
        switch (value) {
        // Codes 15, 23 and 40 are shown with the name of code 0, so numberingFormatName(15)
        // returns 1; the mapping is one-way, because lookupNumbering of 1 finds the entry for 0,
        // not 15.
        case 15:
            value = 0;
            break;
        // Code 14 borrows the name registered for 19.
        case 14:
            value = 19;
            break;
        case 23:
            value = 0;
            break;
        case 40:
            value = 0;
            break;
        // Code 28 borrows the name registered for 18.
        case 28:
            value = 18;
            break;
        }
        // A code that is neither registered nor redirected, such as 60, returns the empty string,
        // which is the same name that code 255 has.
        return NUMBERING_FORMATS.getNameOrDefault(value, "");
    }

    /** Identifies the code associated with the specified name. */
    public static int lookupNumbering(String name) {
        // Returns 255 when the name is not registered.
        return NUMBERING_FORMATS.lookupCode(name, 255);
    }
}
