package app.layout;

/**
 * Per-type field facts, keyed by the field type codes of {@link BidiUtil}.
 */
public final class FieldTypeNames {

    private FieldTypeNames() {
    }

    /**
     * Whether the name is a field switch (a backslash followed by the switch letters, e.g. "\*").
     */
    public static boolean isSwitch(String name) {
        return name != null && name.length() > 1 && name.charAt(0) == '\\';
    }

    /** The keyword of the field type for messages, or its code number when it has no keyword. */
    public static String nameOf(int type) {
        String keyword = BidiUtil.keywordOf(type);
        return keyword != null ? keyword : String.valueOf(type);
    }

    /** Whether the field has no result: it is missing or has no separator. */
    public static boolean isEmptyField(ContentNode2 field) {
        return field == null || !field.hasResult();
    }

    /**
     * Whether a field of the type has a result, and so a separator between code and result:
     * 0 never (the entry fields TC and TA, and PRIVATE, only carry data in their code); 1 the
     * result may be absent (fields that act rather than show text: SET, ASK, the mail merge
     * record fields, PRINT, the buttons, FORMCHECKBOX, ADDIN, ADVANCE), so a reader keeps what
     * the file has; 2 the field always shows a result, and a reader adds a missing separator.
     */
    public static int getSeparatorType(int type) {
        switch (type) {
        case 9: // TC
        case 74: // TA
        case 77: // PRIVATE
            return 0;
        case 6: // SET
        case 38: // ASK
        case 40: // DATA
        case 41: // NEXT
        case 42: // NEXTIF
        case 43: // SKIPIF
        case 48: // PRINT
        case 50: // GOTOBUTTON
        case 51: // MACROBUTTON
        case 71: // FORMCHECKBOX
        case 81: // ADDIN
        case 84: // ADVANCE
            return 1;
        default:
            return 2;
        }
    }
}
