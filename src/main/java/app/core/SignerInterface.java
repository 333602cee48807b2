package app.core;

/**
 * A signature scheme fed with the message bytes, then asked to check a signature over them.
 */
public interface SignerInterface {
    void init(boolean forSigning, KeyPairMarker parameters);

    void update(byte b);

    void update(byte[] buffer, int offset, int length);

    boolean verifySignature(byte[] signature);
}
