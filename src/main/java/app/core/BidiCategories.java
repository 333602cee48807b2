package app.core;

import android.icu.lang.UCharacter;
import java.text.Normalizer;

/**
 * Unicode character data used by bidirectional layout and normalization: the bidi category of a
 * char, its canonical combining class, and its decomposition and composition.
 *
 * <p>Bidi categories are numbered: 0 L, 1 LRE, 2 LRO, 3 R, 4 AL, 5 RLE, 6 RLO, 7 PDF, 8 EN, 9 ES,
 * 10 ET, 11 AN, 12 CS, 13 NSM, 14 BN, 15 B, 16 S, 17 WS, 18 ON, 19 LRI, 20 RLI, 21 FSI, 22 PDI.
 */
public final class BidiCategories {
    /** Returned by {@link #composePair} when the two chars do not compose. */
    public static final char NO_COMPOSITION = '\uFFFF';

    private BidiCategories() {
    }

    public static int getCategory(char ch) {
        switch (Character.getDirectionality(ch)) {
            case Character.DIRECTIONALITY_LEFT_TO_RIGHT:
                return 0;
            case Character.DIRECTIONALITY_LEFT_TO_RIGHT_EMBEDDING:
                return 1;
            case Character.DIRECTIONALITY_LEFT_TO_RIGHT_OVERRIDE:
                return 2;
            case Character.DIRECTIONALITY_RIGHT_TO_LEFT:
                return 3;
            case Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC:
                return 4;
            case Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING:
                return 5;
            case Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE:
                return 6;
            case Character.DIRECTIONALITY_POP_DIRECTIONAL_FORMAT:
                return 7;
            case Character.DIRECTIONALITY_EUROPEAN_NUMBER:
                return 8;
            case Character.DIRECTIONALITY_EUROPEAN_NUMBER_SEPARATOR:
                return 9;
            case Character.DIRECTIONALITY_EUROPEAN_NUMBER_TERMINATOR:
                return 10;
            case Character.DIRECTIONALITY_ARABIC_NUMBER:
                return 11;
            case Character.DIRECTIONALITY_COMMON_NUMBER_SEPARATOR:
                return 12;
            case Character.DIRECTIONALITY_NONSPACING_MARK:
                return 13;
            case Character.DIRECTIONALITY_BOUNDARY_NEUTRAL:
                return 14;
            case Character.DIRECTIONALITY_PARAGRAPH_SEPARATOR:
                return 15;
            case Character.DIRECTIONALITY_SEGMENT_SEPARATOR:
                return 16;
            case Character.DIRECTIONALITY_WHITESPACE:
                return 17;
            case Character.DIRECTIONALITY_OTHER_NEUTRALS:
                return 18;
            case Character.DIRECTIONALITY_LEFT_TO_RIGHT_ISOLATE:
                return 19;
            case Character.DIRECTIONALITY_RIGHT_TO_LEFT_ISOLATE:
                return 20;
            case Character.DIRECTIONALITY_FIRST_STRONG_ISOLATE:
                return 21;
            case Character.DIRECTIONALITY_POP_DIRECTIONAL_ISOLATE:
                return 22;
            default:
                return 0;
        }
    }

    public static int charType(char ch) {
        return getCategory(ch);
    }

    public static int categoryOf(char ch) {
        return getCategory(ch);
    }

    public static int getDirection(char ch) {
        return getCategory(ch);
    }

    public static int classify(char ch) {
        return getCategory(ch);
    }

    /** True for the strong categories L, R and AL. */
    public static boolean isStrongDirectional(char ch) {
        int category = getCategory(ch);
        return category == 0 || category == 3 || category == 4;
    }

    /** The canonical combining class; 0 for starters. */
    public static int combiningClass(char ch) {
        return UCharacter.getCombiningClass(ch);
    }

    public static int getCombiningClass(char ch) {
        return combiningClass(ch);
    }

    public static int strength(char ch) {
        return combiningClass(ch);
    }

    public static int priorityOf(char ch) {
        return combiningClass(ch);
    }

    /** The decomposition of the char (canonical if it has one, else compatibility), or null. */
    public static String decomposition(char ch) {
        String text = String.valueOf(ch);
        String canonical = Normalizer.normalize(text, Normalizer.Form.NFD);
        if (!canonical.equals(text)) {
            return canonical;
        }
        String compatible = Normalizer.normalize(text, Normalizer.Form.NFKD);
        return compatible.equals(text) ? null : compatible;
    }

    public static String expansionOf(char ch) {
        return decomposition(ch);
    }

    /** 0 when the char has a canonical decomposition or none, 1 when it has a compatibility one. */
    public static int kindOf(char ch) {
        String text = String.valueOf(ch);
        if (!Normalizer.normalize(text, Normalizer.Form.NFD).equals(text)) {
            return 0;
        }
        return Normalizer.normalize(text, Normalizer.Form.NFKD).equals(text) ? 0 : 1;
    }

    /** The char that the pair composes to canonically, or {@link #NO_COMPOSITION}. */
    public static char composePair(char first, char second) {
        String composed = Normalizer.normalize(new String(new char[] {first, second}), Normalizer.Form.NFC);
        return composed.length() == 1 ? composed.charAt(0) : NO_COMPOSITION;
    }

    public static char combine(char first, char second) {
        return composePair(first, second);
    }
}
