package app.core;

/**
 * Scores the input as x-mac-cyrillic, the Macintosh Cyrillic code page, which the platform's ICU
 * detector does not know. The code page has its capital letters at 0x80..0x9F, small letters at
 * 0xE0..0xFE and 0xDF, ё and Ё at 0xDE and 0xDD. Russian text in it has nearly all of its non-
 * ASCII bytes on letters, and more than half of those on the eight most frequent small letters
 * (о, е, а, и, н, т, с, р); text in another code page read this way falls well short of both.
 */
public final class MacCyrillicDetector extends CharsetProvider2 {
    /** The codes of о, е, а, и, н, т, с and р. */
    public static final int[] FREQUENT = { 0xEE, 0xE5, 0xE0, 0xE8, 0xED, 0xF2, 0xF1, 0xF0 };

    public static boolean isLetter(int b) {
        return (b >= 0x80 && b <= 0x9F) || (b >= 0xDD && b <= 0xFE);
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
        return "x-mac-cyrillic";
    }

    @Override
    public final String getAlias() {
        return "ru";
    }
}
