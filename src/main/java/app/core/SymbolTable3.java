/*
 * Two-way map between names and integer codes, in which Integer.MIN_VALUE means not found on both
 * sides. put keeps nameToCode and codeToName in step, and register is put with its arguments
 * swapped. The find methods return null or MIN_VALUE on a miss, and the get and lookup methods
 * pass those results through Defaults2 with a default.
 */
package app.core;

public final class SymbolTable3 {
    public StringDictionary2 nameToCode;
    public IntMap<String> codeToName;

    /**
     * Uses case-sensitive name matching by default.
     */
    public SymbolTable3() {
        this(true);
    }

    public SymbolTable3(boolean caseSensitive) {
        nameToCode = new StringDictionary2(caseSensitive);
        codeToName = new IntMap<String>();
    }

    public final void register(int code, String name) {
        put(name, code);
    }

    public final int getCode(String name) {
        return lookupCode(name, Integer.MIN_VALUE);
    }

    public final String getName(int code) {
        return getNameOrDefault(code, null);
    }

    public final void put(String name, int code) {
        nameToCode.put(name, code);
        codeToName.put(code, name);
    }

    /**
     * Because MIN_VALUE is the miss marker, a name stored under MIN_VALUE is never returned here.
     */
    public final String findName(int code) {
        if (isMissing(code)) {
            return null;
        }

        if (codeToName.containsKey(code)) {
            return codeToName.get(code);
        } else {
            return null;
        }
    }

    /**
     * A null name and a name that StringDictionary2 reports as absent both give MIN_VALUE.
     */
    public final int findCode(String name) {
        if (name == null) {
            return Integer.MIN_VALUE;
        }

        final int code = nameToCode.get(name);
        if (StringDictionary2.isAbsent(code)) {
            return Integer.MIN_VALUE;
        }

        return code;
    }

    public static boolean isMissing(int code) {
        return code == Integer.MIN_VALUE;
    }

    public final String getNameOrDefault(int code, String defaultValue) {
        return Defaults2.getStringOrDefault(findName(code), defaultValue);
    }

    public final int lookupCode(String name, int defaultValue) {
        return Defaults2.getIntOrDefault(findCode(name), defaultValue);
    }
}
