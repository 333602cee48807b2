package app.core;

/**
 * A symmetric key: the algorithm it is for and its key bytes, kept as a private copy.
 */
public final class CipherInit implements ByteSource3 {
    public final ResourceKey algorithm;
    public final byte[] keyBytes;

    public CipherInit(ResourceKey algorithm, byte[] keyBytes) {
        if (algorithm == null) {
            throw new NullPointerException("algorithm");
        }
        if (keyBytes == null) {
            throw new NullPointerException("keyBytes");
        }
        this.algorithm = algorithm;
        this.keyBytes = keyBytes.clone();
    }

    @Override
    public final ResourceKey getContent() {
        return algorithm;
    }

    /** A copy of the key bytes. */
    @Override
    public final byte[] getBytes() {
        return keyBytes.clone();
    }
}
