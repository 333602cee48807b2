package app.layout;

/**
 * How much the space between two adjacent characters of Japanese text may be squeezed when a line
 * overflows, by character class (JapaneseCharClassifier: 1 opening bracket, 2 closing bracket,
 * 5 middle dot/colon/semicolon, 6 full stop, 7 comma, 15 hiragana, 16 katakana, 17 han, 24 space,
 * 25 other text; 29 stands for the line start and 30 for the line end).
 *
 * Each entry is a ScaleConverter: its kind gives the amount (3 and 5 half the font size, 4 and 6
 * a quarter, 7 an eighth; 3 and 4 take the blank before the right character, 5 and 6 the blank
 * after the left one) and its size the level SpaceDistributor takes it at, level 1 first. The
 * punctuation blanks are listed pairs; the space and letter pairs are only squeezed where the
 * characters' format allows it.
 */
public final class RatioTables {
    public static final int CLASS_COUNT = 31;

    public static final ScaleConverter[][] ratios = new ScaleConverter[CLASS_COUNT][CLASS_COUNT];
    public static final boolean[][] listed = new boolean[CLASS_COUNT][CLASS_COUNT];

    static {
        int[] letters = { 15, 16, 17, 25 };
        // Level 6: the last resort, an eighth between letters of the running text.
        for (int left : letters) {
            for (int right : letters) {
                put(left, right, 7, 6, false);
            }
        }
        // Level 5: a quarter of the spaces before any character.
        for (int left = 0; left < CLASS_COUNT; left++) {
            put(left, 24, 6, 5, false);
        }
        for (int other = 0; other < CLASS_COUNT; other++) {
            // Level 3: the half blank after a full stop.
            put(6, other, 5, 3, true);
            // Level 2: the half blank after closing brackets and commas, and before opening
            // brackets.
            put(2, other, 5, 2, true);
            put(7, other, 5, 2, true);
            put(other, 1, 3, 2, true);
            // Level 1: the quarter blanks on both sides of middle dots, colons and semicolons.
            put(5, other, 6, 1, true);
            put(other, 5, 4, 1, true);
        }
        // Nothing precedes the line start or follows the line end.
        for (int other = 0; other < CLASS_COUNT; other++) {
            ratios[30][other] = null;
            listed[30][other] = false;
            ratios[other][29] = null;
            listed[other][29] = false;
        }
    }

    public static void put(int left, int right, int kind, int level, boolean isListed) {
        ratios[left][right] = new ScaleConverter(kind, level);
        listed[left][right] = isListed;
    }

    /**
     * The squeeze allowed between the two classes, or null when the gap stays as it is.
     */
    public static ScaleConverter findRatio(int left, int right) {
        if (left < 0 || left >= CLASS_COUNT || right < 0 || right >= CLASS_COUNT) {
            return null;
        }
        return ratios[left][right];
    }

    /**
     * True for the punctuation pairs, which are squeezed whatever the characters' format says.
     */
    public static boolean isPairListed(int left, int right) {
        if (left < 0 || left >= CLASS_COUNT || right < 0 || right >= CLASS_COUNT) {
            return false;
        }
        return listed[left][right];
    }
}
