package app.core;

/**
 * Scores the input as GB2312 (simplified Chinese, EUC-CN) by its byte structure: a lead byte
 * 0xA1..0xF7 must be followed by a trail byte 0xA1..0xFE; other bytes are ASCII.
 */
public final class Gb2312Detector extends CharsetProvider2 {

    public static boolean isLeadByte(int b) {
        return b >= 0xA1 && b <= 0xF7;
    }

    public static boolean isTrailByte(int b) {
        return b >= 0xA1 && b <= 0xFE;
    }

    /**
     * As for Big5: no double-byte characters, or one bad sequence per five of them, is no match;
     * otherwise the confidence grows with their number, less 20 per bad sequence.
     */
    @Override
    public final CharsetMatch createDecoder(CharsetDetector det) {
        byte[] input = det.getInput();
        int length = det.getInputLength();
        int doubleBytes = 0;
        int bad = 0;
        for (int i = 0; i < length; i++) {
            int b = input[i] & 0xFF;
            if (b < 0x80) {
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
        return "GB2312";
    }

    @Override
    public final String getAlias() {
        return "zh";
    }
}
