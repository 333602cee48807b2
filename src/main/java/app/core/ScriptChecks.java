/*
 * Stateless character tests for bidirectional text and script detection, built on BidiCategories
 * lookups and fixed inclusive UTF-16 ranges.
 */
package app.core;

public final class ScriptChecks {

    public static boolean isNeutral(char c) {
        int bc = BidiCategories.getCategory(c);
        return bc == 0 || bc == 1;
    }

    public static boolean isRtlLetter(char c) {
        // An RTL character counts as a letter unless BidiCategories reports direction 18 for it.
        return isRtl(c) && BidiCategories.getDirection(c) != 18;
    }

    public static boolean isRtl(char c) {
        return isHebrew(c) || isArabicBlock(c);
    }

    public static boolean isNumberClass(char c) {
        int bc = BidiCategories.getCategory(c);
        switch (bc) {
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
                return true;
            default:
                return false;
        }
    }

    public static boolean isSeparator(char c, boolean withSigns) {
        // Comma, period, colon and the Arabic separators always count. With withSigns set, %, +, -
        // and / are added too, so '-' is a separator only when withSigns is true.
        boolean isDot = (c == ',' || c == '.' || c == ':');
        if (isDot || isArabicComma(c)) return true;
        if (withSigns && (c == '%' || c == '+' || c == '-' || c == '/')) return true;
        return false;
    }

    public static boolean isCjk(char c) {
        // Tests single UTF-16 units, so ideographs outside the basic plane, which need surrogate
        // pairs, are not matched.
        if (c >= 0x2E80 && c <= 0xA4CF) return true;
        if (c >= 0xA960 && c <= 0xA97F) return true;
        if (c >= 0xAC00 && c <= 0xD7FF) return true;
        if (c >= 0xF900 && c <= 0xFAFF) return true;
        if (c >= 0xFE30 && c <= 0xFE4F) return true;
        if (c >= 0xFF00 && c <= 0xFFEF) return true;
        return false;
    }

    public static boolean isArabicComma(char c) {
        return c == 0x060C || c == 0x066B || c == 0x066C;
    }

    public static boolean isHebrew(char c) {
        if (c >= 0x0590 && c <= 0x05FF) return true;
        if (c >= 0xFB1D && c <= 0xFB4F) return true;
        return false;
    }

    public static boolean isDigit(char c) {
        // ASCII digits only, so digits from other scripts return false.
        return c >= '0' && c <= '9';
    }

    /**
     * Takes an int, so a char from isRtl widens on the call.
     */
    public static boolean isArabicBlock(int c) {
        if (c >= 0x0600 && c <= 0x06FF) return true;
        if (c >= 0x0750 && c <= 0x077F) return true;
        if (c >= 0xFB50 && c <= 0xFDFF) return true;
        if (c >= 0xFE70 && c <= 0xFEFF) return true;
        return false;
    }
}
