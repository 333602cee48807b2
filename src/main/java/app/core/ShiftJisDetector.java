package app.core;

/**
 * Scores the input as Shift_JIS by checking its byte structure: ASCII and half-width katakana
 * (0xA1..0xDF) are single bytes, and a lead byte 0x81..0x9F or 0xE0..0xFC must be followed by a
 * trail byte 0x40..0x7E or 0x80..0xFC.
 */
public final class ShiftJisDetector extends CharsetProvider2 {

    public static boolean isLeadByte(int b) {
        return (b >= 0x81 && b <= 0x9F) || (b >= 0xE0 && b <= 0xFC);
    }

    public static boolean isTrailByte(int b) {
        return (b >= 0x40 && b <= 0x7E) || (b >= 0x80 && b <= 0xFC);
    }

    /**
     * Input without double-byte characters is no match. One bad sequence per five double-byte
     * characters or more is no match either. Otherwise the confidence grows with the number of
     * double-byte characters: 10 for one or two, up to 100 from 100 on, less 20 per bad sequence.
     */
    @Override
    public final CharsetMatch createDecoder(CharsetDetector det) {
        byte[] input = det.getInput();
        int length = det.getInputLength();
        int doubleBytes = 0;
        int bad = 0;
        for (int i = 0; i < length; i++) {
            int b = input[i] & 0xFF;
            if (b < 0x80 || (b >= 0xA1 && b <= 0xDF)) {
                continue;
            }
            if (isLeadByte(b) && i + 1 < length && isTrailByte(input[i + 1] & 0xFF)) {
                doubleBytes++;
                i++;
            } else {
                bad++;
            }
        }
        if (doubleBytes == 0 || bad * 5 >= doubleBytes) {
            return null;
        }
        int confidence = doubleBytes <= 2 ? 10 : Math.min(100, 30 + doubleBytes * 70 / 100);
        confidence = Math.max(0, confidence - bad * 20);
        return confidence > 0 ? new CharsetMatch(this, confidence) : null;
    }

    @Override
    public final String getName() {
        return "Shift_JIS";
    }

    @Override
    public final String getAlias() {
        return "ja";
    }
}
