package app.core;

/**
 * A message authentication code: keyed by init, fed by update, finished by doFinal, which writes
 * getMacSize() bytes and makes the MAC ready for the next message under the same key.
 */
public interface BlockCipher {
    String getAlgorithmName();

    void init(KeyPairMarker params) throws IllegalArgumentException;

    int getMacSize();

    void update(byte in) throws IllegalStateException;

    void update(byte[] in, int inOff, int len) throws CryptoException2, IllegalStateException;

    int doFinal(byte[] out) throws CryptoException2, IllegalStateException;
}
