package app.core;

/**
 * Raised when the underlying Reader misbehaves, such as returning no characters although more
 * were asked for. It carries the input location reached so far.
 */
public final class ReaderInputException extends ParseException {
    public ReaderInputException(String message, NamedValue2 location) {
        super(message, location);
    }
}
