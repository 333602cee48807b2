package app.core;

/**
 * Messages of the argument checks of the crypto classes.
 */
public final class ErrorCodes {
    private ErrorCodes() {
    }

    /** A digest or key parameter was null where the approved mode requires one. */
    public static final String NULL_KEY = "Key or digest parameter cannot be null";
}
