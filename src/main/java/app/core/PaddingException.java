package app.core;

/**
 * Thrown when the padding of a decrypted block is not well formed.
 */
public class PaddingException extends Exception {
    public PaddingException(String message) {
        super(message);
    }
}
