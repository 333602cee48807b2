package app.core;

/**
 * Name character classes of XML 1.0 and XML 1.1 for characters outside ASCII. NameScanner
 * handles ASCII itself and asks here for everything else.
 */
public final class XmlChars
{
    /**
     * XML 1.0 name start characters: letters of the categories Ll, Lu, Lo, Lt and Nl, plus '_'
     * and ':'.
     */
    public static boolean is10NameStartChar(char c)
    {
        if (c == '_' || c == ':')
        {
            return true;
        }
        switch (Character.getType(c))
        {
            case Character.LOWERCASE_LETTER:
            case Character.UPPERCASE_LETTER:
            case Character.OTHER_LETTER:
            case Character.TITLECASE_LETTER:
            case Character.LETTER_NUMBER:
                return true;
            default:
                return false;
        }
    }

    /**
     * XML 1.0 name characters: the start characters plus the categories Mc, Me, Mn, Lm and Nd,
     * '.', '-' and the middle dot.
     */
    public static boolean is10NameChar(char c)
    {
        if (is10NameStartChar(c) || c == '.' || c == '-' || c == '\u00B7')
        {
            return true;
        }
        switch (Character.getType(c))
        {
            case Character.COMBINING_SPACING_MARK:
            case Character.ENCLOSING_MARK:
            case Character.NON_SPACING_MARK:
            case Character.MODIFIER_LETTER:
            case Character.DECIMAL_DIGIT_NUMBER:
                return true;
            default:
                return false;
        }
    }

    /**
     * XML 1.1 name start characters, by range. Surrogates are accepted, since the pair stands for
     * a character in [#x10000-#xEFFFF].
     */
    public static boolean is11NameStartChar(char c)
    {
        if (c < 0x80)
        {
            return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || c == '_' || c == ':';
        }
        return (c >= 0xC0 && c <= 0xD6)
                || (c >= 0xD8 && c <= 0xF6)
                || (c >= 0xF8 && c <= 0x2FF)
                || (c >= 0x370 && c <= 0x37D)
                || (c >= 0x37F && c <= 0x1FFF)
                || (c >= 0x200C && c <= 0x200D)
                || (c >= 0x2070 && c <= 0x218F)
                || (c >= 0x2C00 && c <= 0x2FEF)
                || (c >= 0x3001 && c <= 0xD7FF)
                || (c >= 0xD800 && c <= 0xDFFF)
                || (c >= 0xF900 && c <= 0xFDCF)
                || (c >= 0xFDF0 && c <= 0xFFFD);
    }

    /**
     * XML 1.1 name characters: the start characters plus '-', '.', digits, the middle dot, the
     * combining diacritics and the two tie characters.
     */
    public static boolean is11NameChar(char c)
    {
        return is11NameStartChar(c)
                || c == '-' || c == '.' || (c >= '0' && c <= '9') || c == 0xB7
                || (c >= 0x300 && c <= 0x36F)
                || (c >= 0x203F && c <= 0x2040);
    }
}
