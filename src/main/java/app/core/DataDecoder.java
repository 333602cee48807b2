package app.core;

import java.util.Base64;

/** Decodes binary attribute values held as base64 text, such as VML o:gfxdata and o:ink i. */
public final class DataDecoder {
    private DataDecoder() {
    }

    /**
     * The bytes of base64 text; line breaks and other whitespace are skipped. Any other character
     * outside the base64 alphabet, or a wrong length, throws NumberFormatException, the format
     * error the readers catch.
     */
    public static byte[] decode(String text) {
        try {
            return Base64.getDecoder().decode(text.replaceAll("\\s+", ""));
        } catch (IllegalArgumentException e) {
            NumberFormatException error = new NumberFormatException("Invalid base64 data: " + e.getMessage());
            error.initCause(e);
            throw error;
        }
    }
}
