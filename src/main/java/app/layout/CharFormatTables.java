/*
 * Static lookup tables for character-formatting control words. underlineTable and shadingTable
 * pair each word with an integer code, and colorTable lists four accent words whose positions
 * underlineCode turns into codes. The name methods turn codes back into words, and lookupCode
 * filters an underline code against a tag. All tables are filled once in the static initializer,
 * so every method sees them complete.
 */
package app.layout;

import app.core.StringIndexMap;
import app.core.Text2;
import app.core.SymbolTable3;

public final class CharFormatTables {
    /**
     * Filled only in the static block; underlineName and lookupCode query it through findName and
     * findCode.
     */
    public static SymbolTable3 underlineTable;
    public static SymbolTable3 shadingTable;
    public static final StringIndexMap colorTable;

    static {
        underlineTable = new SymbolTable3();
        underlineTable.put("\\ulnone", 0);
        underlineTable.put("\\ul", 1);
        underlineTable.put("\\ulw", 2);
        underlineTable.put("\\uld", 4);
        underlineTable.put("\\uldash", 7);
        underlineTable.put("\\uldashd", 9);
        underlineTable.put("\\uldashdd", 10);
        underlineTable.put("\\uldb", 3);
        underlineTable.put("\\ulhwave", 27);
        underlineTable.put("\\ulldash", 39);
        underlineTable.put("\\ulth", 6);
        underlineTable.put("\\ulthd", 20);
        underlineTable.put("\\ulthdash", 23);
        underlineTable.put("\\ulthdashd", 25);
        underlineTable.put("\\ulthdashdd", 26);
        underlineTable.put("\\ulthldash", 55);
        underlineTable.put("\\ululdbwave", 43);
        underlineTable.put("\\ulwave", 11);
        shadingTable = new SymbolTable3();
        shadingTable.put("\\chbghoriz", 20);
        shadingTable.put("\\chbgvert", 21);
        shadingTable.put("\\chbgfdiag", 22);
        shadingTable.put("\\chbgbdiag", 23);
        shadingTable.put("\\chbgcross", 24);
        shadingTable.put("\\chbgdcross", 25);
        shadingTable.put("\\chbgdkhoriz", 14);
        shadingTable.put("\\chbgdkvert", 15);
        shadingTable.put("\\chbgdkfdiag", 16);
        shadingTable.put("\\chbgdkbdiag", 17);
        shadingTable.put("\\chbgdkcross", 18);
        shadingTable.put("\\chbgdkdcross", 19);
        // underlineCode switches on positions in this list, so reordering these four strings
        // changes every code it returns.
        colorTable = new StringIndexMap("\\acccircle", "\\acccomma", "\\accdot", "\\accunderdot");
    }

    public static String underlineName(int token) {
        return underlineTable.findName(token);
    }

    public static String shadingName(int token) {
        return shadingTable.findName(token);
    }

    /**
     * Maps an accent word to 3, 2, 1 or 4 by its position in colorTable, and anything else to 0.
     * colorName reverses the mapping: "\\accdot" gives 1, and colorName(1) gives "\\accdot" again.
     */
    public static int underlineCode(String name) {
        switch (colorTable.indexOf(name)) {
            case 0:
                return 3;
            case 1:
                return 2;
            case 2:
                return 1;
            case 3:
                return 4;
            default:
                return 0;
        }
    }

    public static int shadingCode(String name) {
        return shadingTable.findCode(name);
    }

    public static int lookupCode(String key, Object tag, boolean b) {
        int code = underlineTable.findCode(key);
        if (code == Integer.MIN_VALUE || b) {
            return code;
        }
        // A non-null tag must be an Integer, or the cast throws ClassCastException.
        if (code == 1 || tag != null && ((Integer) tag).intValue() == code) {
            return 0;
        }
        return Integer.MIN_VALUE;
    }

    /**
     * An active state yields "\\horzvert" followed by 1 when locked or 0 otherwise; any other
     * state yields "\\twoinone" followed by its count.
     */
    public static String buildHorzVertCode(ItemState state) {
        if (state.isActive()) {
            return Text2.format("\\horzvert{0}", state.isLocked() ? 1 : 0);
        }
        return Text2.format("\\twoinone{0}", state.getCount());
    }

    public static String colorName(int token) {
        switch (token) {
            case 1:
                return "\\accdot";
            case 2:
                return "\\acccomma";
            case 3:
                return "\\acccircle";
            case 4:
                return "\\accunderdot";
            default:
                // Tokens outside 1 to 4, including the 0 that underlineCode returns by default,
                // give the empty string.
                return "";
        }
    }
}
