package app.core;

/** An error of the cryptographic module itself: a failed start-up or self-test, or misuse. */
public class CryptoException3 extends RuntimeException {
    public CryptoException3(String message) {
        super(message);
    }

    public CryptoException3(String message, Throwable cause) {
        super(message, cause);
    }
}
