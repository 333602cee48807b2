/*
 * Decodes single-byte text for a symbol font. Strict decoding shifts each byte into the range
 * starting at 61440 (0xF000), lenient decoding falls back to code page 1252, and each byte counts
 * as one character.
 */
package app.core;

/**
 * Symbol Encoding.
 */
public final class SymbolEncoding extends CodePageDecoder {

    @Override
    public String decodeStrict(byte[] strm) {
        StringBuilder result = new StringBuilder(strm.length);
        for (int i = 0; i < strm.length; i++) {
            int val = strm[i] & 0xff;
            // Example: byte 0x41 becomes U+F041. Since bytes are masked to 0 to 255, results stay
            // within U+F000 to U+F0FF.
            result.append((char) (val + 61440));
        }
        return result.toString();
    }

    @Override
    public String decodeLenient(byte[] strm) {
        StringEncoder enc = StringEncoder.forCodePage(1252);
        return enc.getString(strm);
    }

    @Override
    public int charCount(int p) {
        return 1;
    }
}
