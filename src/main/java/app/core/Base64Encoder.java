package app.core;

import java.util.Base64;

/** Base64 text of bytes, with padding and without line breaks. */
public final class Base64Encoder {
    private Base64Encoder() {
    }

    public static String encode(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }

    /** The base64 text of length bytes of data from offset. */
    public static String encode(byte[] data, int offset, int length) {
        byte[] part = new byte[length];
        System.arraycopy(data, offset, part, 0, length);
        return encode(part);
    }
}
