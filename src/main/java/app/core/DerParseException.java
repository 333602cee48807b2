package app.core;

/** Raised when encoded ASN.1 data cannot be parsed. */
public class DerParseException extends IllegalStateException {
    public DerParseException(String message) {
        super(message);
    }

    public DerParseException(String message, Throwable cause) {
        super(message, cause);
    }
}
