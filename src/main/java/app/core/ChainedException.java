package app.core;

/** An exception raised for an underlying one, which it keeps as its cause. */
public class ChainedException extends RuntimeException {
    public ChainedException(String message, Throwable cause) {
        super(message, cause);
    }
}
