package app.layout;

import app.core.SymbolTable3;

/**
 * Builds the name-to-code tables of the enumerated attribute values.
 */
public final class KeyValueMaps {
    private KeyValueMaps() {
    }

    /**
     * Registers names[i] with codes[i]; both arrays must have the same length.
     */
    public static SymbolTable3 createMap(String[] names, int[] codes) {
        if (names.length != codes.length) {
            throw new IllegalArgumentException("Each name needs exactly one code.");
        }
        SymbolTable3 table = new SymbolTable3();
        for (int i = 0; i < names.length; i++) {
            table.put(names[i], codes[i]);
        }
        return table;
    }
}
