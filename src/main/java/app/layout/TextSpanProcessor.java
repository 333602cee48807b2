/*
 * Writes a text node's content as ODF text markup in one of two modes. In embedded mode it emits
 * style records through PageBreakWriter; in fragment mode it writes spans, compressed spaces, tabs
 * and line breaks, bracketed by tracked-change markers. Two static patterns split the text.
 * wordPattern separates three control characters from runs of other characters, and tokenPattern
 * separates tab, vertical-tab, space runs and other text. The has* helpers read wordPattern's
 * groups.
 */
package app.layout;

import app.core.RegexGroups;
import app.core.RegexMatch;
import app.core.RegexUtils;
import app.core.StringUtils;
import app.core.Text2;
import app.core.TextWriter2;
import java.util.Iterator;

public final class TextSpanProcessor
{
    public static RegexUtils wordPattern;
    public static RegexUtils tokenPattern;
    public OdfDocumentWriter doc;
    public PageBreakWriter textWriter;
    public FrameExporter hyperlinkWriter;
    
    public TextSpanProcessor(final OdfDocumentWriter fileWriter) {
        this.doc = fileWriter;
        this.textWriter = new PageBreakWriter(this.doc);
        this.hyperlinkWriter = new FrameExporter(this.doc);
    }
    
    /**
     * Group 2 is the CHAR_SO alternative of wordPattern.
     */
    public static boolean hasLineBreak(final RegexGroups found) {
        return StringUtils.hasText(found.getGroup(2).getText());
    }
    
    /**
     * Group 1 is the CHAR_FF alternative of wordPattern.
     */
    public static boolean hasTab(final RegexGroups found) {
        return StringUtils.hasText(found.getGroup(1).getText());
    }
    
    /**
     * Group 3 is the CHAR_CR_ALT alternative of wordPattern.
     */
    public static boolean hasSpace(final RegexGroups found) {
        return StringUtils.hasText(found.getGroup(3).getText());
    }
    
    public static boolean hasSpecialToken(final RegexGroups found) {
        return hasLineBreak(found) || hasTab(found) || hasSpace(found);
    }
    
    /**
     * Returns 1 only when the tracked-change writer reports the node as already handled; every
     * other path returns 0.
     */
    public final int writeText(final StructuredNode node) throws Exception {
        final String text = node.getText();
        final boolean hasNonPrintableChars = text.indexOf(ControlChars.CHAR_FF) != -1 || text.indexOf(ControlChars.CHAR_SO) != -1 || text.indexOf(ControlChars.CHAR_CR_ALT) != -1;
        final boolean isSetContentMode = Text2.equalsNullSafe(text, ControlChars.CHAR_05);
        final boolean isTrackChangesMode = Text2.equalsNullSafe(text, ControlChars.CHAR_02);
        final boolean replace = text.indexOf(ControlChars.CHAR_VT) != -1 || text.indexOf(ControlChars.CHAR_TAB) != -1;
        // Skipped: text exactly CHAR_05 or CHAR_02; text that sanitizes to nothing and holds none
        // of the five special characters; or content mode when the enclosing element is not a
        // simple layout.
        if (isSetContentMode || isTrackChangesMode || (!StringUtils.hasText(this.doc.getXmlWriter().sanitize(text)) && !hasNonPrintableChars && !replace) || (!node.getEnclosingTable().isSimpleLayout() && this.doc.isContentMode())) {
            return 0;
        }
        // The embedded branch needs the span-wrapping conditions, and also needs to be outside a
        // header unless the text has one of the three control characters.
        if (this.doc.isEmbeddedMode() && (!this.doc.isInHeader() || hasNonPrintableChars) && this.shouldWrapSpan(node)) {
            if (!hasNonPrintableChars) {
                this.textWriter.writeTextBoxStyle(node);
            }
            else {
                final DocumentElement paragraph = node.getEnclosingTable();
                // For each piece, a special token not at a boundary emits one paragraph style per
                // kind: (false, true) for group 2, (true, false) for group 1 and (false, false)
                // for group 3. Plain text writes a text box style unless inside a header.
                for (final RegexMatch match : TextSpanProcessor.wordPattern.findAll(node.getText())) {
                    final RegexGroups found = match.getGroups();
                    if (hasSpecialToken(found) && !this.isBoundary(node, match.start())) {
                        if (hasLineBreak(found)) {
                            this.textWriter.writeParagraphStyle(paragraph, false, true);
                        }
                        if (hasTab(found)) {
                            this.textWriter.writeParagraphStyle(paragraph, true, false);
                        }
                        if (hasSpace(found)) {
                            this.textWriter.writeParagraphStyle(paragraph, false, false);
                        }
                    }
                    if (StringUtils.hasText(found.getGroup(4).getText()) && !this.doc.isInHeader()) {
                        this.textWriter.writeTextBoxStyle(node);
                    }
                }
            }
        }
        else if (this.doc.isFragmentMode()) {
            final TrackedChangesWriter trackChangeWriter = new TrackedChangesWriter(this.doc);
            // A handled change returns 1 at once, without startChange or endChange.
            if (trackChangeWriter.writeChange(node)) {
                return 1;
            }
            trackChangeWriter.startChange(node);
            if (!hasNonPrintableChars) {
                this.writeRuns(node);
            }
            else {
                final DocumentElement paragraph = node.getEnclosingTable();
                final DocumentNode contentField = paragraph.getParagraphProps().getOrCreate(true);
                // Each non-empty text piece becomes a TextRun6 under one field created for the
                // paragraph.
                final DocumentElement fld = (DocumentElement)paragraph.cloneNode(false);
                contentField.findChild().appendChild(fld);
                for (final RegexMatch match : TextSpanProcessor.wordPattern.findAll(node.getText())) {
                    // Special tokens not at a boundary are exported through the frame exporter for
                    // the paragraph.
                    if (hasSpecialToken(match.getGroups()) && !this.isBoundary(node, match.start())) {
                        this.hyperlinkWriter.exportNode(paragraph);
                    }
                    final String str = match.getGroups().getGroup(4).getText();
                    if (StringUtils.hasText(str)) {
                        // Each piece of text is written from a deep clone of the node whose text
                        // is replaced by that piece, so the node itself is not modified.
                        final TextRun6 textContent = (TextRun6)node.cloneNode(true);
                        fld.getTableHelper().addNode(textContent);
                        textContent.setText(str);
                        this.writeRuns(textContent);
                    }
                }
            }
            // Closes the change opened by startChange; both runs of text output sit between the
            // two.
            trackChangeWriter.endChange(node);
        }
        return 0;
    }
    
    /**
     * Wraps when the enclosing element is not an inline frame and either there are no headers or
     * no section break is in progress.
     */
    public final boolean shouldWrapSpan(final StructuredNode node) {
        return !FrameExporter.isInlineFrame(node.getEnclosingTable()) && (!this.doc.hasHeaders() || !this.doc.isInSectionBreak());
    }
    
    /**
     * Writes nothing inside a header. Otherwise, if shouldWrapSpan holds, the output is enclosed
     * in one span whose start and end calls must stay paired.
     */
    public final void writeRuns(final StructuredNode textContent) {
        if (this.doc.isInHeader()) {
            return;
        }
        final boolean shouldWrapSpan = this.shouldWrapSpan(textContent);
        if(shouldWrapSpan) {
            this.startSpan();
        }
        final TextWriter2 writer = this.doc.getXmlWriter();
        String text = textContent.getText();
        if (text != null) {
            text = Text2.replaceChar(Text2.replaceChar(text, '\u001e', '\u2011'), '\u001f', '\u00ad');
        }
        final Iterator<RegexMatch> fragments = TextSpanProcessor.tokenPattern.findAll(text).iterator();
        while (fragments.hasNext()) {
            final RegexGroups token = fragments.next().getGroups();
            final String textFragment = token.getGroup(5).getText();
            if (StringUtils.hasText(textFragment)) {
                writer.writeText(textFragment);
            }
            final String spaceText = token.getGroup(3).getText();
            if (StringUtils.hasText(spaceText)) {
                final int spaceCount = spaceText.length();
                if (spaceCount > 0) {
                    // A single space becomes <text:s/>, while longer runs carry a count; three
                    // spaces give <text:s text:c="3"/>.
                    this.doc.getXmlWriter().writeLiteral((spaceCount == 1) ? "<text:s/>" : Text2.format("<text:s text:c=\"{0}\"/>", spaceCount));
                }
            }
            if (StringUtils.hasText(token.getGroup(1).getText())) {
                this.doc.getXmlWriter().writeLiteral("<text:tab/>");
            }
            if (StringUtils.hasText(token.getGroup(2).getText())) {
                writer.writeLiteral("<text:line-break/>");
            }
        }
        if (shouldWrapSpan) {
            this.endSpan();
        }
    }
    
    /**
     * Reads the ruby field from run property 885. Embedded mode writes a ruby style; fragment mode
     * writes a ruby element with the field result as its base and the instruction as its ruby
     * text, each taking a fresh style name. In any other mode nothing is written.
     */
    public final void writeRuby(final TextRun6 node) {
        final FieldCode2 rubyEffect = (FieldCode2)node.getRunProperties().getLocal(885);
        if (this.doc.isEmbeddedMode()) {
            this.textWriter.writeRubyStyle(node, rubyEffect);
        }
        else if (this.doc.isFragmentMode()) {
            final OdfXmlWriter writer = this.doc.getXmlWriter();
            writer.writeLabeled("text:ruby");
            writer.writeAttribute("text:style-name", this.textWriter.nextRubyName());
            writer.writeLabeled("text:ruby-base");
            writer.writeText(rubyEffect.getResult().toText());
            writer.endElement();
            writer.writeLabeled("text:ruby-text");
            writer.writeAttribute("text:style-name", this.textWriter.nextTextName());
            writer.writeText(rubyEffect.getInstruction().toText());
            writer.endElement();
            this.doc.getXmlWriter().endElement();
        }
    }
    
    /**
     * True at the last character of a node with no next sibling, at the first character of a
     * first child, while the current node is a DataRecord2, or right before a SegmentNode.
     */
    public final boolean isBoundary(final StructuredNode textContent, final int position) {
        return (position == textContent.getText().length() - 1 && textContent.getNextSiblingNode() == null) || (position == 0 && textContent.isFirstChild()) || this.doc.getCurrentNode() instanceof DataRecord2 || textContent.getNextSiblingNode() instanceof SegmentNode;
    }
    
    public final void endSpan() {
        this.doc.getXmlWriter().writeCloseTag("text:span");
    }
    
    /**
     * Each span takes a new style name from the text writer, which also names the text:ruby-text
     * entries.
     */
    public final void startSpan() {
        final OdfXmlWriter writer = this.doc.getXmlWriter();
        writer.writeOpenTag("text:span");
        writer.writeOpenElement("text:style-name", this.textWriter.nextTextName());
    }
    
    static {
        // Alternatives are tried in order. The fourth group matches any run, possibly empty, that
        // excludes the three control characters. In tokenPattern, group 4 is the inner single
        // space and group 5 the plain text.
        TextSpanProcessor.wordPattern = new RegexUtils("(" + ControlChars.CHAR_FF + ")|(" + ControlChars.CHAR_SO + ")|(" + ControlChars.CHAR_CR_ALT + ")|([^" + ControlChars.CHAR_FF + ControlChars.CHAR_SO + ControlChars.CHAR_CR_ALT + "]*)", 0);
        TextSpanProcessor.tokenPattern = new RegexUtils("(" + ControlChars.CHAR_TAB + ")|(" + ControlChars.CHAR_VT + ")|((" + ControlChars.CHAR_SPACE + "){1,})|([^" + ControlChars.CHAR_TAB + ControlChars.CHAR_SPACE + ControlChars.CHAR_VT + "]*)", 0);
    }
}
