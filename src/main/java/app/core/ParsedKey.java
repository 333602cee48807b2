package app.core;

/**
 * The raw bytes of a symmetric key together with the algorithm it is meant for.
 */
public final class ParsedKey {
    public final ResourceKey algorithm;
    public final byte[] keyBytes;

    public ParsedKey(ResourceKey algorithm, byte[] keyBytes) {
        this.algorithm = algorithm;
        this.keyBytes = keyBytes.clone();
    }

    public final ResourceKey getAlgorithm() {
        return algorithm;
    }

    /**
     * The key length in bits.
     */
    public final int getKeySize() {
        return keyBytes.length * 8;
    }

    public final byte[] getKeyBytes() {
        return keyBytes.clone();
    }
}
