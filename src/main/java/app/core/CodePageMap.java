package app.core;

import java.util.HashMap;

/**
 * A two-way map between Unicode code points and the byte codes of a single-byte code page. A
 * lookup that finds nothing gives Integer.MIN_VALUE.
 */
public final class CodePageMap {
    private final HashMap<Integer, Integer> codeByUnicode = new HashMap<Integer, Integer>();

    private final HashMap<Integer, Integer> unicodeByCode = new HashMap<Integer, Integer>();

    /** Maps the code point to the byte code and back; a later pair replaces an earlier one. */
    public final void put(int unicode, int code) {
        this.codeByUnicode.put(unicode, code);
        this.unicodeByCode.put(code, unicode);
    }

    /** The byte code of the code point. */
    public final int findByUnicode(int unicode) {
        Integer code = this.codeByUnicode.get(unicode);
        return code != null ? code : Integer.MIN_VALUE;
    }

    /** The code point of the byte code. */
    public final int findByCode(int code) {
        Integer unicode = this.unicodeByCode.get(code);
        return unicode != null ? unicode : Integer.MIN_VALUE;
    }
}
