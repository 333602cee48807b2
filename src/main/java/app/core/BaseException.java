package app.core;

/** An exception carrying a message and the cause it was raised for. */
public class BaseException extends RuntimeException {
    private final ErrorCause errorCause;

    public BaseException(String message) {
        super(message);
        this.errorCause = null;
    }

    public BaseException(String message, Throwable cause) {
        super(message, cause);
        this.errorCause = null;
    }

    public BaseException(String message, ErrorCause errorCause) {
        super(message);
        this.errorCause = errorCause;
    }

    /** The cause given as an {@link ErrorCause}, or null when there was none or it was a throwable. */
    public ErrorCause getErrorCause() {
        return this.errorCause;
    }
}
