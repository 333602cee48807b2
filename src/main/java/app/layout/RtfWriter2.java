package app.layout;

import app.core.ByteBuffer2;
import app.core.StringEncoder;
import app.core.StringUtils;

/**
 * Writes RTF syntax to a text sink: groups, control words with and without parameters, escaped
 * text and hex data. A control word is delimited lazily: the space that ends it is written only
 * when text follows that could be read as part of it. With line wrapping on, a line break is put
 * before a control word once the current line grows past LINE_LIMIT characters.
 */
public final class RtfWriter2 {
    public static final int LINE_LIMIT = 255;

    public TextSink output;
    public boolean wrapLines;
    public StringEncoder codePage = StringEncoder.forCodePage(1252);
    /** A control word was written and the space that may have to end it is still owed. */
    public boolean delimiterPending;
    public int lineLength;
    public int groupDepth;

    public RtfWriter2(TextSink output, boolean wrapLines) {
        this.output = output;
        this.wrapLines = wrapLines;
    }

    public final TextSink getOutput() {
        return this.output;
    }

    /**
     * Output from now on goes to target. Text written before should be flushed first.
     */
    public final void setTarget(TextSink target) {
        this.output = target;
    }

    public final void setCodePage(StringEncoder encoder) {
        this.codePage = encoder;
    }

    public final void flush() throws Exception {
        this.output.flush();
    }

    /**
     * Forgets the owed delimiter and the length of the current line, so the next output starts
     * from a known state. Open groups stay open.
     */
    public final void reset() {
        this.delimiterPending = false;
        this.lineLength = 0;
    }

    // ---- output primitives

    private void writeRaw0(String text) throws Exception {
        this.output.writeText(text);
        this.lineLength += text.length();
    }

    /**
     * Text that must not run into a control word written just before: the owed space comes
     * first.
     */
    private void writeToken(String text) throws Exception {
        if (text.length() == 0) {
            return;
        }
        if (this.delimiterPending) {
            writeRaw0(" ");
        }
        this.delimiterPending = false;
        writeRaw0(text);
    }

    private void writeWord(String word) throws Exception {
        if (this.wrapLines && this.lineLength + word.length() > LINE_LIMIT) {
            newline();
        }
        writeRaw0(word);
        this.delimiterPending = true;
    }

    // ---- groups

    public final void openGroup() throws Exception {
        writeRaw0("{");
        this.delimiterPending = false;
        this.groupDepth++;
    }

    /**
     * Opens a group that starts with the given control word, e.g. "{\info".
     */
    public final void openGroup(String word) throws Exception {
        openGroup();
        writeWord(word);
    }

    public final void openNamedGroup(String word) throws Exception {
        openGroup(word);
    }

    /**
     * Opens an ignorable destination: "{\*" followed by the word.
     */
    public final void writeStarGroup(String word) throws Exception {
        openGroup("\\*" + word);
    }

    public final void closeGroup() throws Exception {
        writeRaw0("}");
        this.delimiterPending = false;
        this.groupDepth--;
    }

    public final void closeBrace() throws Exception {
        closeGroup();
    }

    public final void endGroup() throws Exception {
        closeGroup();
    }

    /**
     * Closes a group that is still open inside the document group, if there is one.
     */
    public final void endGroupIfOpen() throws Exception {
        if (this.groupDepth > 1) {
            closeGroup();
        }
    }

    /**
     * Ends a table entry, such as a color in the color table, with a semicolon.
     */
    public final void endControl() throws Exception {
        writeRaw0(";");
        this.delimiterPending = false;
    }

    // ---- line structure

    public final void newline() throws Exception {
        writeRaw0("\r\n");
        this.lineLength = 0;
        this.delimiterPending = false;
    }

    public final void writeCrLf() throws Exception {
        newline();
    }

    /**
     * Starts a new line when line wrapping is on and the current line is already past the limit.
     */
    public final void breakIfNear() throws Exception {
        if (this.wrapLines && this.lineLength >= LINE_LIMIT) {
            newline();
        }
    }

    public final void writeSpace() throws Exception {
        writeRaw0(" ");
        this.delimiterPending = false;
    }

    // ---- control words

    /**
     * A control word or symbol when it starts with a backslash; any other text, such as the
     * punctuation of a shape property value, is written as it is.
     */
    public final void writeControl(String text) throws Exception {
        if (text == null || text.length() == 0) {
            return;
        }
        if (text.charAt(0) == '\\') {
            writeWord(text);
            if (text.length() == 2 && !Character.isLetter(text.charAt(1))) {
                // A control symbol ends by itself and takes no delimiter.
                this.delimiterPending = false;
            }
        } else {
            writeToken(text);
        }
    }

    public final void writeKeyword(String word) throws Exception {
        writeWord(word);
    }

    /**
     * Writes the word only when it has text; a lookup that found no word gives nothing.
     */
    public final void writeIfValid(String word) throws Exception {
        if (StringUtils.hasText(word)) {
            writeWord(word);
        }
    }

    /**
     * A control word with a numeric parameter, e.g. "\fs24".
     */
    public final void writeControlText(String word, int value) throws Exception {
        writeWord(word + value);
    }

    /**
     * Writes nothing for a null value.
     */
    public final void writeControlText(String word, Integer value) throws Exception {
        if (value != null) {
            writeControlText(word, value.intValue());
        }
    }

    public final void writeInt(String word, int value) throws Exception {
        writeControlText(word, value);
    }

    public final void writeInt(String word, Integer value) throws Exception {
        writeControlText(word, value);
    }

    /**
     * A number written as text, e.g. inside a shape property value.
     */
    public final void writeInt(int value) throws Exception {
        writeToken(Integer.toString(value));
    }

    /**
     * Writes the control word with its parameter unless the value equals the default.
     */
    public final void writeIfChanged(String word, int value, int defaultValue) throws Exception {
        if (value != defaultValue) {
            writeControlText(word, value);
        }
    }

    public final void writeIfChanged(String word, Integer value, int defaultValue) throws Exception {
        if (value != null) {
            writeIfChanged(word, value.intValue(), defaultValue);
        }
    }

    public final void writeIntDefault(String word, int value, int defaultValue) throws Exception {
        writeIfChanged(word, value, defaultValue);
    }

    /**
     * A group holding the word and the value as text, e.g. "{\*\atnref 3}".
     */
    public final void writeGroupText(String word, int value) throws Exception {
        openGroup(word);
        writeInt(value);
        closeGroup();
    }

    public final void writeIntGroup(String word, Integer value) throws Exception {
        if (value != null) {
            writeGroupText(word, value.intValue());
        }
    }

    public final void writeKeywordInt(String word, int value) throws Exception {
        writeControlText(word, value);
    }

    /**
     * The word followed directly by a text parameter, e.g. "\shpfhdr1".
     */
    public final void writePair(String word, String value) throws Exception {
        writeWord(word + (value == null ? "" : value));
    }

    public final void writeValue(String word, String value) throws Exception {
        writePair(word, value);
    }

    /**
     * A preferred width as its unit and value, e.g. "\clftsWidth3\clwWidth2000".
     */
    public final void writeWidth(String widthWord, String typeWord, PreferredWidth width) throws Exception {
        writeControlText(typeWord, width.getType());
        writeControlText(widthWord, width.getValue());
    }

    // ---- flags

    /**
     * Writes the word for true and nothing for false.
     */
    public final void writeBool(String word, boolean value) throws Exception {
        if (value) {
            writeWord(word);
        }
    }

    /**
     * Writes the word for true; false and null give nothing.
     */
    public final void writeBool(String word, Boolean value) throws Exception {
        writeBool(word, value != null && value.booleanValue());
    }

    public final void writeFlag(String word, boolean value) throws Exception {
        writeBool(word, value);
    }

    public final void writeFlag(String word, Boolean value) throws Exception {
        writeBool(word, value);
    }

    public final void writeBoolField(String word, boolean value) throws Exception {
        writeBool(word, value);
    }

    public final void writeBoolField(String word, Boolean value) throws Exception {
        writeBool(word, value);
    }

    public final void writeBoolControl(String word, boolean value) throws Exception {
        writeBool(word, value);
    }

    public final void writeBoolControl(String word, Boolean value) throws Exception {
        writeBool(word, value);
    }

    public final void writeKeywordFlag(String word, boolean value) throws Exception {
        writeBool(word, value);
    }

    /**
     * A toggle property: the word turns it on and the word with parameter 0 turns it off, e.g.
     * "\b" and "\b0".
     */
    public final void writeToggle(String word, boolean value) throws Exception {
        writeWord(value ? word : word + "0");
    }

    public final void writeBoolFlag(String word, boolean value) throws Exception {
        writeToggle(word, value);
    }

    public final void writeOptionalGroup(String word, boolean value) throws Exception {
        writeToggle(word, value);
    }

    /**
     * A property whose parameter is 1 or 0, e.g. "\sbauto1". Null gives nothing.
     */
    public final void writeAutoBool(String word, Boolean value) throws Exception {
        if (value != null) {
            writeControlText(word, value.booleanValue() ? 1 : 0);
        }
    }

    // ---- destinations with text

    /**
     * A group holding the word and the escaped text, e.g. "{\title Report}". Empty text gives
     * nothing.
     */
    public final void writeField(String word, String text) throws Exception {
        writeFieldGroup(word, text, 0);
    }

    public final void writeFieldGroup(String word, String text, int mode) throws Exception {
        if (StringUtils.hasText(text)) {
            openGroup(word);
            writeText(text, mode);
            closeGroup();
        }
    }

    /**
     * Like writeField, with the text ended by a semicolon: "{\*\generator Name;}".
     */
    public final void writeFieldSemi(String word, String text) throws Exception {
        if (StringUtils.hasText(text)) {
            openGroup(word);
            writeText(text, 0);
            endControl();
            closeGroup();
        }
    }

    // ---- text

    public final void writeTextPlain(String text) throws Exception {
        writeText(text, 0);
    }

    public final void writeText(String text) throws Exception {
        writeText(text, 0);
    }

    public final void writeRaw(String text) throws Exception {
        writeControl(text);
    }

    /**
     * Escaped text. Backslashes and braces are escaped; a character the code page holds is
     * written through it, as a hex escape when it is not ASCII; any other character as a Unicode
     * control word with "?" as its fallback. Mode bit 1 keeps to the code page (unmappable
     * characters become "?"), as font names need; mode bit 4 escapes colons, as index entries
     * need.
     */
    public final void writeText(String text, int mode) throws Exception {
        if (text == null || text.length() == 0) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\\' || c == '{' || c == '}') {
                sb.append('\\').append(c);
            } else if (c == ':' && (mode & 4) != 0) {
                sb.append("\\:");
            } else if (c >= 0x20 && c < 0x80) {
                sb.append(c);
            } else if (c < 0x20) {
                appendHexChar(sb, c);
            } else {
                String s = String.valueOf(c);
                byte[] bytes = this.codePage.getBytes(s);
                if (s.equals(this.codePage.getString(bytes))) {
                    for (byte b : bytes) {
                        appendHexChar(sb, (char) (b & 0xFF));
                    }
                } else if ((mode & 1) != 0) {
                    sb.append('?');
                } else {
                    // The Unicode control word takes a signed 16-bit value and one fallback
                    // character.
                    sb.append("\\u").append((int) (short) c).append('?');
                }
            }
        }
        writeToken(sb.toString());
    }

    private static void appendHexChar(StringBuilder sb, char c) {
        sb.append("\\'");
        appendHex(sb, c & 0xFF);
    }

    private static void appendHex(StringBuilder sb, int b) {
        sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
    }

    // ---- hex and binary data

    /**
     * A character as a hex escape, e.g. "\'02".
     */
    public final void writeHexChar(char c) throws Exception {
        StringBuilder sb = new StringBuilder();
        appendHexChar(sb, c);
        writeToken(sb.toString());
    }

    /**
     * One byte as two hex digits.
     */
    public final void writeHexByte(int value) throws Exception {
        StringBuilder sb = new StringBuilder();
        appendHex(sb, value & 0xFF);
        writeToken(sb.toString());
    }

    /**
     * A 16-bit value as four hex digits, low byte first.
     */
    public final void writeShortHex(short value) throws Exception {
        StringBuilder sb = new StringBuilder();
        appendHex(sb, value & 0xFF);
        appendHex(sb, (value >> 8) & 0xFF);
        writeToken(sb.toString());
    }

    /**
     * A 32-bit value as eight hex digits, most significant first.
     */
    public final void writeInt32Hex(int value) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (int shift = 24; shift >= 0; shift -= 8) {
            appendHex(sb, (value >> shift) & 0xFF);
        }
        writeToken(sb.toString());
    }

    public final void writeByteArray(byte[] data) throws Exception {
        writeBytes(data, 0, data.length);
    }

    /**
     * The bytes from start up to (not including) end as hex digits. With line wrapping on, a line
     * break follows every 64 bytes.
     */
    public final void writeBytes(byte[] data, int start, int end) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (int i = start; i < end; i++) {
            appendHex(sb, data[i] & 0xFF);
            if (this.wrapLines && (i - start) % 64 == 63 && i + 1 < end) {
                writeToken(sb.toString());
                sb.setLength(0);
                newline();
            }
        }
        writeToken(sb.toString());
    }

    /**
     * Raw bytes after "\binN ". The text written so far is flushed first, because the bytes go to
     * the sink directly.
     */
    public final void writeBinary(byte[] data) throws Exception {
        writeControlText("\\bin", data.length);
        writeSpace();
        this.output.flush();
        this.output.writeObject(new ByteBuffer2(data));
    }
}
