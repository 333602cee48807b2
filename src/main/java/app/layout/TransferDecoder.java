/*
 * Decodes a MIME transfer-encoded span of a string into an OutputPosition. decode looks up the
 * encoding name's index in transferEncodings and picks one of three paths: quoted-printable,
 * base64 after trimming to whole 4-character groups, or a byte-per-character copy for 7bit, 8bit,
 * binary and the empty name. Any other name throws. parseContentType separately resolves a charset
 * parameter to a StringEncoder.
 */
package app.layout;

import app.core.DataDecoder;
import app.core.OutputPosition;
import app.core.StringEncoder;
import app.core.StringIndexMap;
import app.core.StringUtils;

public final class TransferDecoder {

    /**
     * decode depends on this order: index 0 is quoted-printable, 1 is base64, and 2 to 5 are
     * copied as-is.
     */
    public static final StringIndexMap transferEncodings = new StringIndexMap("quoted-printable", "base64", "7bit", "8bit", "binary", "");

    /**
     * An empty name, or one that getEncodingByName rejects with IllegalArgumentException, yields
     * null.
     */
    public static StringEncoder getEncoding(String name) {
        if (name.length() != 0) {
            try {
                return StringEncoder.getEncodingByName(name);
            } catch (IllegalArgumentException unused) {
            }
        }
        return null;
    }

    /**
     * The encoding named by the charset parameter of a Content-Type value, such as
     * "text/html; charset=utf-8" (quotes around the name are dropped). Null when the value is null,
     * has no charset parameter, or names an unknown one.
     */
    public static StringEncoder parseContentType(String contentType) {
        if (contentType == null) {
            return null;
        }
        for (String parameter : contentType.split(";")) {
            int eq = parameter.indexOf('=');
            if (eq > 0 && "charset".equalsIgnoreCase(parameter.substring(0, eq).trim())) {
                String name = parameter.substring(eq + 1).trim();
                if (name.length() >= 2 && name.charAt(0) == '"' && name.charAt(name.length() - 1) == '"') {
                    name = name.substring(1, name.length() - 1);
                }
                return getEncoding(name);
            }
        }
        return null;
    }

    /**
     * length counts characters from start; it is not an end index.
     */
    public static void decodeBase64(OutputPosition stream, String str, int start, int length) throws Exception {
        byte[] bytes = DataDecoder.decode(str.substring(start, length + start));
        stream.write(bytes, 0, bytes.length);
    }

    public static void decodeQuotedPrintable(OutputPosition stream, String str, int start, int length) throws Exception {
        int end = length + start;
        while (start < end) {
            char ch = str.charAt(start);
            start++;
            // After '=' there are three cases. A CRLF soft line break is dropped. A hex pair
            // becomes one byte, so "=3D" gives 3*16+13 = 61. Anything else writes '=' and skips
            // both characters. A '=' with fewer than two characters left after it is written as a
            // plain byte.
            if (ch == '=') {
                int next = start + 1;
                if (next < end) {
                    char high = str.charAt(start);
                    char low = str.charAt(next);
                    start += 2;
                    if (high == '\r' && low == '\n') {
                        // soft line break
                    } else if (StringUtils.isHexDigit(high) && StringUtils.isHexDigit(low)) {
                        stream.writeByte((byte) (StringUtils.hexDigitValue(low) + (StringUtils.hexDigitValue(high) * 16)));
                    } else {
                        stream.writeByte((byte) 61);
                    }
                    continue;
                }
            }
            stream.writeByte((byte) ch);
        }
    }

    public static void decode(OutputPosition stream, String str, int start, int length, String encoding) throws Exception {
        int encodingIndex = transferEncodings.indexOf(encoding);
        if (encodingIndex != 0) {
            if (encodingIndex != 1) {
                // Each character is truncated to its low 8 bits.
                if (encodingIndex == 2 || encodingIndex == 3 || encodingIndex == 4 || encodingIndex == 5) {
                    int end = length + start;
                    for (; start < end; start++) {
                        stream.writeByte((byte) str.charAt(start));
                    }
                    return;
                }
                throw new IllegalStateException("Unexpected transfer encoding.");
            }
            // Scans the longest prefix made of base64 characters and line breaks, stopping at any
            // other character, at a third '=', or at a data character after padding. dataChars
            // leaves line breaks out of its count.
            int scanned = 0;
            int dataChars = 0;
            int padding = 0;
            while (scanned < length) {
                char ch = str.charAt(start + scanned);
                if (!(StringUtils.isAlphanumericCode(ch) || ch == '+' || ch == '/' || ch == '=' || isLineBreak(ch))) {
                    break;
                }
                if (ch == '=') {
                    padding++;
                    if (padding > 2) {
                        break;
                    }
                } else if (padding > 0) {
                    break;
                }
                scanned++;
                if (!isLineBreak(ch)) {
                    dataChars++;
                }
            }
            // drop trailing characters that do not form a complete 4-char group
            int excess = dataChars % 4;
            // For example, 10 data characters leave an excess of 2, so the last two non-break
            // characters are dropped, along with any line breaks passed while stepping back.
            while (excess > 0 && scanned > 0) {
                char ch = str.charAt((start + scanned) - 1);
                scanned--;
                if (!isLineBreak(ch)) {
                    excess--;
                }
            }
            // scanned still includes embedded line breaks, so DataDecoder.decode receives them.
            decodeBase64(stream, str, start, scanned);
            return;
        }
        decodeQuotedPrintable(stream, str, start, length);
    }

    public static boolean isLineBreak(char c) {
        return c == '\r' || c == '\n';
    }
}
