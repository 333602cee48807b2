package app.core;

import java.util.Base64;

/** Reads and writes binary values held as text: base64 and hexadecimal. */
public final class ColorParser {
    private ColorParser() {
    }

    /** The bytes of base64 text; line breaks and other whitespace are skipped. */
    public static byte[] decode(String base64) {
        return Base64.getMimeDecoder().decode(base64);
    }

    public static byte[] decodeBase64(String base64) {
        return decode(base64);
    }

    public static byte[] decodeBytes(String base64) {
        return decode(base64);
    }

    public static byte[] parseBytes(String base64) {
        return decode(base64);
    }

    /** Base64 text of the bytes, without line breaks. */
    public static String encode(byte[] data) {
        return Base64Encoder.encode(data);
    }

    /** The bytes of hex digits, two per byte: "0aFF" gives {10, -1}. An odd digit count throws. */
    public static byte[] decodeHex(String hex) {
        String digits = hex.trim();
        if (digits.length() % 2 != 0) {
            throw new IllegalArgumentException("Odd number of hex digits: " + hex);
        }
        byte[] bytes = new byte[digits.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int high = Character.digit(digits.charAt(2 * i), 16);
            int low = Character.digit(digits.charAt(2 * i + 1), 16);
            if (high < 0 || low < 0) {
                throw new IllegalArgumentException("Not a hex digit in: " + hex);
            }
            bytes[i] = (byte) (high << 4 | low);
        }
        return bytes;
    }
}
