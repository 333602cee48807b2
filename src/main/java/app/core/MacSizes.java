package app.core;

/**
 * Default sizes, in bits, of block cipher based MACs: a MAC is as long as the cipher's block.
 */
public final class MacSizes {
    private MacSizes() {
    }

    /**
     * The block size of the key's cipher (128 for AES, 64 for DES and Triple DES), or
     * defaultSize for any other cipher.
     */
    public static int defaultMacSize(ResourceKey key, int defaultSize) {
        String name = key.getName();
        if (name == null) {
            return defaultSize;
        }
        if (name.startsWith("AES")) {
            return 128;
        }
        if (name.startsWith("DES") || name.startsWith("TripleDES")) {
            return 64;
        }
        return defaultSize;
    }
}
