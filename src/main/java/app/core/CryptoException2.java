package app.core;

/** A failure while processing data through a cipher, digest or signer (bad length, bad padding). */
public class CryptoException2 extends RuntimeException {
    public CryptoException2() {
    }

    public CryptoException2(String message) {
        super(message);
    }

    public CryptoException2(String message, Throwable cause) {
        super(message, cause);
    }
}
