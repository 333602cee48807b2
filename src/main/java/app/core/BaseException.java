package app.core;

/** An exception carrying a message and the cause it was raised for. */
public class BaseException extends RuntimeException {
    private final NamedValue2 errorCause;

    public BaseException(String message) {
        super(message);
        this.errorCause = null;
    }

    public BaseException(String message, Throwable cause) {
        super(message, cause);
        this.errorCause = null;
    }

    public BaseException(String message, NamedValue2 errorCause) {
        super(message);
        this.errorCause = errorCause;
    }

    /** The cause given as an {@link NamedValue2}, or null when there was none or it was a throwable. */
    public NamedValue2 getErrorCause() {
        return this.errorCause;
    }
}
