package app.layout;

import app.core.CodeStack;
import java.io.ByteArrayOutputStream;
import app.core.OutputPosition;
import app.core.StringIndexMap;
import app.core.StringUtils;

public class RtfTokenizer {

    // ============================================================
    // Fields
    // ============================================================

    public ByteTokenScanner current = new ByteTokenScanner();
    public int defaultFont = 1; public OutputPosition input;
    /**
     * Set by readControlWord when a control word's parameter is followed by CR LF.
     */
    public boolean hasCrLf;
    public CodeStack stack = new CodeStack();
    public ByteTokenScanner saved = new ByteTokenScanner();
    /**
     * Buffer length saved before a control word is read out of plain text. pendingBreak then makes
     * the next readControl rewind over that word.
     */
    public int savedPos;
    public boolean pendingBreak;
    public int groupDepth;
    /**
     * True while skipping. A brace seen then ends the skip and is put back for normal reading.
     */
    public boolean ignorable;
    public static final StringIndexMap UNICODE_SKIP = new StringIndexMap("\\uc", "\\u");

    // ============================================================
    // Constructor
    // ============================================================

    public RtfTokenizer(OutputPosition stream) {
        input = stream;
    }

    // ============================================================
    // Public methods
    // ============================================================

    public static int hexValue(char ch)
    {
        // Any character that is not a hex digit counts as 0.
        if (StringUtils.isHexDigit(ch)) {
            return StringUtils.hexDigitValue(ch);
        }
        return 0;
    }

    public ByteTokenScanner getBuffer() {
        return current;
    }

    public void readCommand() throws Exception
    {
        readControl();
        if (current.isTypeOne())
        {
            switch (UNICODE_SKIP.indexOf(current.readText()))
            {
                case 0:
                {
                    defaultFont= current.readNumber();
                    break;
                }
                case 1:
                {
                    // Skip the stored number of tokens that follow into a separate buffer.
                    if (defaultFont > 0)
                    {
                        var tp = current;
                        current = saved;
                        groupDepth = defaultFont;
                        ignorable = true;
                        while (groupDepth > 0)
                        {
                            readControl();
                        }
                        // reset clears ignorable and any count left over, for example when a brace
                        // cut the skip short.
                        reset();
                        current = tp;
                    }
                    break;
                }
            }
        }
    }

    // Reads on until the brace depth, starting at the given level, drops to zero.
    public final void skipGroup(int i) throws Exception {
        boolean scanning;
        int depth, count, k;
        boolean escaped;
        scanning = true;
        // Example: skipGroup(1) over a{b}c} moves depth through 1, 2, 1 and 0 and stops at the
        // last brace, which closeGroup then handles.
        depth = i;
        count = 0;
        escaped = false;
        while (scanning) {
            k = input.readUnsigned();
            count++;
            // End of input ends the scan with an end-of-input token of kind 5 and no closeGroup
            // call.
            if (k == -1) {
                current.reset(5);
                scanning = false;
                if (count > 0) {
                    escaped = false;
                }
                continue;
            }
            // A backslash marks the next byte as escaped, so \{ and \} leave the depth unchanged.
            if (k == 92) {  
                escaped = true;
                continue;
            }
            if (k == 123) {  
                if (!escaped) {
                    depth++;
                }
                escaped = false;
                continue;
            }
            if (k == 125) {  
                if (!escaped) {
                    depth--;
                }
                escaped = false;
                if (depth == 0) {
                    closeGroup();
                    scanning = false;
                }
                continue;
            }
            escaped = false;
        }
    }

    public final void unread() throws Exception
    {
       // Moves the read position back by one byte.
       input.writeLong(input.getPosition() - 1);
    }

    public final void decrementDepth()
    {
        groupDepth--;
    }

    public final void reset()
    {
        groupDepth = 0; 
        ignorable = false;
    }

    public final void readHexByte() throws Exception
    {
        char ch;
        int b;
        boolean ig;

        // Collects a run of plain text and \'hh escapes into one token of kind 4, dropping CR and
        // LF. It stops before any brace, or any backslash not followed by an apostrophe, and puts
        // those bytes back. While skipping, it also stops once groupDepth reaches 0.
        current.reset(4);
        ig = true;
        while (ig && (!ignorable || groupDepth > 0))
        {
            b = input.readUnsigned();
            if (b == -1)
            {
                reset();
                return;
            }
            if (b == 10 || b == 13)
            {
                continue;
            }
            switch (b)
            {
                case 92:  
                    b = input.readUnsigned();
                    if (b == -1)
                    {
                        reset();
                        return;
                    }
                    if (b != 39)
                    {
                        // Both the backslash and the byte after it go back, so readControl reads
                        // the control word whole.
                        unread();
                        unread();
                        ig = false;
                        break;
                    }
                    ch = (char)input.readUnsigned();
                    b = input.readUnsigned();
                    if (StringUtils.isHexDigit(ch) && StringUtils.isHexDigit((char)b))
                    {
                        // Example: \'e9 gives (14<<4)|9 = 233.
                        b = (StringUtils.hexDigitValue(ch) << 4) | StringUtils.hexDigitValue((char)b);
                    }
                    else
                    {
                        // Each digit that is not hex counts as 0, and any result below 32 is
                        // replaced by an underscore.
                        b = (hexValue(ch) << 4) | hexValue((char)b);
                        if (b < 32 && (b != 10 || b != 13))
                        {
                            b = '_';
                        }
                    }
                    current.writeByte(b);
                    decrementDepth();
                    break;

                case 123:  
                case 125:  
                    unread();
                    ig = false;
                    break;

                default:
                    current.writeByte(b);
                    decrementDepth();
                    break;
            }
        }
    }

    public final void closeGroup() throws Exception {
        // While skipping, the brace is put back and skipping ends, so the brace is processed again
        // as a normal group end.
        if (ignorable) {
            reset();
            unread();
            return;
        }
        current.reset(3);  
        if (stack.size() > 0) {
            defaultFont = stack.pop(); 
        }
    }

    public final void readControl() throws Exception
    {
        int i, length;

        // Moves the input back by the buffer growth since savedPos plus one byte, undoing the
        // control word that the previous call read out of plain text, and clears the escaped flag.
        if (pendingBreak && current.isEscaped())
        {
            length = current.readInt();
            input.writeLong((input.getPosition() - (length - savedPos)) - 1);
            current.setEscaped(false);
        }
        pendingBreak = false; 
        while (true)
        {
            i = input.readUnsigned();
            if (i == -1)
            {
                current.reset(5);  
                reset();
                return;
            }
            if (i == 10 || i == 13)
            {
                continue;
            }
            switch (i)
            {
                case 92:  
                    i = input.readUnsigned();
                    if (i == -1)
                    {
                        current.reset(5);
                        reset();
                        return;
                    }
                    switch (i)
                    { 
                        // A backslash before CR or LF is read as a \par token.
                        case 10: 
                        case 13: 
                            current.reset(1);
                            current.writeString("\\par");
                            decrementDepth();
                            return;

                        // For \' both bytes go back, so readHexByte decodes the escape as part of
                        // a text run.
                        case 39: 
                            unread();
                            unread();
                            readHexByte();
                            return;

                        case 42: 
                        case 45: 
                        case 58: 
                        case 92: 
                        case 95: 
                        case 123:  
                        case 124: 
                        case 125:  
                        case 126:  
                            // Control symbols such as \{, \} and \~ become two-byte tokens of kind
                            // 1 with no parameter.
                            current.reset(1);  
                            current.writeByte(92);
                            current.writeByte(i);
                            decrementDepth();
                            return;

                        default:
                            current.reset(1);  
                            current.writeByte(92);  
                            readControlWord(i);
                            return;
                    }

                case 123:   
                    if (ignorable) {
                        reset();
                        unread();
                        return;
                    }
                    current.reset(2);  
                    stack.push(defaultFont);
                    return;

                case 125: 
                    closeGroup();
                    return;

                default:
                    // The byte goes back. Normally a text run follows, but after a control word
                    // ended by CR LF, with the buffer escaped, the bytes are read as a control
                    // word, and pendingBreak makes the next call rewind.
                    unread();
                    if (hasCrLf && current.isEscaped())
                    {
                        current.clearCache();
                        savedPos = current.readInt();
                        readControlWord(input.readUnsigned());
                        pendingBreak = true;
                        return;
                    }
                    readHexByte();
                    return;
            }
        }
    }

    public final void readControlWord(int i) throws Exception {
        int start;
        StringBuilder sbuilder;
        char ch;
        while (StringUtils.isAsciiLetter(i)) {
            current.writeByte(i);
            i = input.readUnsigned();
        }
        // start marks the end of the letters, so the token length counts only the parameter.
        // Example: \fs-24 followed by a space gives the letters fs, then -24 for a length of 3,
        // and the space is consumed.
        start = current.readInt();
        if (i == 45) {
            current.writeByte(i);
            i = input.readUnsigned();
        }
        hasCrLf = false;
        // Only the byte after the CR is read ahead here and put back. The CR itself is put back
        // after the digit loop.
        if (i == 13) {
            if (input.readUnsigned() == 10) {
                hasCrLf = true;
            }
            unread();
        }
        sbuilder = new StringBuilder();
        while (StringUtils.isDigitCode(i) || (char)i == '.') {   
            sbuilder.append((char)i);
            i = input.readUnsigned();
        }
        if (i != -1) {
            unread();
        }
        if (sbuilder.length() > 0) { 
            String nString = sbuilder.toString();
            // A trailing dot is dropped and put back. Example: for \x12. followed by y, the
            // parameter is 12 and the next read starts at the dot.
            if (nString.endsWith(".")) {
                nString = nString.substring(0, (nString.length() + 0) - 1);
                unread();
            }
            for (int i_path = 0; i_path < nString.length(); i_path++) {
                ch = nString.charAt(i_path);
                current.writeByte((byte)ch & 255);
            }
        }
        current.setTokenLength(current.readInt() - start);
        i = input.readUnsigned();
        // A single space ends a control word and is consumed. Any other byte is left for the next
        // read.
        if (i != 32 && i != -1) {
            unread();
        }
        // \bin is followed by as many raw bytes as its parameter says.
        if ("\\bin".equals(current.readText())) {
            // Example: \bin3 takes the next three bytes as raw data, even if they are braces or
            // backslashes.
            int j = current.readNumber();
            current.setRaw(readRawBytes(j));
        }
        decrementDepth();
    }

    private byte[] readRawBytes(int count) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int n = 0; n < count; n++) {
            int b = input.readUnsigned();
            // Stops early at end of input, so the array can be shorter than count. A count of 0 or
            // less gives an empty array.
            if (b == -1) {
                break;
            }
            out.write(b);
        }
        return out.toByteArray();
    }

}
