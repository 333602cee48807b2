package app.core;

/**
 * An asymmetric key pair: the public key first, the private key second.
 */
public class HaPair {
    public final KeyPairMarker first;
    public final KeyPairMarker second;

    public HaPair(KeyPairMarker publicKey, KeyPairMarker privateKey) {
        this.first = publicKey;
        this.second = privateKey;
    }

    public final KeyPairMarker getFirst() {
        return first;
    }

    public final KeyPairMarker getSecond() {
        return second;
    }
}
