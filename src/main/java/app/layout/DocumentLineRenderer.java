/*
 * Writes a paragraph's text runs as HTML span elements while tracking the horizontal pen position,
 * measured with layout fonts, so that tabs can become leader-filled spans that reach the next tab
 * stop. setDocument must be called first; it fixes the paragraph and the starting position.
 * writeWords and its wrappers emit one span per word or space run and advance lineOffset by the
 * measured width. renderLine handles a tab: a stop of major kind 0 is filled at once, while kinds
 * 1 and 2 wait in pendingLine until finishPending knows the width of the next text. finish flushes
 * a stop that is still pending.
 */
package app.layout;

import app.core.Formatter;
import app.core.StringUtils;
import app.core.Text2;
import app.core.MathUtil;
import app.core.MathUtils;
import app.core.ComponentLocator;
import app.core.FontUtils;

public final class DocumentLineRenderer {

    public Document3 context;
    public Renderer builder;
    public DirectionState elementWriter;
    public SaveOptions2 options;

    public DocumentElement document;
    public StructuredNode section;
    public int pageNumber;

    /**
     * Tab stops of the current document. renderLine computes them lazily and setDocument drops
     * them; renderLine picks the first stop whose points exceed the pen position.
     */
    public TwipsValue[] lines;
    /**
     * Width written since lineStart; the pen position is always lineStart + lineOffset.
     */
    public double lineOffset;
    public double lineStart;
    /**
     * Passed to ItemRangeUtil.computeItems when lines is next computed; setDocument sets it and
     * reset clears it.
     */
    public boolean needsReset;
    /**
     * A stop of major kind 1 or 2 that waits for the following text, so that its leader length can
     * take that text's width into account; pendingRun supplies the leader's formatting.
     */
    public TwipsValue pendingLine;
    public CharacterFormat2 pendingRun;

    public DocumentLineRenderer(Document3 context, Renderer builder, DirectionState elementWriter, SaveOptions2 options) {
        this.context = context;
        this.builder = builder;
        this.elementWriter = elementWriter;
        this.options = options;
    }

    /**
     * Maps a stop's minor kind to its leader character: 1 gives '.', 2 gives '-', 3 and 4 give
     * '_', 5 gives character code 183, and anything else gives 0. A 0 becomes a space when the
     * style has a nonzero font size or small caps, so such runs still get a leader of no-break
     * spaces through toHtmlChar.
     */
    public static char leaderCharFor(int type, CharacterFormat2 style) {
        char ch;
        switch (type) {
            case 1:
                ch = '.';
                break;
            case 2:
                ch = '-';
                break;
            case 3:
            case 4:
                ch = '_';
                break;
            case 5:
                ch = (char) 183;
                break;
            default:
                ch = 0;
                break;
        }
        if (ch == 0 && (style.getFontSize() != 0 || style.isSmallCaps())) {
            return ' ';
        }
        return ch;
    }

    /**
     * A space becomes the no-break entity so that HTML keeps it; 0 becomes the empty string, which
     * callers read as "no leader".
     */
    public static String toHtmlChar(char ch) {
        return ch == ' '
            ? "&#xa0;"
            : (ch != 0 ? Text2.repeatChar(ch, 1) : "");
    }

    /**
     * Requires document to be set. The font is built from the run's effective font name, its
     * getRightIndent value as the size, and its style flags; every pen-position calculation uses
     * widths from here.
     */
    public final double measureWidth(CharacterFormat2 run, String text) {
        return document.getDocument().getSettings().createLayoutFont(run.getEffectiveFontName(), (float) run.getRightIndent(), run.getStyleFlags())
            .getStringWidth(text);
    }

    /**
     * Emits one span whose tab style covers lineLength. The text font name is passed only when
     * textRun is given and its font differs from the leader's; for example, a Lucida Console
     * leader after an Arial run passes "Arial". Empty content writes one no-break entity and
     * passes no leader run.
     */
    public final void writeLeaderSpan(TwipsValue line, double lineLength, String leaderContent,
                                 CharacterFormat2 leaderRun, CharacterFormat2 textRun) throws Exception {
        NodeBuilder writer = getHtmlWriter();
        writer.pushNode("span", 0);

        String textName = textRun == null || Text2.equalsNullSafe(textRun.getEffectiveFontName(), leaderRun.getEffectiveFontName())
            ? ""
            : textRun.getEffectiveFontName();

        builder.getFormatter().writeTabStyle(line, lineLength,
            Text2.equalsNullSafe(leaderContent, "") ? null : leaderRun, textName);

        writer.addEndTag(Text2.equalsNullSafe(leaderContent, "") ? "&#xa0;" : leaderContent);
        writer.appendText("span");
    }

    public final void writeLeaderChars(TwipsValue line, CharacterFormat2 run, double lineWidth) throws Exception {
        char leaderChar = leaderCharFor(line.getMinor(), run);
        String html = toHtmlChar(leaderChar);

        if (Text2.equalsNullSafe(html, "")) {
            writeLeaderSpan(line, lineWidth, "", run, null);
        } else {
            // The cast requires run's property store to be a StructuredNode.
            CharacterFormat2 consoleFont = createConsoleFont((StructuredNode) run.getPropertyStore());

            String content = "";
            double charWidth = measureWidth(consoleFont, Text2.repeatChar(leaderChar, 1));
            // A NaN width leaves content empty, so writeLeaderSpan falls back to a single no-break
            // entity.
            if (!MathUtil.isNaNValue(charWidth)) {
                // Truncation keeps the leader within lineWidth; for example, a lineWidth of 50
                // with a character width of 6 gives 8 copies.
                int count = (int) MathUtils.truncate(lineWidth / charWidth);
                content = Formatter.prependRepeated(new StringBuilder(), html, count).toString();
            }

            writeLeaderSpan(line, lineWidth, content, consoleFont, run);
        }
    }

    /**
     * Fills a deferred stop now that the following text is known, then clears the stop whatever
     * its kind.
     */
    public final void finishPending(CharacterFormat2 run, String text) throws Exception {
        if (pendingLine == null) {
            return;
        }

        // Empty or null text measures as zero, so run may be null here, as it is in the calls from
        // renderLine and finish.
        double tokenWidth = StringUtils.hasText(text) ? measureWidth(run, text) : 0.0;
        double position = lineStart + lineOffset;
        double leaderLength;

        switch (pendingLine.getMajor()) {
            case 1:
                // Kind 1 centres the text on the stop: with the stop at 200, the pen at 120 and a
                // text width of 30, the leader is 200 − 15 − 120 = 65.
                leaderLength = pendingLine.getPoints() - tokenWidth / 2.0 - position;
                if (leaderLength > 0.0) {
                    writeLeaderChars(pendingLine, pendingRun, leaderLength);
                    lineOffset += leaderLength;
                }
                break;
            case 2:
                // Kind 2 ends the text at the stop: the same numbers give 200 − 30 − 120 = 50.
                // When the text already reaches the stop, the leader is zero or less and nothing
                // is written.
                leaderLength = pendingLine.getPoints() - tokenWidth - position;
                if (leaderLength > 0.0) {
                    writeLeaderChars(pendingLine, pendingRun, leaderLength);
                    lineOffset += leaderLength;
                }
                break;
            default:
                break;
        }

        pendingLine = null;
    }

    public final void advanceOffset(CharacterFormat2 run, String text) {
        // Without a document no position is tracked, which also avoids measureWidth's need for
        // one.
        if (document != null) {
            lineOffset += measureWidth(run, text);
        }
    }

    /**
     * Flushes any pending stop using the no-break space's width, writes the space with import type
     * 1, then advances the pen by the same width.
     */
    public final void writeNonBreakingSpace(CharacterFormat2 run, int direction) throws Exception {
        finishPending(run, ControlChars.CHAR_NBSP);
        writeElement(run, 3, true, direction, 1, "&#xa0;", 1);
        advanceOffset(run, ControlChars.CHAR_NBSP);
    }

    public final void renderLine(CharacterFormat2 baseRun) throws Exception {
        // A stop that is still pending from an earlier tab is closed with empty text before this
        // tab is placed.
        finishPending(null, "");

        boolean handled = false;
        if (document != null) {
            double position = lineStart + lineOffset;
            if (lines == null) {
                // computeItems runs once per document; later tabs reuse the array until
                // setDocument clears it.
                lines = ItemRangeUtil.computeItems(document, needsReset, 1);
            }

            TwipsValue line = null;
            // Stops are checked in array order and the first one past the pen wins; when none is
            // past it, or there is no document, the fallback below runs.
            for (TwipsValue candidate : lines) {
                if (candidate.getPoints() > position) {
                    line = candidate;
                    break;
                }
            }

            if (line != null) {
                pendingLine = null;
                pendingRun = null;

                switch (line.getMajor()) {
                    case 0: {
                        // Kind 0 fills straight to the stop: with the stop at 144 and the pen at
                        // 100, a leader 44 wide is written and the pen moves to 144.
                        double delta = line.getPoints() - position;
                        writeLeaderChars(line, baseRun, delta);
                        lineOffset += delta;
                        handled = true;
                        break;
                    }
                    case 1:
                    case 2:
                        // The leader length depends on the width of the next text, so
                        // finishPending writes it later.
                        pendingLine = line;
                        pendingRun = baseRun;
                        handled = true;
                        break;
                    default:
                        break;
                }
            }
        }

        if (handled) {
            return;
        }

        // The fallback draws a leader only when exactly one stop is cached; otherwise leaderChar
        // stays 0.
        TwipsValue aligned = lines != null && lines.length == 1 ? lines[0] : null;

        char leaderChar = aligned != null ? leaderCharFor(aligned.getMinor(), baseRun) : 0;
        StructuredNode structured = ComponentLocator.locate(baseRun.getPropertyStore(), StructuredNode.class);
        CharacterFormat2 renderRun = baseRun;
        CharacterFormat2 fallbackRun = null;

        // Symbol-font text is drawn with an Arial copy of the node's formatting; the original run
        // becomes the text run whose font name writeLeaderSpan may pass on.
        if (FontUtils.isSymbolFont(baseRun.getEffectiveFontName()) && structured != null) {
            renderRun = new CharacterFormat2(
                (TextProperties2) structured.getRunProperties2().cloneDetached(), structured.getDocument());
            renderRun.setAllFonts("Arial");
            fallbackRun = baseRun;
        }

        if (leaderChar != 0 && structured != null) {
            String value = structured.getText();
            boolean multipleTabs = false;
            for (int i = 0, count = 0; i < value.length(); i++) {
                if (value.charAt(i) == '\t' && ++count > 1) {
                    multipleTabs = true;
                    break;
                }
            }

            // A leader is drawn only when the text holds at most one tab.
            if (!multipleTabs) {
                // The fixed leader width is the measured width of a run of no-break spaces ending
                // in an ordinary space, the same string that is written below when no leader is
                // drawn.
                double innerMargin = measureWidth(baseRun, "\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0 ");
                CharacterFormat2 leaderFormat = createConsoleFont(structured);
                double charWidth = measureWidth(leaderFormat, Text2.repeatChar(leaderChar, 1));
                int count = (int) MathUtils.truncate(innerMargin / charWidth);
                String html = toHtmlChar(leaderChar);
                String leaderHtml = Formatter.prependRepeated(new StringBuilder(), html, count).toString();
                // The span's width is count * charWidth, the width of the whole leader characters
                // that fit, not the full innerMargin.
                writeLeaderSpan(aligned, count * charWidth, leaderHtml, leaderFormat, fallbackRun);
                return;
            }
        }

        // With no usable stop and no leader, the blank string is written as breakable words, using
        // the Arial copy for symbol fonts.
        writeWords(renderRun, "\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0 ", 3, true);
    }

    /**
     * Restarts the pen for a new line. Unlike setDocument, lineStart here is getSpaceAfter alone.
     * lines is kept, so needsReset = false reaches computeItems only if the stops have not been
     * computed since setDocument.
     */
    public final void reset() {
        lineOffset = 0.0;
        pendingLine = null;
        pendingRun = null;
        if (document != null) {
            needsReset = false;
            lineStart = document.getLineBreaker().getSpaceAfter();
        }
    }

    /**
     * Empty text measures zero, so a trailing deferred stop is filled right up to the stop
     * position.
     */
    public final void finish() throws Exception {
        finishPending(null, "");
    }

    /**
     * With preserveSpaces false, the text is remapped through the font resolved for sub-level 3,
     * and word tokens reach writeElement with includeSpaces false.
     */
    public final void writeUnbreakableText(CharacterFormat2 style, String text) throws Exception {
        writeWords(style, text, 3, false);
    }

    /**
     * With preserveSpaces true, there is no remapping and words are written with includeSpaces
     * true.
     */
    public final void writeBreakableText(CharacterFormat2 style, String text) throws Exception {
        writeWords(style, text, 3, true);
    }

    public final void writeText(CharacterFormat2 style, String text, int subLevel) throws Exception {
        writeWords(style, text, subLevel, false);
    }

    /**
     * Writes one span for a token. Type 0 adds no import marker; under preserve-layout, types 1
     * and 2 map to ignore and spaces, and any other type throws. direction is OR-ed with
     * pageNumber before it reaches writeCellStyle.
     */
    public final void writeElement(CharacterFormat2 run, int subLevel, boolean includeSpaces,
                              int direction, int type, String text, int length) throws Exception {
        StyleBuilder3 styles = new StyleBuilder3();

        if (options.isPreserveLayout() && type != 0) {
            DecorationKind preserveValue;
            switch (type) {
                case 1:
                    preserveValue = DecorationKind.ignore;
                    break;
                case 2:
                    preserveValue = DecorationKind.spaces;
                    break;
                default:
                    throw new IllegalStateException("Unknown element import behavior.");
            }
            styles.add(new StringStyleProperty("-aw-import", preserveValue, (byte) 0));
        }

        StructuredNode section = this.section;
        if (section != null) {
            // When the section's run property 780 is an active ItemState, the upright and rotated
            // text styles below are added.
            ItemState tcFitText = (ItemState) section.getRunProperties2().getLocal(780);
            if (tcFitText != null && tcFitText.isActive()) {
                if (options.isEpub()) {
                    styles.addHex("-epub-text-orientation", "upright");
                    styles.addHex("-epub-text-combine-horizontal", "all");
                } else {
                    // Only single-character tokens get upright orientation.
                    if (length == 1) {
                        styles.addHex("text-orientation", "upright");
                        styles.addHex("-webkit-text-orientation", "upright");
                    }
                    styles.addHex("display", "inline-block");
                    ElementList2 angle = new ElementList2(new AngleValue(-90.0D));
                    styles.addCounter("-moz-transform", "rotate", angle);
                    // A −90 degree rotation goes into -moz-transform for every token, but into
                    // transform and -webkit-transform only for tokens longer than one character.
                    if (length > 1) {
                        styles.addCounter("transform", "rotate", angle);
                        styles.addCounter("-webkit-transform", "rotate", angle);
                    }
                }
            }
        }

        NodeBuilder writer = getHtmlWriter();
        writer.pushNode("span", 0);
        builder.getFormatter().writeCellStyle(run, subLevel, direction | pageNumber, styles);
        elementWriter.writeDirectionChange(run, subLevel);

        if (includeSpaces) {
            writer.addEndTag(text);
        } else {
            writer.addComment(text);
        }
        writer.appendText("span");
    }

    /**
     * Emits text as one span per word or space-run token, then advances the pen by the width of
     * the original text.
     */
    public final void writeWords(CharacterFormat2 style, String value, int subLevel, boolean preserveSpaces)
            throws Exception {
        String text = value;
        Text2.isNullOrEmpty(value);
        // A pending stop is closed with this text's width before anything is written, so that
        // centred and right-aligned stops can position the text.
        finishPending(style, value);

        String transformed = text;
        // The remapping uses the font resolved for subLevel; text written with preserveSpaces is
        // left as given.
        if (!preserveSpaces) {
            app.core.FontInfo2 transform = context.getSettings().resolveFont(style.getFontName(subLevel), style.getStyleFlags());
            transformed = transform.mapCodePoints(value);
        }

        // Decided from the last child already written to the current HTML node. It is true when
        // that node has no children, when the last child's element has order 6, or when that
        // element holds one text child ending in a space. It stays false when there is no current
        // node.
        boolean condenseSpaces = false;
        NodeBuilder formatter = getHtmlWriter();
        XmlElement2 node = formatter.getCurrent();
        if (node != null) {
            int childCount = node.getChildren3().getCount();
            if (childCount != 0) {
                TreeNode2 tail = node.getChildren3().getAt(childCount - 1);
                XmlElement2 container = ComponentLocator.locate(tail, XmlElement2.class);
                if (container != null && container.getOrder() == 6) {
                    condenseSpaces = true;
                } else if (container != null && container.getChildren3().getCount() == 1) {
                    String lastText;
                    TreeNode2 child = container.getChildren3().getAt(0);
                    if (child instanceof TextRun5) {
                        lastText = ((TextRun5) child).getText();
                    } else if (child instanceof TextRun2) {
                        lastText = ((TextRun2) child).getText();
                    } else {
                        lastText = "";
                    }
                    condenseSpaces = lastText.endsWith(" ");
                }
            } else {
                condenseSpaces = true;
            }
        }

        WordTokenizer enumerator = new WordTokenizer(transformed, condenseSpaces);
        while (enumerator.next()) {
            String html = "&#xa0;";
            String token = enumerator.getToken();
            int length = token.length();
            int type;
            boolean includeSpaces;
            if (enumerator.isSpaceToken()) {
                // A run of n spaces becomes n−1 no-break entities plus one ordinary space. For
                // example, three spaces give "&#xa0;&#xa0; ".
                if (length != 1) {
                    StringBuilder builder = new StringBuilder(length * 6);
                    for (int index = 0; index < length - 1; index++) {
                        Formatter.appendNonNull(builder, "&#xa0;");
                    }
                    Formatter.appendNonNull(builder, " ");
                    html = builder.toString();
                }
                type = 2;
                includeSpaces = true;
            } else {
                // Word tokens take includeSpaces from preserveSpaces and carry no import marker.
                includeSpaces = preserveSpaces;
                html = token;
                type = 0;
            }

            writeElement(style, subLevel, includeSpaces, 0, type, html, length);
        }

        // The pen advances by the untransformed value, with no-break entities turned back into the
        // character so that each measures as a single space.
        advanceOffset(style, value.contains("&#xa0;") ? value.replace("&#xa0;", ControlChars.CHAR_NBSP) : text);
    }

    public static CharacterFormat2 createConsoleFont(StructuredNode run) {
        // A detached copy of the node's run formatting with every font set to Lucida Console;
        // leaders are measured and drawn in it.
        CharacterFormat2 consoleFont = new CharacterFormat2(
            (TextProperties2) run.getRunProperties2().cloneDetached(), run.getDocument());
        consoleFont.setAllFonts("Lucida Console");
        return consoleFont;
    }

    public final void setPageNumber(int value) {
        // OR-ed into the direction value of every later writeElement call.
        pageNumber = value;
    }

    public final NodeBuilder getHtmlWriter() {
        return builder.getStyle();
    }

    public final void setSection(StructuredNode node) {
        // The section whose run property 780 writeElement checks.
        section = node;
    }

    /**
     * value must not be null unless it is already current. A new element drops the cached stops,
     * sets needsReset, and puts lineStart at the left
     * indent (key 1160) plus the first-line indent (key 1170), as BlockMerger reads them.
     */
    public final void setDocument(DocumentElement value) {
        // Setting the same element again keeps the pen position and the cached stops.
        if (document == value) {
            return;
        }

        document = value;
        lineOffset = 0.0;
        // The starting pen position adds getSpaceBefore to getSpaceAfter.
        lineStart = document.getLineBreaker().getSpaceAfter() + document.getLineBreaker().getSpaceBefore();
        needsReset = true;
        lines = null;
    }
}
