package app.core;

/**
 * Scores the input as Windows code page 950, Big5 with Microsoft's additions. It reads the same
 * byte structure as Big5 but scores 10 lower unless the input uses one of the additions (lead
 * byte 0xF9 with a trail byte from 0xD6, or the euro sign 0xA3 0xE1), so plain Big5 text stays
 * Big5.
 */
public final class Cp950Detector extends CharsetProvider2 {

    @Override
    public final CharsetMatch createDecoder(CharsetDetector det) {
        byte[] input = det.getInput();
        int length = det.getInputLength();
        int doubleBytes = 0;
        int bad = 0;
        boolean additions = false;
        for (int i = 0; i < length; i++) {
            int b = input[i] & 0xFF;
            if (b < 0x80) {
                continue;
            }
            if (Big5Detector.isLeadByte(b) && i + 1 < length && Big5Detector.isTrailByte(input[i + 1] & 0xFF)) {
                int trail = input[i + 1] & 0xFF;
                if ((b == 0xF9 && trail >= 0xD6) || (b == 0xA3 && trail == 0xE1)) {
                    additions = true;
                }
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
        confidence = Math.max(0, confidence - bad * 20 - (additions ? 0 : 10));
        return confidence > 0 ? new CharsetMatch(this, confidence) : null;
    }

    @Override
    public final String getName() {
        return "x-windows-950";
    }

    @Override
    public final String getAlias() {
        return "zh";
    }
}
