package app.core;

/** Unicode properties of chars that text layout asks about. */
public final class CharTypes {
    private CharTypes() {
    }

    /** True for strong right-to-left chars: Hebrew, Arabic, Syriac, Thaana and the like. */
    public static boolean isRtl(char c) {
        byte direction = Character.getDirectionality(c);
        return direction == Character.DIRECTIONALITY_RIGHT_TO_LEFT
                || direction == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC;
    }

    /** True for Arabic letters, which shaping maps to their contextual presentation forms. */
    public static boolean isMapped(int codePoint) {
        Character.UnicodeBlock block = Character.UnicodeBlock.of(codePoint);
        return Character.isLetter(codePoint) && (block == Character.UnicodeBlock.ARABIC
                || block == Character.UnicodeBlock.ARABIC_SUPPLEMENT);
    }
}
