/*
 * Passes a message and its underlying cause up to BaseException unchanged.
 */
package app.core;

public final class WrappedException extends BaseException {
    public WrappedException(String message, Throwable cause) {
        super(message, cause);
    }
}
