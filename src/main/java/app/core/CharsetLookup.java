/*
 * Maps a platform id and encoding id pair to a string encoder. Platform 0, and platform 3 with
 * encoding 0, 1 or 10, give Unicode. Platform 1 with encodings 0 to 3 or 25, and platform 3 with
 * encoding 3, give code-page encoders. Any other pair gives null.
 */
package app.core;

/**
 * Font utility class, contains cmap lookup procedure.
 *
 */
public final class CharsetLookup {
    /**
     * Selects encoding by platform and encoding id.
     *
     **/
    public static StringEncoder getEncoding(int platform, int encoding) {
        if (platform == 0) {
            return StringEncoder.getUnicode();
        } else if (platform == 1
                && (encoding == 0 || encoding == 1 || encoding == 2 || encoding == 3 || encoding == 25)) {
            return StringEncoder.forCodePage(1252);
        } else if (platform == 3
                && (encoding == 1 || encoding == 10 || encoding == 0)) {
            return StringEncoder.getUnicode();
        } else if (platform == 3 && encoding == 3) {
            return StringEncoder.forCodePage(54936);
        } else {
            return null;
        }
    }
}
