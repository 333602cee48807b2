/*
 * Wraps font bytes with an encoding code, face index and compressed flag, converts between
 * encodings 0 and 1, and parses the bytes into a FontInfo2 on demand. Encoding 0 bytes are passed
 * through EotDecoder before TrueTypeSubsetter opens them, while encoding 1 bytes are opened
 * directly. The parse result is cached on first access, including a failed, null one.
 */
package app.layout;

import app.core.EotDecoder;
import app.core.FontInfo2;
import app.core.TrueTypeSubsetter;
import java.util.Objects;

public final class FontData {
    public byte[] fontData;
    public int encoding;
    public int faceIndex;
    public FontInfo2 parsedFont;
    public boolean compressed;
    public boolean parsed;

    public FontData(byte[] fontData, int encoding, int faceIndex, boolean compressed) {
        Objects.requireNonNull(fontData, "fontData");
        this.fontData = fontData;
        this.encoding = encoding;
        this.faceIndex = faceIndex;
        this.compressed = compressed;
    }

    public final byte[] getFontData() {
        return fontData;
    }

    public final int getEncoding() {
        return encoding;
    }

    public final int getFaceIndex() {
        return faceIndex;
    }

    public final FontData applyEncoding(String key) throws Exception {
        if (fontData == null) return null;
        // Data already at encoding 0 is returned as is. Any other code is rebuilt by
        // TrueTypeSubsetter.buildFontBytes with key and the compressed flag, a null build yields
        // null, and the face index is carried over.
        if (encoding == 0) return this;
        TrueTypeSubsetter subsetter = new TrueTypeSubsetter();
        byte[] encoded = subsetter.buildFontBytes(fontData, key, compressed);
        return encoded == null ? null : new FontData(encoded, 0, faceIndex, compressed);
    }

    public final FontInfo2 getParsedFont() {
        // The separate parsed flag caches a null result too, so a font that failed to parse isn't
        // parsed again on later calls.
        if (!parsed) {
            parsedFont = parseFont();
            parsed = true;
        }
        return parsedFont;
    }

    public final boolean isCompressed() {
        return compressed;
    }

    public final FontInfo2 parseFont() {
        try {
            if (fontData == null) return null;
            byte[] ttf = null;
            // Codes other than 0 and 1 leave ttf null and return null without attempting a parse.
            if (encoding == 1) {
                ttf = fontData;
            } else if (encoding == 0) {
                ttf = EotDecoder.decodeEotSafe(fontData);
            }
            if (ttf == null) return null;
            TrueTypeSubsetter subsetter = new TrueTypeSubsetter();
            FontInfo2 info = subsetter.openFont(ttf, null);
            // markFixedPitch is applied to every font that opens successfully here.
            info.markFixedPitch();
            return info;
        } catch (Exception ex) {
            return null;
        }
    }

    public final FontData toEncodingOne() throws Exception {
        if (fontData == null) return null;
        // Works in the opposite direction to applyEncoding. Encoding 1 is returned unchanged;
        // anything else is decoded with decodeEotSafe and wrapped as encoding 1 with the same face
        // index and compressed flag.
        if (encoding == 1) return this;
        byte[] decoded = EotDecoder.decodeEotSafe(fontData);
        return decoded == null ? null : new FontData(decoded, 1, faceIndex, compressed);
    }

}
