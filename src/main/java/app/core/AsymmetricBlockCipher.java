package app.core;

/**
 * A public-key cipher working on whole blocks, such as RSA: init picks the direction and the
 * key, processBlock turns one block of input into one block of output.
 */
public interface AsymmetricBlockCipher {
    void init(boolean forEncryption, KeyPairMarker params);

    int getInputBlockSize();

    int getOutputBlockSize();

    byte[] processBlock(byte[] in, int inOff, int inLen) throws CryptoException2;
}
