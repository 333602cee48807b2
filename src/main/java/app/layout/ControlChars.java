package app.layout;

/**
 * Each constant is a one-character string, except CHAR_CRLF. CHAR_LF and CHAR_LINE_BREAK, CHAR_FF
 * and CHAR_PAGE_BREAK, and CHAR_CR and CHAR_CR_ALT hold the same character. The fields are static
 * but not final, so an assignment anywhere changes them for every user. CHAR_CRLF is built once at
 * class initialization from CHAR_CR and CHAR_LF, so those two must stay declared above it, and
 * later changes to them do not reach it.
 */
public class ControlChars
{
    /**
     * Character 0x01, ASCII "SOH", "Start Of Heading".
     */
    public static String CHAR_01 = Character.toString ((char)0x01);

    /**
     * Character 0x02, ASCII "STX", "Start Of Text".
     */
    public static String CHAR_02 = Character.toString ((char)0x02);

    /**
     * Character 0x05, ASCII "ENQ", "Enquire".
     */
    public static String CHAR_05 = Character.toString ((char)0x05);

    /**
     * Character 0x07, ASCII "BEL", "Bell / Beep".
     */
    public static String CHAR_BEL = Character.toString ((char)0x07);

    /**
     * Character 0x09, Tab.
     */
    public static String CHAR_TAB = Character.toString ((char)9);

    /**
     * Character 0x0a, Unix line ending, line wrap.
     */
    public static String CHAR_LF = Character.toString((char)0x0a);

    /**
     * Character 0x0a, Unix line ending, line wrap.
     */
    public static String CHAR_LINE_BREAK = Character.toString((char)0x0a);

    /**
     * Character 0x0b, ASCII "VT", Vertical Tab.
     */
    public static String CHAR_VT = Character.toString ((char)0x0b);

    /**
     * Character 0x0c, ASCII "FF", New Form / Page Break.
     */
    public static String CHAR_FF = Character.toString((char)0x0c);

    /**
     * Character 0x0c, ASCII "FF", New Form / Page Break.
     */
    public static String CHAR_PAGE_BREAK = Character.toString((char)0x0c);

    /**
     * Character 0x0d, carriage return.
     */
    public static String CHAR_CR = Character.toString((char)0x0d);

    /**
     * Character 0x0d, carriage return.
     */
    public static String CHAR_CR_ALT = Character.toString((char)0x0d);

    /**
     * Character 0x0e, ASCII "SO", "Shift Out".
     */
    public static String CHAR_SO = Character.toString ((char)0x0e);

    /**
     * String "\r\n", Windows line ending.
     */
    public static String CHAR_CRLF = CHAR_CR + CHAR_LF;

    /**
     * Character 0x13, "DC3/XOFF", "Device Control 3/Transmission Off".
     */
    public static String CHAR_CONTROL_13 = Character.toString((char)0x13);

    /**
     * Character 0x14, "DC4", "Device Control 4".
     */
    public static String CHAR_CONTROL_14 = Character.toString((char)0x14);

    /**
     * Character 0x15, "NAK", "Negative Acknowledge".
     */
    public static String CHAR_CONTROL_15 = Character.toString((char)0x15);

    /**
     * Less character.
     */
    public static String CHAR_LESS =Character.toString((char)0x3c);

    /**
     * Greater character.
     */
    public static String CHAR_GREATER = Character.toString((char)0x3e);

    /**
     * Character 0x20, Space.
     */
    public static String CHAR_SPACE = Character.toString ((char)0x20);

    /**
     * Character 0xa0, Non-breaking space.
     */
    public static String CHAR_NBSP = Character.toString ((char)0xa0);

    /**
     * Character 0x1e, ASCII "RS", Record Separator.
     */
    public static String CHAR_UNIT_SEP = Character.toString ((char)0x1e);

    /**
     * Character 0x1f, ASCII "US", Unit Separator.
     */
    public static String CHAR_RECORD_SEP = Character.toString ((char)0x1f);

    /**
     * Character 0x2011, Non-breaking Hyphen.
     */
    public static String CHAR_NB_HYPHEN = Character.toString ((char)0x2011);

    /**
     * Character 0x00ad, Soft hyphen.
     */
    public static String CHAR_SOFT_HYPHEN=Character.toString( (char)0x00ad);

    /**
     * Character 0x2002, En Space.
     */
    public static String CHAR_EN_SPACE = Character.toString((char)0x2002);

    /**
     * Separator between a table of contents entry and its page number when the field gives none:
     * a tab.
     */
    public static String SEPARATOR = Character.toString((char)9);

    /**
     * Character 0x00a0, No-break space: text that keeps an otherwise blank run from collapsing.
     */
    public static String PLACEHOLDER_TEXT = Character.toString((char)0x00a0);

    /**
     * Character 0x20, space: the marker left between words where an unlinked field's separators stood.
     */
    public static String WORD_SEPARATOR = Character.toString((char)0x20);

    /**
     * Character 0x02, the note reference mark at the head of a note's text: a content writer hands
     * it on as a special character, where the note's back-link goes.
     */
    public static String SPECIAL_RUN = Character.toString((char)0x02);

    /**
     * Character 0x05, the annotation reference mark: a content writer writes nothing for it, as
     * comments are written from their own nodes.
     */
    public static String SKIPPED_RUN = Character.toString((char)0x05);

    /**
     * The empty text a reusable splitter starts on before it is reset to each run's text.
     */
    public static String DEFAULT_TEXT = "";
}
