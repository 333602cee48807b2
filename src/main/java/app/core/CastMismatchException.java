/*
 * A ClassCastException that only passes its message upward.
 */
package app.core;

public final class CastMismatchException extends ClassCastException {
    public CastMismatchException(String message) {
        super(message);
    }
}
