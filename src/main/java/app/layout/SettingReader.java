/*
 * Reads numeric settings from a string map, returning a default when the key is absent or the
 * parsed value is out of range.
 */
package app.layout;

import app.core.IndexedMap;

public final class SettingReader {
    public static double readDouble(IndexedMap<String> map, String name, double defaultValue, double min, double max) {
        if (!map.containsKey(name)) return defaultValue;
        double val = app.core.CharUtil.parseDouble(map.get(name));
        if (val > max || val < min) return defaultValue;
        return val;
    }

    public static int readInt(IndexedMap<String> map, String name, int max) {
        // Unlike readDouble, the fallback is fixed at 2, and zero or negative values also fall
        // back; with max 5, a parsed 7 gives 2.
        if (!map.containsKey(name)) return 2; // default setting
        int val = app.core.CharUtil.parseInt(map.get(name));
        if (val <= 0 || val > max) return 2; // default
        return val;
    }
}
