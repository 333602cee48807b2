/*
 * Writes XML through an XmlStreamWriter while tracking open elements in depth and, in inline mode
 * (writer mode 1), the indent level. Each writeLabeled opens an element and must be matched by one
 * of the endLevel variants; writeStatement does both around a text value. pendingBreak defers a
 * line break and indent until the next start tag, comment or end tag. Text and attribute values
 * pass through sanitize, which drops code points XML forbids, and static helpers check and escape
 * XML names.
 */
package app.core;

import java.util.Iterator;

public class TextWriter2 implements TextSink {
    public int depth;
    public XmlStreamWriter writer;
    public boolean pendingBreak;
    public StringBuilder buffer;
    public int indentLevel;

    public TextWriter2(OutputPosition stream, StringEncoder encoding, boolean indent) throws Exception {
        // UTF-7 byte order mark "+/v8-"
        byte[] sig = new byte[]{
                (byte) 43,
                (byte) 47,
                (byte) 118,
                (byte) 56,
                (byte) 45};
        // When code page 65000 has an empty preamble, the signature is written by hand before the
        // writer is created.
        if (encoding.getCodePage() == 65000) {
            encoding.getDecoder();
            if (encoding.getPreamble().length == 0) {
                stream.write(sig, 0, 5);
            }
        }
        this.writer = XmlUtils2.createReader(stream, encoding);
        this.buffer = new StringBuilder(2048);
        // indent switches the writer to mode 1, which isInline treats as indented output.
        if (indent) {
            this.writer.setMode(1);
            this.writer.setSingleIndent();
            this.writer.setTabIndent();
        }
    }

    /**
     * Maps each name to a form usable as an XML id (XmlUtils.sanitizeXmlName); null when there are
     * no names, which writers treat as "no mapping".
     */
    public static StringKeyMap<String> createNameMap(TypedCollection<String> names) {
        if (names == null) {
            return null;
        }
        StringKeyMap<String> map = new StringKeyMap<String>();
        for (String name : names) {
            map.put(name, XmlUtils.sanitizeXmlName(name));
        }
        return map;
    }

    public TextWriter2(OutputPosition output, boolean indent) throws Exception {
        this(output, StringEncoder.getDefault(), indent);
    }

    public void finish() {
        // Closes every open level without a line break, then one more end element, before
        // flushing.
        while (this.depth > 0) {
            this.endLevel(false);
        }
        this.writer.writeEndElement();
        this.writer.flush();
    }

    public final void flushWriter() {
        this.writer.flush();
    }

    public final void writeLiteral(String name) {
        this.writeString(name, false);
    }

    public final void writeStream(OutputPosition stream) throws Exception {
        ByteBuffer2 buffer = ComponentLocator.locate(stream, ByteBuffer2.class);
        if (buffer != null) {
            // Only the first getLength bytes are encoded, whether they come from the located
            // ByteBuffer2 or from StreamUtils2.toByteArray.
            this.writeBytes(buffer.toArray(), (int) stream.getLength());
        } else {
            this.writeBytes(StreamUtils2.toByteArray(stream), (int) stream.getLength());
        }
    }

    public final void addLink(String name, String target, String next) {
        this.writer.writeStartElementNs(name, target, next);
    }

    public void onLevelEnd() {
    }

    public void afterWrite(String tag) {
    }

    public final void writeLines(LineReader lineReader, boolean highlightFirst) throws Exception {
        if (lineReader.getLength() == -1) {
            return;
        }
        if (highlightFirst) {
            // The indent is the indent char repeated indentSize * indentLevel times; with size 2
            // and level 3 that is 6 characters.
            String indent = Text2.repeatChar(this.writer.getIndentChar(), this.writer.getIndentSize() * this.indentLevel);
            boolean indented = false;
            String line = lineReader.readLine();
            while (line != null) {
                // Later lines always start on a fresh indented line; the first does so only in
                // inline mode.
                if (indented || this.isInline()) {
                    this.writer.writeRaw("\r\n");
                    this.writer.writeRaw(indent);
                }
                this.writer.writeRaw(line);
                indented = true;
                line = lineReader.readLine();
            }
            // In inline mode the next tag also goes on a new line, via flushPendingBreak.
            this.pendingBreak = this.isInline();
        } else {
            this.writer.writeRaw(lineReader.readChunk());
        }
    }

    public final void writeName(String message) {
        this.writer.writeName(message);
    }

    /** Writes an XML comment; a pending break goes first, as before a start tag. */
    public final void writeComment(String text) {
        this.flushPendingBreak();
        this.writer.writeComment(text);
    }

    public void beforeWrite(String name) {
    }

    public final void writeReader(OutputPosition reader, boolean tag) throws Exception {
        // Reads with the default encoding whatever encoding the constructor was given.
        ReaderSource readerSource = new ReaderSource(reader, StringEncoder.getDefault());
        this.writeLines(readerSource, tag);
    }

    public void writeLine(String value) {
        this.writer.writeStandalone(true);
        this.writeLabeled(value);
    }

    public final void setMode(boolean inline) {
        this.writer.setMode(inline ? 1 : 0);
    }

    public final void setStandalone(boolean standalone) {
        this.writer.writeStandalone(standalone);
    }

    public final void writeNamed(String indentAttribute, String value) {
        this.writer.writeAttribute(indentAttribute, value);
    }

    public final void writeIfChanged(String value, String condition, String originalValue) {
        // Nothing is written when condition equals originalValue, compared null-safely; e.g. (x,
        // 1, 1) writes nothing while (x, 1, null) writes attribute x with value 1.
        if (Text2.equalsNullSafe(condition, originalValue)) {
            return;
        }
        this.writeAttribute(value, condition);
    }

    public final void writeString(String str, boolean indent) {
        try {
            if (indent) {
                this.writeLines(new StringLineReader(str), true);
            } else {
                this.writer.writeRaw(str);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public final void writeBytes(byte[] contents, int size) {
        // Each base64 chunk goes out as sanitized text followed by a CRLF.
        Base64Chunker base64Chunker = new Base64Chunker(contents, size);
        while (!base64Chunker.isExhausted()) {
            String bytes = base64Chunker.nextChunk();
            this.writeText(bytes);
            this.writer.writeRaw("\r\n");
        }
    }

    public final void flushPendingBreak() {
        if (this.pendingBreak) {
            this.writer.writeRaw("\r\n");
            // Same indent rule as writeLines; the flag is cleared so the break is written once.
            String indent = Text2.repeatChar(this.writer.getIndentChar(), this.writer.getIndentSize() * this.indentLevel);
            this.writer.writeRaw(indent);
            this.pendingBreak = false;
        }
    }

    public final void endBlock() {
        this.endLevel(true);
    }

    public final void endLevel(boolean newLine) {
        // Depth and indent level never drop below 0, so extra end calls can't underflow.
        this.depth = Math.max(this.depth - 1, 0);
        this.onLevelEnd();
        if (this.isInline()) {
            this.indentLevel = Math.max(this.indentLevel - 1, 0);
        }
        // The indent level drops before the pending break is written, so a closing tag sits one
        // level out from its content.
        this.flushPendingBreak();
        if (newLine) {
            // endBlock and endSection close through closeDocument, while endLine, endElement,
            // finish and writeStatement use writeEndAll.
            this.writer.closeDocument();
        } else {
            this.writer.writeEndAll();
        }
    }

    public final void endSection() {
        this.endLevel(true);
    }

    public final void endLine() {
        this.endLevel(false);
    }

    @Override
    public final void endElement() {
        this.endLevel(false);
    }

    @Override
    public final void writeAttribute(String name, String value) {
        this.writer.writeAttribute(name, this.sanitize(value));
    }

    public final boolean isInline() {
        return this.writer.getMode() == 1;
    }

    public final void discard() {
        this.writer.writeDefaultDeclaration();
    }

    public final String sanitize(String input) {
        // Input without a forbidden code point is returned as is.
        if (!TextWriter2.hasInvalidChar(input)) {
            return input;
        }
        // The shared buffer is rebuilt on each call; e.g. a, U+0001, b becomes ab.
        this.buffer.setLength(0);
        for (Integer character : new CodePointIterator(input)) {
            int ch = character.intValue();
            if (!TextWriter2.isXmlChar(ch)) continue;
            Formatter.appendNonNull(this.buffer, Utf16.codePointToString(ch));
        }
        return this.buffer.toString();
    }

    @Override
    public final void writeText(String text) {
        this.writer.writeString(this.sanitize(text));
    }

    public final void writeNormalized(String str) {
        // CRLF collapses to LF first so its CR isn't escaped; lone CRs become _x000D_ and every LF
        // becomes CRLF, so a CR b CRLF c gives a_x000D_b CRLF c.
        String normalized = str.replace("\r\n", "\n").replace("\r", "_x000D_").replace("\n", "\r\n");
        this.writeText(normalized);
    }

    /**
     * Matches XML 1.0 NameStartChar except the colon, so prefixed names fail isValidName.
     */
    public static boolean isNameStart(int value) {
        return value >= 65 && value <= 90 || value == 95 || value >= 97 && value <= 122 || value >= 192 && value <= 214 || value >= 216 && value <= 246 || value >= 248 && value <= 767 || value >= 880 && value <= 893 || value >= 895 && value <= 8191 || value >= 8204 && value <= 8205 || value >= 8304 && value <= 8591 || value >= 11264 && value <= 12271 || value >= 12289 && value <= 55295 || value >= 63744 && value <= 64975 || value >= 65008 && value <= 65533 || value >= 65536 && value <= 983039;
    }

    // Code points allowed in XML character data
    public static boolean isXmlChar(int value) {
        return value == 9 || value == 10 || value == 13 || value >= 32 && value <= 55295 || value >= 57344 && value <= 65533
                || value >= 65536 && value <= 1114111;
    }

    public static boolean isNameChar(int value, boolean first) {
        if (first) {
            return TextWriter2.isNameStart(value);
        }
        // Later characters may also be '-', '.', digits, U+00B7 and the XML combining and
        // connector ranges.
        return TextWriter2.isNameStart(value) || value == 45 || value == 46 || value >= 48 && value <= 57 || value == 183 || value >= 768 && value <= 879 || value >= 8255 && value <= 8256;
    }

    public static boolean isValidName(String s) {
        boolean first;
        // Names without text are invalid; otherwise the first code point must be a start
        // character, so 1a fails and a1 passes.
        if (!StringUtils.hasText(s)) {
            return false;
        }
        first = true;
        for (Integer character : new CodePointIterator(s)) {
            int ch = character.intValue();
            if (!TextWriter2.isNameChar(ch, first)) {
                return false;
            }
            first = false;
        }
        return true;
    }

    public static boolean hasInvalidChar(String str) {
        // Strings without text report no invalid character, so sanitize hands them back unchanged.
        if (!StringUtils.hasText(str)) {
            return false;
        }
        for (Integer character : new CodePointIterator(str)) {
            int ch = character.intValue();
            if (TextWriter2.isXmlChar(ch)) continue;
            return true;
        }
        return false;
    }

    // Maps every invalid name to a unique valid replacement; null when all names are valid
    public static IndexedMap<String> buildValidNameMap(java.util.Collection<String> names) {
        StringBuilder tempBuffer = new StringBuilder(1024);
        Iterator<String> iterator = names.iterator();
        IndexedMap<String> nameMap = null;
        while (iterator.hasNext()) {
            String name = iterator.next();
            if (!TextWriter2.isValidName(name)) {
                if (nameMap == null) {
                    nameMap = new IndexedMap<>(false);
                }
                // Candidates must differ from every input name and every replacement already
                // chosen.
                TextWriter2.appendEscaped(name, tempBuffer);
                String candidate;
                String baseName = candidate = tempBuffer.toString();
                // Tries the escaped base, then base_1 up to base_998; if all are taken the name
                // gets no entry. With names 1a and _a, 1a escapes to _a, which is taken, so it
                // maps to _a_1.
                for (int i = 1; i < 1000; i++) {
                    if (!names.contains(candidate) && !nameMap.containsValue(candidate)) {
                        nameMap.put(name, candidate);
                        break;
                    }
                    candidate = Text2.format("{0}_{1}", baseName, i);
                }
            }
        }
        return nameMap;
    }

    /**
     * Each code point not allowed at its position becomes one underscore, so 1a b becomes _a_b.
     */
    public static void appendEscaped(String str, StringBuilder tempBuffer) {
        boolean first;
        tempBuffer.setLength(0);
        if (!StringUtils.hasText(str)) {
            return;
        }
        first = true;
        String underscore = Text2.repeatChar('_', 1);
        for (Integer character : new CodePointIterator(str)) {
            int cp = character.intValue();
            String s = TextWriter2.isNameChar(cp, first) ? Utf16.codePointToString(cp) : underscore;
            Formatter.appendNonNull(tempBuffer, s);
            first = false;
        }
    }

    public final void writeSimple(String markup) {
        this.writeStatement(markup, null);
    }

    @Override
    public final void writeLabeled(String attrName) {
        // A pending break is written first so the start tag lands on its own indented line.
        this.flushPendingBreak();
        this.beforeWrite(attrName);
        this.writer.writeStartElement(attrName);
        this.afterWrite(attrName);
        // Depth and, in inline mode, indent level rise here and fall in endLevel.
        ++this.depth;
        if (this.isInline()) {
            ++this.indentLevel;
        }
    }

    @Override
    public final void writeDateTime(String end, DateTimeValue str) {
        // Dates with year 1 or less write no element.
        if (str.getYear() > 1) {
            String dateCode = CharUtil.toXmlDateTime(str);
            this.writeStatement(end, dateCode);
        }
    }

    @Override
    public final void writeInt(String expected, int actual) {
        String value = CharUtil.toXmlString(actual);
        this.writeStatement(expected, value);
    }

    @Override
    public final void writeOrdinal(String markup, String num) {
        // Skipped when StringUtils.hasText rejects the text.
        if (StringUtils.hasText(num)) {
            this.writeStatement(markup, num);
        }
    }

    @Override
    public final void writeStatement(String markup, String text) {
        // Opens, fills and closes the element without a trailing line break.
        this.writeLabeled(markup);
        this.writeText(text);
        this.endLevel(false);
    }
}
