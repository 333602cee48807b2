/*
 * Splits a field's character stream into tokens, one token per call to scan, with true meaning a
 * token is ready in currentBuffer. Ordinary text collects in primaryBuffer. A backslash-led switch
 * collects in secondaryBuffer, and a short switch that matches the keyword table ends the token.
 * Quote characters open and close runs (inField), and end markers 5 and 6 bracket quoted regions
 * (inQuote); while either is active, whitespace and backslashes are kept literally. The static
 * helpers build a scanner, take one token and always call execute in a finally block.
 */
package app.layout;

import app.core.CharUtils;
import app.core.ComponentLocator;
import app.core.StringUtils;
import app.core.ThrowingRunnable;

public final class FieldScanner2 implements ThrowingRunnable {
    public ParserInput source;
    public LayoutNode2 listener;
    public NameLookup keywords;

    /**
     * A value of -1 means the position has not been recorded yet; scan fills all three from the
     * first ordinary character it handles.
     */
    public int startIndex = -1;
    public int lineIndex = -1;
    public int columnIndex = -1;

    /**
     * Set once, from the first ordinary character's node, by looking up a StructuredNode through
     * ComponentLocator.
     */
    public StructuredNode fieldType;

    /**
     * Holds the unit where the current quoted run opened. A later quote closes the run only if it
     * sits under the same number of breaks as this unit.
     */
    public NodeCursor3 pendingToken;

    /**
     * Once set, every further scan returns false at once.
     */
    public boolean finished;

    public boolean initialized;
    public boolean preserveSpace;
    public boolean hasContent;
    /**
     * Selects which buffer currentBuffer, getText and getParseResult read from.
     */
    public boolean usingSecond;
    public boolean inField;
    public boolean inQuote;
    public boolean inNested;

    public ParagraphBuilder primaryBuffer = new ParagraphBuilder();
    public ParagraphBuilder secondaryBuffer = new ParagraphBuilder();

    public FieldScanner2(ContentNode2 field, NameLookup keywords) {
        // The field's container becomes the listener whose forced flag follows quoted runs.
        this(new TokenCursor(field, true), field.getContainer(), keywords);
    }

    public FieldScanner2(String text, NameLookup keywords) {
        this(new TextCharSource(text), null, keywords);
    }

    /**
     * A right-to-left run starts inside a quoted region with content already marked, so whitespace
     * and backslashes are appended rather than splitting tokens until an end-6 marker arrives.
     */
    public FieldScanner2(MathTextRun run) {
        this(new TokenCursor(run));
        if (run.isRightToLeft()) {
            this.inQuote = true;
            this.hasContent = true;
        }
    }

    public FieldScanner2(DataRecord2 record, AbstractElement element) {
        this(new TokenCursor(record, element));
    }

    public FieldScanner2(ParserInput source) {
        this(source, null, null);
        // These preset positions do not block recording: initialized stays false, so the first
        // ordinary character overwrites them.
        this.startIndex = 1024;
        this.columnIndex = 1024;
        this.lineIndex = 1024;
    }

    public FieldScanner2(ParserInput source, LayoutNode2 listener, NameLookup keywords) {
        this.source = source;
        this.listener = listener;
        this.keywords = keywords;
    }

    /**
     * Uses the same predicate that scan applies to detect quote characters.
     */
    public static boolean isIdentifierChar(char ch) {
        return StringUtils.isQuoteChar(ch);
    }

    /**
     * Expects exactly one token. No token yields TextSegments.s_empty, and a second token throws
     * IllegalStateException.
     */
    public static TextSegments parseResult(MathTextRun run) {
        FieldScanner2 scanner = new FieldScanner2(run);
        try {
            if (!scanner.scan(false, false)) {
                return TextSegments.s_empty;
            }
            TextSegments result = scanner.currentBuffer().getNodeList();
            if (scanner.scan(false, false)) {
                throw new IllegalStateException();
            }
            return result;
        } finally {
            scanner.execute();
        }
    }

    public static String parseText(MathTextRun run) {
        FieldScanner2 scanner = new FieldScanner2(run);
        try {
            if (!scanner.scan(false, false)) {
                return "";
            }
            String result = scanner.currentBuffer().getText();
            if (scanner.scan(false, false)) {
                throw new IllegalStateException();
            }
            return result;
        } finally {
            scanner.execute();
        }
    }

    /**
     * Unlike parseText, this returns the first token's text without checking whether more tokens
     * follow.
     */
    public static String parseToText(DataRecord2 record, AbstractElement element) {
        FieldScanner2 scanner = new FieldScanner2(record, element);
        try {
            return scanner.scan(false, false) ? scanner.currentBuffer().getText() : "";
        } finally {
            scanner.execute();
        }
    }

    public NodeRange3 toNodes() {
        return currentBuffer().getMarkers();
    }

    public void moveSecondToPrimary() {
        this.primaryBuffer.appendFrom(this.secondaryBuffer);
    }

    public boolean isPreserveSpace() {
        return this.preserveSpace;
    }

    /**
     * Inside a quoted region the mark is stored as a plain character and never ends the token;
     * otherwise it ends the token only if content has already been collected.
     */
    public boolean handleChar(char ch) {
        if (isSuppressed()) {
            this.primaryBuffer.appendCharNode(ch);
            return false;
        }
        return this.hasContent;
    }

    public int getStartIndex() {
        return this.startIndex;
    }

    /**
     * stopAtField chooses the simplified loop below, and nested makes backslashes literal for this
     * call.
     */
    public boolean scan(boolean stopAtField, boolean nested) {
        this.inNested = nested;
        if (this.finished) {
            return false;
        }
        // A switch left in secondaryBuffer by handleKeyword is handed out before any more input is
        // read. For example, "abc\x" first returns "abc" with usingSecond false, and the next call
        // returns "\x" from the secondary buffer.
        if (!this.usingSecond && this.secondaryBuffer.hasContent()) {
            this.usingSecond = true;
            return true;
        }
        // Starting a fresh token clears both buffers and the flags that describe the previous one.
        this.primaryBuffer.reset();
        this.secondaryBuffer.reset();
        this.hasContent = false;
        this.usingSecond = false;
        boolean endField = false;

        // An open quoted run carries its current character into the new token before reading on.
        if (this.inField) {
            appendCurrent();
        }

        // In this mode whitespace before any content is skipped, and whitespace after content
        // waits in wsaBuffer. It joins primaryBuffer only when more non-whitespace follows, so
        // trailing whitespace is dropped. A backslash is treated as starting a switch only at the
        // very first character.
        if (stopAtField) {
            ParagraphBuilder wsaBuffer = new ParagraphBuilder();
            boolean seenContent = false;
            boolean atStart = true;
            while (true) {
                if (this.source.hasLength()) {
                    emitPrimary();
                    break;
                }
                if (!atFieldEnd()) {
                    if (this.source.getEnd() == 0 && CharUtils.isWhitespace(this.source.getChar())) {
                        // Whitespace is buffered only after content has started.
                        if (seenContent) {
                            wsaBuffer.appendChar(this.source);
                        }
                    } else {
                        if (atStart && this.source.getEnd() == 0 && this.source.getChar() == '\\') {
                            startSecond();
                        } else {
                            if (wsaBuffer.hasContent()) {
                                this.primaryBuffer.appendFrom(wsaBuffer);
                            }
                            if (handleKeyword()) {
                                endField = true;
                                break;
                            }
                        }
                        atStart = false;
                        seenContent = true;
                    }
                }
                // Each pass ends with source.isEmpty() before the loop tests source.hasLength()
                // again.
                this.source.isEmpty();
            }
            // Without a keyword stop, everything up to the end of input becomes one final token
            // and the scanner is marked finished.
            if (endField)
                return true;
            this.finished = true;
            moveSecondToPrimary();
            return this.primaryBuffer.hasContent();
        }

        // True right after an unescaped backslash outside quotes, so the next backslash or quote
        // is taken literally.
        boolean escape = false;
        while (!this.source.hasLength()) {
            if (!atFieldEnd()) {
                //region Field Mark Switch
                boolean localStop = false;
                // Code 1 is stored as content. Codes 2 and 3 can end the token through handleChar
                // only when the source is not valid. Code 4 ends a non-empty token outside a
                // quoted run. Codes 5 and 6 toggle inQuote, and code 6 also ends the token outside
                // a run.
                switch (this.source.getEnd()) {
                    case 0:
                        break;
                    case 1:
                        appendCurrent();
                        break;
                    case 2:
                        localStop = !this.source.isValid() && handleChar('\r');
                        break;
                    case 3:
                        localStop = !this.source.isValid() && handleChar('\f');
                        break;
                    case 4:
                        localStop = this.hasContent && !this.inField;
                        break;
                    case 5:
                        this.inQuote = true;
                        break;
                    case 6:
                        this.inQuote = false;
                        if (!this.inField)
                            localStop = true;
                        break;
                    default:
                        throw new IllegalArgumentException();
                }
                //endregion
                if (localStop) {
                    // The pending switch is merged and the start marker applied. The source then
                    // moves past the stopping mark, so the next scan does not stop on it again.
                    moveSecondToPrimary();
                    emitPrimary();
                    this.source.isEmpty();
                    return true;
                }

                //region Field Code Switch
                if (this.source.getEnd() == 0) {
                    // Positions, the space-preserving flag and the field type are captured only
                    // once per scanner, from the first ordinary character.
                    if (!this.initialized) {
                        this.startIndex = this.source.getOffset();
                        this.columnIndex = this.source.getLength();
                        this.lineIndex = this.source.getIndex();
                        this.preserveSpace = this.source.hasNext();
                        this.fieldType = ComponentLocator.find(this.source.getNode(), StructuredNode.class);
                        this.initialized = true;
                    }
                    char ch = this.source.getChar();
                    localStop = false;
                    // Inside a quoted region whitespace is stored. Otherwise it ends a non-empty
                    // token, or is skipped when nothing has been collected.
                    if (CharUtils.isWhitespace(ch)) {
                        if (isSuppressed()) {
                            appendCurrent();
                        } else if (this.hasContent) {
                            moveSecondToPrimary();
                            emitPrimary();
                            localStop = true;
                        }
                    } else if (StringUtils.isQuoteChar(ch)) {
                        NodeCursor3 last = this.pendingToken;
                        // A quote under a different break count than the opening quote's unit is
                        // neither stored nor acted on. With no open run, last is null and the
                        // quote is always handled.
                        boolean unitsDetached = last != null && NodeUtils2.countBreaks(last.getNode()) != NodeUtils2.countBreaks(this.source.getUnit().getNode());
                        if (!unitsDetached) {
                            moveSecondToPrimary();
                            // A quote at the start of a token opens a run: it is stored, inField
                            // is set, and the listener is forced on.
                            if (!this.hasContent) {
                                appendCurrent();
                                this.inField = true;
                                if(this.listener != null)
                                    this.listener.setForced(true);
                                this.pendingToken = this.source.getUnit();
                            } else if(escape || this.inQuote) {
                                appendCurrent();
                            } else {
                                // A closing quote is stored and the run is closed. skipToken then
                                // moves past it and applies the start marker before the token is
                                // returned.
                                if (this.inField) {
                                    appendCurrent();
                                    this.inField = false;
                                    if(this.listener != null)
                                        this.listener.setForced(false);
                                    this.pendingToken = null;
                                    skipToken();
                                } else {
                                    emitPrimary();
                                }
                                localStop = true;
                            }
                        }
                    } else if (ch == '\\') {
                        moveSecondToPrimary();
                        if(escape){
                            appendCurrent();
                        } else if(isSuppressed() || this.inNested) {
                            appendCurrent();
                        } else {
                            if(this.primaryBuffer.hasContent())
                                emitPrimary();
                            startSecond();
                        }
                    } else {
                        // Any other character is appended, and handleKeyword decides whether it
                        // completes a keyword switch.
                        localStop = handleKeyword();
                    }
                    if(localStop)
                        return true;
                    // For input "\\" the first backslash sets escape and the second is stored
                    // literally, which then clears escape, because escape is set only when it was
                    // false.
                    if(this.inQuote || escape || this.source.getChar() != '\\')
                        escape = false;
                    else
                        escape = true;
                } else {
                    moveSecondToPrimary();
                    // For non-ordinary marks, code 4 applies a left marker to whichever buffer is
                    // active, and codes 5 and 6 are stored.
                    switch (this.source.getEnd()) {
                        case 4:
                            (this.secondaryBuffer.hasContent() ? this.secondaryBuffer : this.primaryBuffer).applyLeftMarker(this.source);
                            break;
                        case 5:
                        case 6:
                            appendCurrent();
                            break;
                    }
                }
                //endregion
            }
            this.source.isEmpty();
        }
        // At end of input the start marker is applied, the scanner is finished, and the pending
        // switch is merged. The result is whether anything was collected.
        emitPrimary();
        this.finished = true;
        moveSecondToPrimary();
        return this.primaryBuffer.hasContent();
    }

    /**
     * Scans with the given stop mode, not nested.
     */
    public boolean scanWithStop(boolean stopAtField) {
        return scan(stopAtField, false);
    }

    @Override
    public void execute() {
        try {
            // Runs the ThrowingRunnable found for the source, if any; checked exceptions are
            // wrapped in RuntimeException.
            ThrowingRunnable ip = ComponentLocator.find(this.source, ThrowingRunnable.class);
            if (ip != null) {
                ip.execute();
            }
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Scans without stopping at the field, with the given nesting.
     */
    public boolean scanLoose(boolean nested) {
        return scan(false, nested);
    }

    /**
     * The current character, normally a backslash, becomes the first character of a new switch,
     * and the token is marked non-empty.
     */
    public void startSecond() {
        secondaryBuffer.reset();
        secondaryBuffer.appendChar(source);
        hasContent = true;
    }

    /**
     * The start marker goes to the switch buffer when it holds text, otherwise to primaryBuffer;
     * appendCurrent picks its buffer the same way.
     */
    public void emitPrimary() {
        (!this.secondaryBuffer.hasContent() ? this.primaryBuffer : this.secondaryBuffer).applyStartMarker(this.source);
    }

    public void skipToken() {
        this.source.isEmpty();
        emitPrimary();
    }

    public void appendCurrent() {
        (!this.secondaryBuffer.hasContent() ? this.primaryBuffer : this.secondaryBuffer).appendChar(this.source);
        this.hasContent = true;
    }

    /**
     * The current character is always appended first. With no switch in progress nothing ends. A
     * switch longer than 3 characters is merged into plain text. A switch of up to 3 characters is
     * looked up lowercased, and any indexOf result other than 0 ends the token, with usingSecond
     * chosen so any text before the switch is returned first.
     */
    public boolean handleKeyword() {
        appendCurrent();
        if (!this.secondaryBuffer.hasContent())
            return false;
        if (this.secondaryBuffer.length() > 3)
            moveSecondToPrimary();
        else if (this.keywords != null && this.keywords.indexOf(this.secondaryBuffer.getText().toLowerCase()) != 0) {
            this.usingSecond = !this.primaryBuffer.hasContent();
            skipToken();
            return true;
        }
        return false;
    }

    public int getLineIndex() {
        return this.lineIndex;
    }

    public int getColumnIndex() {
        return this.columnIndex;
    }

    public StructuredNode getFieldType() {
        return this.fieldType;
    }

    public boolean isUsingSecond() {
        return this.usingSecond;
    }

    public TextSegments getParseResult() {
        return currentBuffer().getNodeList();
    }

    public String getText() {
        return currentBuffer().getText();
    }

    public ParagraphBuilder currentBuffer() {
        return !this.usingSecond ? this.primaryBuffer : this.secondaryBuffer;
    }

    public boolean isSuppressed() {
        return this.inField || this.inQuote;
    }

    /**
     * scan does no work at positions where this is true; it only advances past them.
     */
    public boolean atFieldEnd() {
        return this.source.getEnd() == 0 && this.source.isValid();
    }

    public NodeRange3 getUnits() {
        return currentBuffer().getRange();
    }
}
