package app.layout;

/**
 * Hexadecimal forms of ids written to the package parts.
 */
public final class HexUtil {
    private HexUtil() {
    }

    /**
     * Eight upper-case hexadecimal digits, as w15:paraId takes them: 0x1A2B gives "00001A2B".
     */
    public static String formatHexColor(int value) {
        return String.format("%08X", value);
    }
}
