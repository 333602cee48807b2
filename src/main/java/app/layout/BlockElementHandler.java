/*
 * Dispatches block-level reader elements. enter looks up the current tag name in a fixed table and
 * hands the element to the matching reader. exit moves one token forward and keeps calling enter
 * while the reader reports a child of that end tag, so unknown elements are walked rather than
 * dropped. When the paragraph case reports a match, enter afterwards starts a new section if the
 * current node has type 3, and otherwise only reports a warning message.
 */
package app.layout;

import app.core.StringIndexMap;
import app.core.XmlReader;

public final class BlockElementHandler extends TraversalListener {
    public ParagraphPropsParser parser;

    public BlockElementHandler(ParagraphPropsParser parser) {
        this.parser = parser;
    }

    /**
     * The position of each name is the case label that enter switches on, so inserting or
     * reordering names here shifts every case after it. For example, "sdt" sits at index 20 and
     * "sectPr" at index 25.
     */
    public static final StringIndexMap BLOCK_TAGS = new StringIndexMap(
        "p",
        "tbl",
        "bookmarkStart",
        "bookmarkEnd",
        "commentRangeStart",
        "commentRangeEnd",
        "permStart",
        "permEnd",
        "moveFromRangeStart",
        "moveFromRangeEnd",
        "moveToRangeStart",
        "moveToRangeEnd",
        "customXmlDelRangeStart",
        "customXmlInsRangeStart",
        "customXmlMoveFromRangeStart",
        "customXmlMoveToRangeStart",
        "customXmlDelRangeEnd",
        "customXmlInsRangeEnd",
        "customXmlMoveFromRangeEnd",
        "customXmlMoveToRangeEnd",
        "sdt",
        "customXml",
        "altChunk",
        "br",
        "pict",
        "sectPr"
    );

    @Override
    public final void enter(AbstractDocumentBuilder context) throws Exception {
        XmlTokenReader reader = context.getNumbering();
        boolean finishParagraph = false;
        switch (BLOCK_TAGS.indexOf(reader.getText())) {
            case 0:
                finishParagraph = parser.matches(context);
                break;
            case 1:
                BlockParser.parseDocument(context);
                break;
            case 2:
                CounterHandler.incrementCounter(context);
                break;
            case 3:
                CounterHandler.resetCounter(context);
                break;
            case 4:
                CommentReader.addCommentRangeEnd(context);
                break;
            case 5:
                CommentReader.addCommentRangeStart(context);
                break;
            case 6:
                BookmarkReader.readRangeAnnotation(context);
                break;
            case 7:
                BookmarkReader.readBookmarkStart(context);
                break;
            case 8:
                RevisionReader.readTableRun(context, true);
                break;
            case 9:
                RevisionReader.readRunBody(context, true);
                break;
            case 10:
                RevisionReader.readTableRun(context, false);
                break;
            case 11:
                RevisionReader.readRunBody(context, false);
                break;
            case 12:
            case 13:
                RevisionReader.readDelRangeStart(context);
                break;
            case 14:
            case 15:
                RevisionReader.readMoveFromRangeStart(context);
                break;
            case 16:
            case 17:
            case 18:
            case 19:
                RevisionReader.clearCurrent(context);
                break;
            case 20:
                ServiceLocator.newBlockLayoutDefault().parseSdt(context);
                break;
            case 21:
                ServiceLocator.newBlockPainterDefault().process(context);
                break;
            case 22:
                AltChunkReader.readAltChunk(context);
                break;
            case 23:
                // A br found at block level becomes a break character that is appended straight to
                // the reader's text buffer, using fresh default text properties.
                reader.getTextBuffer().append(
                    AbstractRunReader.readBreakChar(reader, new TextProperties2()));
                break;
            case 24:
                var r = new TextRun6(context.getStyles());
                var node = context.getCurrentNode();
                boolean pushedNode = false;
                // The run is created only to test whether the current node can hold it. If it
                // cannot, a new DocumentElement is pushed as the container while the run element
                // is read, and it is closed again afterwards with closeNode(8).
                if (!node.canContain(r)) {
                    var par = new DocumentElement(context.getStyles());
                    context.switchNode(par);
                    pushedNode = true;
                }
                ServiceLocator.getLayoutContext().readRunElement(context, new TextProperties2());
                if (pushedNode) {
                    context.closeNode(8);
                }
                break;
            case 25:
                // A section-properties element ends the pass with finishPass(false) instead of
                // being read as content.
                context.finishPass(false);
                break;
            default:
                // Unrecognised tags, where indexOf falls outside 0 to 25, go to exit so that known
                // elements nested inside them are still handled.
                this.exit(context);
                break;
        }
        if (finishParagraph) {
            var container = context.getCurrentNode();
            if (container.getNodeType() == 3) {
                context.beginSection();
            } else {
                context.reportMessage(
                    "Unexpected section break, ignored.");
            }
        }
    }

    @Override
    public final void exit(AbstractDocumentBuilder context) throws Exception {
        XmlReader reader = context.getNumbering();
        reader.hasNextToken();
        String endTagName = reader.getText();
        // Each child goes back through enter, which can call exit again for unknown tags, so the
        // recursion depth follows the nesting depth of the XML.
        while (reader.containsChild(endTagName)) {
            this.enter(context);
        }
    }
}
