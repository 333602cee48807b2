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

    /**
     * Whether the field code names no keyword, so that the field refers to the bookmark of that
     * name (BidiUtil.REF_NO_KEYWORD).
     */
    public static boolean isUnnamed(ContentNode2 field) {
        return field.getType() == BidiUtil.REF_NO_KEYWORD;
    }

    /**
     * Whether the result is a date or time that the field formats in its own language: CREATEDATE,
     * SAVEDATE, PRINTDATE, DATE and TIME (as a "\@" picture switch does for other fields).
     */
    public static boolean isTextField(int type) {
        switch (type) {
        case 21: // CREATEDATE
        case 22: // SAVEDATE
        case 23: // PRINTDATE
        case 31: // DATE
        case 32: // TIME
            return true;
        default:
            return false;
        }
    }

    /**
     * Whether the result is made of whole paragraphs that hold fields of their own: TOC, INDEX,
     * TOA, INCLUDETEXT and DATABASE. Such a result takes its direction from the paragraph
     * format and keeps the fields that follow it together with it.
     */
    public static boolean isStructural(int type) {
        switch (type) {
        case 8: // INDEX
        case 13: // TOC
        case 68: // INCLUDETEXT
        case 73: // TOA
        case 78: // DATABASE
            return true;
        default:
            return false;
        }
    }

    /**
     * Whether the result is built from the fields nested in the code: IF, = and QUOTE. Only the
     * last nested result shows.
     */
    public static boolean isNested(int type) {
        switch (type) {
        case 7: // IF
        case 34: // =
        case 35: // QUOTE
            return true;
        default:
            return false;
        }
    }

    /**
     * How the paragraphs left at the ends of a removed result are joined (RangeRemover join
     * mode): a paragraph result (isStructural) keeps the paragraph of the separator and pulls the
     * rest of the end paragraph into it (2); an inline result pushes the remainder into the
     * following paragraph (1), as a plain range removal does.
     */
    public static int getRemovalMode(ContentNode2 field) {
        return isStructural(field.getType()) ? 2 : 1;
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
