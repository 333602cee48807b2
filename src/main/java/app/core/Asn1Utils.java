package app.core;

import java.io.IOException;

/** Helpers for optional ASN.1 fields. */
public final class Asn1Utils {
    private Asn1Utils() {
    }

    /** The DER encoding of NULL: tag 5, length 0. */
    private static final byte[] NULL_ENCODING = {5, 0};

    /** True when the field holds a value: it is neither missing nor an ASN.1 NULL. */
    public static boolean isPresent(TypeProvider field) {
        if (field == null || field.getType() == null) {
            return false;
        }
        try {
            return !java.util.Arrays.equals(field.getType().getEncoded(), NULL_ENCODING);
        } catch (IOException e) {
            return true;
        }
    }
}
