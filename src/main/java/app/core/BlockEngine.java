package app.core;

/**
 * A block cipher engine: keyed by init, it turns one block of getBlockSize() bytes at a time.
 */
public interface BlockEngine {
    String getAlgorithmName();

    /**
     * @param forEncryption true to encrypt, false to decrypt.
     * @param params the key, possibly wrapped with an IV or a random source.
     */
    void init(boolean forEncryption, KeyPairMarker params) throws IllegalArgumentException;

    int getBlockSize();

    /**
     * Processes one block from in at inOff into out at outOff and returns the bytes written.
     */
    int processBlock(byte[] in, int inOff, byte[] out, int outOff) throws CryptoException2, IllegalStateException;

    /** Clears any chaining state; the key stays. */
    void reset();
}
