/*
 * Masks font bytes by XOR with bytes taken from a ClassId. embedFontKey masks a copy of at most
 * the first 32 bytes with a newly created id, writes that head and then the untouched rest, and
 * returns the id as an upper-case "B" string. The key-string method applies the same mask in
 * place. XOR is its own inverse, so applying the same key twice restores the bytes.
 */
package app.layout;

import app.core.ArrayUtils;
import app.core.ClassId;
import app.core.FontLookup;
import app.core.OutputPosition;
import java.util.Objects;

public final class FontObfuscation {
    /**
     * Walks the key bytes from last to first, in two passes over consecutive data. With an n-byte
     * key, bytes 0 to n-1 get key[n-1] down to key[0], and bytes n to 2n-1 get the same sequence
     * again. Later bytes are untouched, and shorter data stops early.
     */
    public static void xorWithKey(byte[] data, ClassId key) {
        byte[] keyBytes = ArrayUtils.readSwappedHeader(key);
        int dataPosition = 0;

        // The key is applied twice, in reverse byte order
        for (int i = 0; i < 2; i++) {
            for (int keyIndex = keyBytes.length - 1; keyIndex >= 0 && dataPosition < data.length; dataPosition++) {
                data[dataPosition] = (byte) (data[dataPosition] ^ keyBytes[keyIndex]);
                keyIndex--;
            }
        }
    }

    /**
     * The mask goes on the copy, so the caller's array is left unchanged. Data shorter than 32
     * bytes is written entirely masked, with an empty remainder.
     */
    public static String embedFontKey(FontData fontData, OutputPosition outputStream) throws Exception {
        byte[] data = fontData.getFontData();
        Objects.requireNonNull(data, "fontData");
        byte[] copy = new byte[Math.min(data.length, 32)];
        System.arraycopy(data, 0, copy, 0, copy.length);
        ClassId key = ClassId.newId();
        xorWithKey(copy, key);
        outputStream.write(copy, 0, copy.length);
        outputStream.write(data, copy.length, fontData.getFontData().length - copy.length);
        return key.toString("B").toUpperCase();
    }

    /**
     * Changes the array in place, and only within twice the key length.
     */
    public static void obfuscateFont(byte[] fontData, String key) {
        Objects.requireNonNull(fontData, "fontData");
        ClassId classId = new ClassId(key);
        xorWithKey(fontData, classId);
    }
}
