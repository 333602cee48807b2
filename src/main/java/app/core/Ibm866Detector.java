package app.core;

/**
 * Scores the input as IBM866, the DOS Cyrillic code page, which the platform's ICU detector does
 * not know. The code page has its capital letters at 0x80..0x9F, small letters at 0xA0..0xAF and
 * 0xE0..0xEF, ё and Ё at 0xF1 and 0xF0. Russian text in it has nearly all of its non-ASCII bytes
 * on letters, and more than half of those on the eight most frequent small letters (о, е, а, и,
 * н, т, с, р); text in another code page read this way falls well short of both.
 */
public final class Ibm866Detector extends CharsetProvider2 {
    /** The codes of о, е, а, и, н, т, с and р. */
    public static final int[] FREQUENT = { 0xAE, 0xA5, 0xA0, 0xA8, 0xAD, 0xE2, 0xE1, 0xE0 };

    public static boolean isLetter(int b) {
        return (b >= 0x80 && b <= 0xAF) || (b >= 0xE0 && b <= 0xF1);
    }

    public static boolean isFrequent(int b) {
        for (int code : FREQUENT) {
            if (code == b) {
                return true;
            }
        }
        return false;
    }

    /**
     * No non-ASCII bytes, or fewer than nine in ten of them on letters, is no match. Otherwise
     * the confidence grows with the share of the frequent letters: 30% or less gives none, 55% or
     * more gives 100.
     */
    @Override
    public final CharsetMatch createDecoder(CharsetDetector det) {
        byte[] input = det.getBuffer();
        int length = det.getCleanedLength();
        int high = 0;
        int letters = 0;
        int frequent = 0;
        for (int i = 0; i < length; i++) {
            int b = input[i] & 0xFF;
            if (b < 0x80) {
                continue;
            }
            high++;
            if (isLetter(b)) {
                letters++;
                if (isFrequent(b)) {
                    frequent++;
                }
            }
        }
        if (high == 0 || letters * 10 < high * 9) {
            return null;
        }
        int share = frequent * 100 / letters;
        int confidence = Math.min(100, Math.max(0, (share - 30) * 4));
        return confidence > 0 ? new CharsetMatch(this, confidence) : null;
    }

    @Override
    public final String getName() {
        return "IBM866";
    }

    @Override
    public final String getAlias() {
        return "ru";
    }
}
