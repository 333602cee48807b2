package app.core;

/**
 * A block cipher mode with authentication (GCM, CCM): it encrypts or decrypts and computes a MAC
 * over the data and the associated text given to init. When encrypting, doFinal appends the MAC
 * to the output; when decrypting, the input ends with the MAC, which doFinal checks.
 */
public interface AeadEngine extends BufferedCipher {
    String getAlgorithmName();

    void init(boolean forEncryption, KeyPairMarker params) throws IllegalArgumentException;

    /** The MAC of the last message processed. */
    byte[] getMac();
}
