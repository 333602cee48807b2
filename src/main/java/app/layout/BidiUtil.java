package app.layout;

import java.util.HashMap;

/**
 * Field helpers: the field type codes of the field keywords (the MS-DOC field types: 3 REF,
 * 13 TOC, 37 PAGEREF, 59 MERGEFIELD, 88 HYPERLINK ...), the general formatting switches, and the
 * lookup of the bookmark a field refers to.
 */
public final class BidiUtil {

    /** A field code that names no keyword is a reference to a bookmark of that name. */
    public static final int REF_NO_KEYWORD = 2;

    private static final HashMap<String, Integer> FIELD_TYPES = new HashMap<String, Integer>();

    private static final HashMap<Integer, String> KEYWORDS = new HashMap<Integer, String>();

    static {
        add(3, "REF");
        add(4, "XE");
        add(6, "SET");
        add(7, "IF");
        add(8, "INDEX");
        add(9, "TC");
        add(10, "STYLEREF");
        add(12, "SEQ");
        add(13, "TOC");
        add(14, "INFO");
        add(15, "TITLE");
        add(16, "SUBJECT");
        add(17, "AUTHOR");
        add(18, "KEYWORDS");
        add(19, "COMMENTS");
        add(20, "LASTSAVEDBY");
        add(21, "CREATEDATE");
        add(22, "SAVEDATE");
        add(23, "PRINTDATE");
        add(24, "REVNUM");
        add(25, "EDITTIME");
        add(26, "NUMPAGES");
        add(27, "NUMWORDS");
        add(28, "NUMCHARS");
        add(29, "FILENAME");
        add(30, "TEMPLATE");
        add(31, "DATE");
        add(32, "TIME");
        add(33, "PAGE");
        add(34, "=");
        add(35, "QUOTE");
        add(36, "INCLUDE");
        add(37, "PAGEREF");
        add(38, "ASK");
        add(39, "FILLIN");
        add(40, "DATA");
        add(41, "NEXT");
        add(42, "NEXTIF");
        add(43, "SKIPIF");
        add(44, "MERGEREC");
        add(45, "DDE");
        add(46, "DDEAUTO");
        add(47, "GLOSSARY");
        add(48, "PRINT");
        add(49, "EQ");
        add(50, "GOTOBUTTON");
        add(51, "MACROBUTTON");
        add(52, "AUTONUMOUT");
        add(53, "AUTONUMLGL");
        add(54, "AUTONUM");
        add(55, "IMPORT");
        add(56, "LINK");
        add(57, "SYMBOL");
        add(58, "EMBED");
        add(59, "MERGEFIELD");
        add(60, "USERNAME");
        add(61, "USERINITIALS");
        add(62, "USERADDRESS");
        add(63, "BARCODE");
        add(64, "DOCVARIABLE");
        add(65, "SECTION");
        add(66, "SECTIONPAGES");
        add(67, "INCLUDEPICTURE");
        add(68, "INCLUDETEXT");
        add(69, "FILESIZE");
        add(70, "FORMTEXT");
        add(71, "FORMCHECKBOX");
        add(72, "NOTEREF");
        add(73, "TOA");
        add(74, "TA");
        add(75, "MERGESEQ");
        add(77, "PRIVATE");
        add(78, "DATABASE");
        add(79, "AUTOTEXT");
        add(80, "COMPARE");
        add(81, "ADDIN");
        add(82, "SUBSCRIBER");
        add(83, "FORMDROPDOWN");
        add(84, "ADVANCE");
        add(85, "DOCPROPERTY");
        add(87, "CONTROL");
        add(88, "HYPERLINK");
        add(89, "AUTOTEXTLIST");
        add(90, "LISTNUM");
        add(91, "HTMLCONTROL");
        add(92, "BIDIOUTLINE");
        add(93, "ADDRESSBLOCK");
        add(94, "GREETINGLINE");
        add(95, "SHAPE");
    }

    private BidiUtil() {
    }

    private static void add(int type, String name) {
        FIELD_TYPES.put(name, type);
        KEYWORDS.put(type, name);
    }

    /** The keyword of a field type code, null for a code that has none. */
    static String keywordOf(int type) {
        return KEYWORDS.get(type);
    }

    /** The type code of a field keyword (any case), 0 when the word is no keyword. */
    public static int classifyName(String name) {
        if (name == null) {
            return 0;
        }
        Integer type = FIELD_TYPES.get(name.trim().toUpperCase());
        return type == null ? 0 : type;
    }

    /**
     * The type of a field whose code starts with the word: the keyword's code, 2 for any other
     * word (a bookmark reference), 0 for none.
     */
    public static int typeCode(String name) {
        if (name == null || name.trim().isEmpty()) {
            return 0;
        }
        int type = classifyName(name);
        return type != 0 ? type : REF_NO_KEYWORD;
    }

    /** The type of a field from its whole code: its first word, or = for a formula. */
    public static int fieldTypeOf(String fieldCode) {
        String code = fieldCode == null ? "" : fieldCode.trim();
        if (code.startsWith("=")) {
            return 34;
        }
        int end = 0;
        while (end < code.length() && !Character.isWhitespace(code.charAt(end)) && code.charAt(end) != '\\') {
            end++;
        }
        return typeCode(code.substring(0, end));
    }

    /** The form fields: FORMTEXT, FORMCHECKBOX and FORMDROPDOWN. */
    public static boolean isFormFieldType(int type) {
        return type == 70 || type == 71 || type == 83;
    }

    /**
     * The fields whose result the page layout gives (FieldNode.getResultType): NUMPAGES, PAGE,
     * PAGEREF, SECTION and SECTIONPAGES. They are updated last and again once the pages are laid out.
     */
    public static boolean isSupported(int type) {
        return type == 26 || type == 33 || type == 37 || type == 65 || type == 66;
    }

    /**
     * The field whose result is a picture, INCLUDEPICTURE: an update under \* MERGEFORMAT keeps
     * the old picture's size (ConnectorBinder).
     */
    public static boolean isConnectorType(int type) {
        return type == 67;
    }

    /**
     * The index of the argument that takes the rest of the code as it stands (FieldInstruction
     * reads it in one piece and writes it unquoted), -1 for none: the formula of = and the
     * instructions of EQ are the whole code; the display text of GOTOBUTTON and MACROBUTTON
     * follows their one target argument.
     */
    public static int getMinArgsForType(int type) {
        switch (type) {
        case 34: // =
        case 49: // EQ
            return 0;
        case 50: // GOTOBUTTON
        case 51: // MACROBUTTON
            return 1;
        default:
            return -1;
        }
    }

    /** getMinArgsForType for the type of a whole field code. */
    public static int getMinArgs(String fieldCode) {
        return getMinArgsForType(fieldTypeOf(fieldCode));
    }

    /**
     * Whether a backslash right after the keyword belongs to the argument rather than starting a
     * switch: the fields whose whole code is one argument (= and EQ).
     */
    public static boolean hasArgsForType(int type) {
        return getMinArgsForType(type) == 0;
    }

    /** hasArgsForType for the type of a whole field code. */
    public static boolean hasArgs(String fieldCode) {
        return hasArgsForType(fieldTypeOf(fieldCode));
    }

    /**
     * Whether the field is not evaluated with the others: the fields a later pass updates
     * (getSpecialType: TOC-like 2, page layout 3).
     */
    public static boolean isBidiField(ContentNode2 field) throws Exception {
        return field.getSpecialType() != 0;
    }

    /**
     * The field types a binary file can't hold as a field: the flt is a byte and ends at 95
     * (SHAPE), so the later types (1980, 6301, 6302, 100500) are written without a descriptor.
     */
    public static boolean isInlineField(int type) {
        return type > 95;
    }

    /** Whether the type is one of the keywords of the table above. */
    public static boolean isKnownFieldType(int type) {
        return KEYWORDS.containsKey(type);
    }

    /**
     * Whether the field's data blob in the Data stream is kept as raw bytes: every field but the
     * form fields, whose data is parsed as form field data.
     */
    public static boolean isDataField(int type) {
        return !isFormFieldType(type);
    }

    /**
     * The fields whose result is an object rather than text (EMBED, INCLUDEPICTURE, SHAPE): their
     * result is passed over with their code.
     */
    public static boolean isSpecialFieldType(int type) {
        return type == 58 || type == 67 || type == 95;
    }

    /** isSpecialFieldType for the type of a field marker. */
    public static boolean isSpecialField(AbstractElement marker) {
        return isSpecialFieldType(marker.getLevel());
    }

    /**
     * The fields that have no result, only data in their code (separator type 0: TC, TA,
     * PRIVATE): they add no text.
     */
    public static boolean isHiddenLevel(int type) {
        return FieldTypeNames.getSeparatorType(type) == 0;
    }

    /**
     * The fields whose result is a copy of document text (a bookmark's, REF and the bare
     * bookmark reference, or an included document's, INCLUDETEXT): a backslash there is text.
     */
    public static boolean isEscapeField(int type) {
        return type == REF_NO_KEYWORD || type == 3 || type == 68;
    }

    /**
     * Whether the field's result keeps the formatting of what it is made of: paragraph results
     * (FieldTypeNames.isStructural) and copies of document text (isEscapeField).
     */
    public static boolean hasCustomFormatter(ContentNode2 field) {
        return FieldTypeNames.isStructural(field.getType()) || isEscapeField(field.getType());
    }

    /** The fields whose result is a stored value that doesn't show: SET and ASK. */
    public static boolean isFormattedFieldType(int type) {
        return type == 6 || type == 38;
    }

    /**
     * Whether the range holds nothing but fields: it has a field start and no text run outside
     * the fields it opens, so its text is field results, taken as they are.
     */
    public static boolean isPureCode(NodeRange3 range) {
        if (range == null || range.hasDetached() || range.isEmpty()) {
            return false;
        }
        int depth = 0;
        boolean hasField = false;
        for (Node5 node : range) {
            switch (node.getNodeType()) {
            case 22:
                depth++;
                hasField = true;
                break;
            case 24:
                depth--;
                break;
            case 21:
                if (depth <= 0) {
                    return false;
                }
                break;
            default:
                break;
            }
        }
        return hasField;
    }

    /** The general formatting switches, which every field takes with an argument: \*, \# and \@. */
    public static boolean isFormattingSwitch(String name) {
        return "\\*".equals(name) || isPictureSwitch(name);
    }

    /** The picture switches: \# (numeric) and \@ (date and time). */
    public static boolean isPictureSwitch(String name) {
        return "\\#".equals(name) || "\\@".equals(name);
    }

    /**
     * The bookmark of that name in the document the node lies in (names compare as
     * StringUtils.equalsNormalized does); null when the name is blank or no bookmark has it.
     */
    public static BookmarkRange findBookmark(Node5 node, String name) throws Exception {
        if (node == null || name == null || name.trim().isEmpty()) {
            return null;
        }
        Node5 root = node.getDocument2() != null ? node.getDocument2() : node;
        NamedElement start = BookmarkFinder.findBookmarkEnd(root, name);
        return start == null ? null : start.createNode();
    }

    /** The bookmark of that name in the document of the field. */
    public static BookmarkRange findBookmark(ContentNode2 field, String name) throws Exception {
        return findBookmark(field.getStart(), name);
    }

    public static BookmarkRange lookupBookmark(ContentNode2 field, String name) throws Exception {
        return findBookmark(field, name);
    }

    public static BookmarkRange findRange(ContentNode2 field, String name) throws Exception {
        return findBookmark(field, name);
    }
}
