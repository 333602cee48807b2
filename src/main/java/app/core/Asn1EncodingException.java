package app.core;

import java.io.IOException;

/** Raised when an ASN.1 object cannot be encoded. */
public class Asn1EncodingException extends IOException {
    public Asn1EncodingException(String message) {
        super(message);
    }

    public Asn1EncodingException(String message, Throwable cause) {
        super(message, cause);
    }
}
