package app.core;

/**
 * Scores the input as Windows code page 949 (Unified Hangul Code), EUC-KR extended with lead
 * bytes from 0x81 and trail bytes 0x41..0x5A, 0x61..0x7A and 0x81..0xFE. It scores 10 lower
 * unless the input uses a pair outside EUC-KR (both bytes 0xA1..0xFE), so plain EUC-KR text
 * stays EUC-KR.
 */
public final class Cp949Detector extends CharsetProvider2 {

    public static boolean isLeadByte(int b) {
        return b >= 0x81 && b <= 0xFE;
    }

    public static boolean isTrailByte(int b) {
        return (b >= 0x41 && b <= 0x5A) || (b >= 0x61 && b <= 0x7A) || (b >= 0x81 && b <= 0xFE);
    }

    @Override
    public final CharsetMatch createDecoder(CharsetDetector det) {
        byte[] input = det.getInput();
        int length = det.getInputLength();
        int doubleBytes = 0;
        int bad = 0;
        boolean extended = false;
        for (int i = 0; i < length; i++) {
            int b = input[i] & 0xFF;
            if (b < 0x80) {
                continue;
            }
            if (isLeadByte(b) && i + 1 < length && isTrailByte(input[i + 1] & 0xFF)) {
                int trail = input[i + 1] & 0xFF;
                if (b < 0xA1 || trail < 0xA1) {
                    extended = true;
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
        confidence = Math.max(0, confidence - bad * 20 - (extended ? 0 : 10));
        return confidence > 0 ? new CharsetMatch(this, confidence) : null;
    }

    @Override
    public final String getName() {
        return "x-windows-949";
    }

    @Override
    public final String getAlias() {
        return "ko";
    }
}
