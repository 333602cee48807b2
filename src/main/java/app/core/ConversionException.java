package app.core;

/** Raised when a value does not fit the type it is converted to. */
public class ConversionException extends ArithmeticException {
    public ConversionException(String message) {
        super(message);
    }
}
