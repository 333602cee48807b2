package app.core;

/**
 * Contextual shaping data of the Arabic letters. Joining types: 0 right-joining (alef, dal, reh,
 * waw...), 1 left-joining, 2 dual-joining, 3 join-causing (tatweel, ZWJ), 4 non-joining,
 * 5 transparent (marks). Form marks: 0 initial, 1 medial, 2 final, 3 isolated.
 */
public final class ArabicForms {
    private ArabicForms() {
    }

    public static final int RIGHT_JOINING = 0;
    public static final int LEFT_JOINING = 1;
    public static final int DUAL_JOINING = 2;
    public static final int JOIN_CAUSING = 3;
    public static final int NON_JOINING = 4;
    public static final int TRANSPARENT = 5;

    public static final int INITIAL = 0;
    public static final int MEDIAL = 1;
    public static final int FINAL = 2;
    public static final int ISOLATED = 3;

    /** Right-joining ranges, first and last char of each. */
    private static final char[] RIGHT = {
            0x0622, 0x0625, 0x0627, 0x0627, 0x0629, 0x0629, 0x062F, 0x0632, 0x0648, 0x0648,
            0x0671, 0x0673, 0x0675, 0x0677, 0x0688, 0x0699, 0x06C0, 0x06C0, 0x06C3, 0x06CB,
            0x06CD, 0x06CD, 0x06CF, 0x06CF, 0x06D2, 0x06D3, 0x06D5, 0x06D5, 0x06EE, 0x06EF,
    };

    /** Dual-joining ranges, first and last char of each. */
    private static final char[] DUAL = {
            0x0626, 0x0626, 0x0628, 0x0628, 0x062A, 0x062E, 0x0633, 0x063F, 0x0641, 0x0647,
            0x0649, 0x064A, 0x066E, 0x066F, 0x0678, 0x0687, 0x069A, 0x06BF, 0x06C1, 0x06C2,
            0x06CC, 0x06CC, 0x06CE, 0x06CE, 0x06D0, 0x06D1, 0x06FA, 0x06FC, 0x06FF, 0x06FF,
    };

    /**
     * For U+0621 to U+064A: the isolated presentation form (FE70 block), and whether the letter
     * has the initial and medial forms there too (alef maksura, though dual-joining, has only two
     * there). Zero where the letter has none.
     */
    private static final char[] ISOLATED_FORM = new char[0x064B - 0x0621];

    private static final boolean[] FOUR_FORMS = new boolean[0x064B - 0x0621];

    static {
        char form = 0xFE80;
        for (char c = 0x0621; c <= 0x064A; c++) {
            if (c >= 0x063B && c <= 0x0640) {
                continue;
            }
            int index = c - 0x0621;
            ISOLATED_FORM[index] = form;
            if (c == 0x0621) {
                form += 1;
            } else if (joiningType(c) == DUAL_JOINING && c != 0x0649) {
                FOUR_FORMS[index] = true;
                form += 4;
            } else {
                form += 2;
            }
        }
    }

    private static boolean inRanges(char c, char[] ranges) {
        for (int i = 0; i < ranges.length; i += 2) {
            if (c >= ranges[i] && c <= ranges[i + 1]) {
                return true;
            }
        }
        return false;
    }

    public static int joiningType(char c) {
        if (c == 0x0640 || c == 0x200D) {
            return JOIN_CAUSING;
        }
        if (inRanges(c, DUAL)) {
            return DUAL_JOINING;
        }
        if (inRanges(c, RIGHT)) {
            return RIGHT_JOINING;
        }
        int type = Character.getType(c);
        if (type == Character.NON_SPACING_MARK || type == Character.ENCLOSING_MARK || type == Character.FORMAT && c != 0x200C) {
            return TRANSPARENT;
        }
        return NON_JOINING;
    }

    /**
     * The presentation form of the letter for the form mark; a right-joining letter shows its
     * isolated form for initial and its final form for medial. Chars without presentation forms
     * come back unchanged.
     */
    public static char shapedForm(char c, int mark) {
        if (c < 0x0621 || c > 0x064A) {
            return c;
        }
        int index = c - 0x0621;
        char isolated = ISOLATED_FORM[index];
        if (isolated == 0) {
            return c;
        }
        if (c == 0x0621) {
            return isolated;
        }
        boolean four = FOUR_FORMS[index];
        switch (mark) {
            case FINAL:
                return (char) (isolated + 1);
            case INITIAL:
                return four ? (char) (isolated + 2) : isolated;
            case MEDIAL:
                return four ? (char) (isolated + 3) : (char) (isolated + 1);
            default:
                return isolated;
        }
    }
}
