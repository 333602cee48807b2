package app.core;

/**
 * Cipher parameters carrying an S-box next to other parameters, which may be null when only the
 * S-box changes.
 */
public final class SBoxParameters implements KeyPairMarker {
    public final KeyPairMarker parameters;
    public final byte[] sBox;

    public SBoxParameters(KeyPairMarker parameters, byte[] sBox) {
        this.parameters = parameters;
        this.sBox = sBox;
    }

    public final KeyPairMarker getParameters() {
        return parameters;
    }

    public final byte[] getSBox() {
        return sBox;
    }
}
