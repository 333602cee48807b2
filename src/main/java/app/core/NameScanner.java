package app.core;

/**
 * Character classification for XML names and tokens, plus the position and state of one scan over
 * a char buffer.
 */
public class NameScanner
{
    /**
     * Flags for ASCII characters allowed in tokens.
     */
    public static final byte[] asciiTokenChars = new byte[128];

    /**
     * Flags for 8-bit characters: 1 for name start characters, -1 for other
     * name characters.
     */
    public static final byte[] nameChars = new byte[256];

    /**
     * Flag table: 1 means the character may start a name, -1 means it may only follow the first
     * character, and 0 means it is not allowed in a name.
     */
    static
    {
        nameChars['_'] = 1;

        for (int c = 0; c <= 'Z' - 'A'; ++c)
        {
            nameChars[c + 'A'] = 1;
            nameChars[c + 'a'] = 1;
        }
        // Marks the whole 0xC0-0xFF range as start characters. The two resets below must run after
        // this loop, or the loop would overwrite them.
        for (int c = 0xC0; c < 0x100; ++c)
        {
            nameChars[c] = 1;
        }
        nameChars[0xD7] = 0;
        nameChars[0xF7] = 0;

        // Second: valid name chars:
        nameChars['-'] = -1;
        // '-', '.', 0xB7 and the digits are allowed only after the first character, so they get -1
        // rather than 1.
        nameChars['.'] = -1;
        nameChars[0xB7] = -1;
        for (int c = '0'; c <= '9'; ++c)
        {
            nameChars[c] = -1;
        }
    }

    /**
     * Letters, digits, CR, LF, space and the punctuation listed below are flagged 1. Every other
     * ASCII character stays 0, including tab and the double quote.
     */
    static
    {
        for (int c = 0; c <= 'Z' - 'A'; ++c)
        {
            asciiTokenChars[c + 'A'] = 1;
            asciiTokenChars[c + 'a'] = 1;
        }
        for (int c = '0'; c <= '9'; ++c)
        {
            asciiTokenChars[c] = 1;
        }
        asciiTokenChars['\n'] = 1;
        asciiTokenChars['\r'] = 1;
        asciiTokenChars[' '] = 1;
        asciiTokenChars['-'] = 1;
        asciiTokenChars['\''] = 1;
        asciiTokenChars['('] = 1;
        asciiTokenChars[')'] = 1;
        asciiTokenChars['+'] = 1;
        asciiTokenChars[','] = 1;
        asciiTokenChars['.'] = 1;
        asciiTokenChars['/'] = 1;
        asciiTokenChars[':'] = 1;
        asciiTokenChars['='] = 1;
        asciiTokenChars['?'] = 1;
        asciiTokenChars[';'] = 1;
        asciiTokenChars['!'] = 1;
        asciiTokenChars['*'] = 1;
        asciiTokenChars['#'] = 1;
        asciiTokenChars['@'] = 1;
        asciiTokenChars['$'] = 1;
        asciiTokenChars['_'] = 1;
        asciiTokenChars['%'] = 1;
    }

    /**
     * Input characters.
     */
    public char[] buffer;

    /**
     * Current index within input buffer.
     */
    public int position;

    /**
     * Whether XML 1.1 character rules apply.
     */
    public boolean xml11;

    public int inputEnd;

    public long offset;

    public int line;

    public int lineStart;

    /**
     * line starts at 1 and the other counters at 0. buffer stays null until it is assigned.
     */
    public NameScanner()
    {
        xml11 = false;
        position = 0;
        inputEnd = 0;
        offset = 0L;
        line = 1;
        lineStart = 0;
    }

    /**
     * Checks only from index 1 onward; the first character is never inspected. Returns the index
     * of the first bad character, or -1. An empty or one-character name always gives -1.
     */
    public static final int indexOfInvalidNameTail(String name, boolean supportNamespaces, boolean xml11)
    {
        int len = name.length();
        for (int i = 1; i < len; ++i)
        {
            char c = name.charAt(i);
            if (c <= 'z')
            {
                if (c >= 'a')
                { // lower-case letter
                    continue;
                }
                if (c <= 'Z')
                { // upper-case letter?
                    if (c >= 'A')
                    {
                        continue;
                    }
                    // In the range below 'A', only digits, '.', '-' and a ':' with namespaces off
                    // pass. Anything else returns its index.
                    if (c < '0' || c > '9')
                    { // number?
                        if (c != '.' && c != '-')
                        {
                            // colon is only allowed without namespaces
                            if (c == ':' && !supportNamespaces)
                            {
                                continue;
                            }
                            return i;
                        }
                    }
                    continue;
                }
                if (c == '_')
                { // underscore?
                    continue;
                }
                return i;
            }
            if (xml11 ? XmlChars.is11NameChar(c) : XmlChars.is10NameChar(c))
            {
                continue;
            }
            return i;
        }
        return -1;
    }

    /**
     * Returns 0 if the first character cannot start a name, the index of the first bad character
     * after it, or -1 if the whole name is valid. An empty name also gives -1, so callers must
     * reject empty names themselves.
     */
    public static final int indexOfInvalidName(String name, boolean supportNamespaces, boolean xml11)
    {
        final int len = name.length();

        // Empty name: nothing to report
        if (len <= 0)
        {
            return -1;
        }
        // Then; verify first char:
        {
            char c = name.charAt(0);

            // Between 'Z' and 'a', only '_' is a valid start character.
            if (c <= 'z')
            { // most names are in basic latin (i.e ascii)
                if (c >= 'a')
                {
                    ; // ok
                } else if (c < 'A')
                { // invalid char
                    // ':' may start a name only when namespaces are off. Every other character
                    // below 'A' is rejected here.
                    if (c != ':' || supportNamespaces)
                    {
                        return 0;
                    }
                    ; // ':' is ok
                } else if (c > 'Z' && c != '_')
                {
                    return 0;
                }
            } else if (xml11 ? !XmlChars.is11NameStartChar(c) : !XmlChars.is10NameStartChar(c))
            {
                return 0;
            }
        }

        // Then let's scan rest:
        for (int i = 1; i < len; ++i)
        {
            char c = name.charAt(i);

            if (c <= 'z')
            { // most names are in basic latin (i.e ascii)
                if (c >= 'a')
                {
                    ; // ok; at least for now
                }
                else if (c <= 'Z')
                { // upper-case ok
                    if (c < 'A')
                    {
                        /* Ok; period, dash and digits are ok, but colon (':') only
                         * without namespaces
                         */
                        if (!((c == '.') || (c == '-')
                              || ((c >= '0' && c <= '9'))))
                        {
                            if (c != ':' || supportNamespaces)
                            {
                                return i;
                            }
                        }
                    }
                } else if (c != '_')
                { // underscore allowed:
                    return i;
                }
            } else if (xml11 ? !XmlChars.is11NameChar(c) : !XmlChars.is10NameChar(c))
            {
                return i;
            }
        }
        return -1; // means it's all valid
    }

    /**
     * Applies the same per-character rules as the loop in indexOfInvalidName.
     */
    public static final boolean isNameChar(char ch, boolean supportNamespaces, boolean xml11)
    {
        if (ch <= 'z')
        {
            if (ch >= 'a')
            { // lower-case letters fine
                return true;
            }
            if (ch <= 'Z')
            { // upper-case ok too
                if (ch >= 'A')
                {
                    return true;
                }
                if (ch >= '0' && ch <= '9') // number?
                {
                    return true;
                }
                if (ch == '.' || ch == '-')
                {
                    return true;
                }
                return (ch == ':' && !supportNamespaces);
            }
            return (ch == '_'); // underscore is also included
        }
        // Non-ASCII: defer to the Unicode tables
        return xml11 ? XmlChars.is11NameChar(ch) : XmlChars.is10NameChar(ch);
    }

    /**
     * Digits, '.' and '-' fall below 'A' and are rejected, so they can never start a name.
     */
    public static final boolean isNameStartChar(char ch, boolean supportNamespaces, boolean xml11)
    {
        // most names contain letters so:
        if (ch <= 'z')
        {
            if (ch >= 'a')
            { // lower-case letters fine
                return true;
            }
            if (ch < 'A')
            {
                return (ch == ':' && !supportNamespaces);
            }
            return (ch <= 'Z' || ch == '_');
        }
        // Non-ASCII: defer to the Unicode tables
        return xml11 ? XmlChars.is11NameStartChar(ch) : XmlChars.is10NameStartChar(ch);
    }

    /**
     * Method used to create printable description for a Unicode character
     * (especially for control/non-printable characters)
     */
    public static String describeChar(char c)
    {
        // Control characters are shown only by their code, so a raw control character never
        // appears in the message.
        if (Character.isISOControl(c))
        {
            return "(CTRL-CHAR, code " + (int) c + ")";
        }
        // The hex form is added only above 255.
        if (c > 255)
        {
            return "'" + c + "' (code " + (int) c + " / 0x" + Integer.toHexString(c) + ")";
        }
        return "'" + c + "' (code " + (int) c + ")";
    }

    /**
     * Checks whether the given character may start a name, using the XML
     * version of this scanner. Colons are not accepted.
     */
    public final boolean isNameStart(char c)
    {
        // Uses this scanner's xml11 flag. ':' is always rejected here, whatever the namespace
        // setting.
        if (c <= 'z')
        { // lower-case letters fine:
            if (c >= 'a')
            {
                return true;
            }
            // Also ok with upper-case and underscores
            if (c < 'A')
            {
                return false;
            }
            return c <= 'Z' || (c == '_');
        }
        if (xml11)
        {
            return XmlChars.is11NameStartChar(c);
        }
        return XmlChars.is10NameStartChar(c);
    }

    /**
     * Copies the scan state but not xml11. The buffer array itself is shared, so changes to its
     * contents show through both scanners.
     */
    public final void copyFrom(NameScanner other)
    {
        buffer = other.buffer;
        position = other.position;
        inputEnd = other.inputEnd;
        offset = other.offset;
        line = other.line;
        lineStart = other.lineStart;
    }

    /**
     * Like isNameChar with namespaces on: ':' is never accepted. Uses this scanner's xml11 flag.
     */
    public final boolean isNameCharInstance(char ch)
    {
        /* Some common ranges we can immediately return true for... */
        if (ch <= 'z')
        {
            if (ch >= 'a') // lower-case letters fine
            {
                return true;
            }
            if (ch <= 'Z')
            { // upper-case ok too
                if (ch >= 'A')
                {
                    return true;
                }
                if (ch >= '0' && ch <= '9') // number?
                {
                    return true;
                }
                // period and dash also ok
                return (ch == '.' || ch == '-');
            }
            return (ch == '_');
        }
        // Non-ASCII: defer to the Unicode tables
        return xml11 ? XmlChars.is11NameChar(ch) : XmlChars.is10NameChar(ch);
    }

    /**
     * @param c Character to check
     *
     * @return True if character is a space or a control character below it.
     */
    public static final boolean isWhitespace(char c)
    {
        // Every char up to U+0020 counts, including NUL and all the other controls.
        return (c <= ' ');
    }
}
