package app.core;

/** Defaults of authenticated cipher modes. */
public final class CipherDefaults {
    private CipherDefaults() {
    }

    /**
     * The MAC length a mode uses when none is asked for: 64 bits for CCM, whose tags are usually
     * short, and the full block for the other modes (GCM, GMAC, CMAC).
     */
    public static int defaultMacBits(ResourceKey key, int blockBits) {
        String name = key.getName();
        if (name != null && name.toUpperCase(java.util.Locale.ROOT).endsWith("/CCM")) {
            return 64;
        }
        return blockBits;
    }
}
