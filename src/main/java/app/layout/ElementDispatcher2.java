/*
 * Routes each XML element met while reading a document body to the reader that builds its nodes.
 * visitStart looks the current element name up in elementNames and dispatches by position to
 * static readers, to the service locator's layout objects, or to the three handler fields.
 * visitEnd walks an element's children back through visitStart, so nesting is handled by
 * recursion. SmartTagReader and this class call into each other, and setFieldHandler must be
 * called before any element that uses fieldHandler is read.
 */
package app.layout;

import app.core.PathUtils;
import app.core.StringIndexMap;
import app.core.XmlReader;

public final class ElementDispatcher2 extends NodeVisitor2 {
    /**
     * Positions in this list are the case labels in visitStart. Inserting or reordering a name
     * shifts every later case, so the list and the switch must change together.
     */
    public static final StringIndexMap elementNames = new StringIndexMap("bookmarkStart", "bookmarkEnd", "commentRangeStart", "commentRangeEnd", "permStart", "permEnd", "subDoc", "r", "hyperlink", "smartTag", "del", "ins", "moveFromRangeStart", "moveFromRangeEnd", "moveToRangeStart", "moveToRangeEnd", "moveFrom", "moveTo", "customXmlDelRangeStart", "customXmlInsRangeStart", "customXmlMoveFromRangeStart", "customXmlMoveToRangeStart", "customXmlDelRangeEnd", "customXmlInsRangeEnd", "customXmlMoveFromRangeEnd", "customXmlMoveToRangeEnd", "sdt", "customXml", "oMath", "oMathPara", "altChunk", "numPr", "fldData", "bdo", "dir");
    public RevisionReader fieldHandler;
    public HyperlinkFieldHandler hyperlinkHandler;
    public SmartTagReader smartTagHandler;

    public ElementDispatcher2(HyperlinkFieldHandler hyper, SmartTagReader tag) {
        this.hyperlinkHandler = hyper;
        this.smartTagHandler = tag;
    }

    @Override // app.layout.NodeVisitor2
    public final void visitStart(AbstractDocumentBuilder cr) throws Exception {
        XmlReader qs = cr.getNumbering();
        switch (elementNames.indexOf(qs.getText())) {
            case 0:
                CounterHandler.incrementCounter(cr);
                return;
            case 1:
                CounterHandler.resetCounter(cr);
                return;
            case 2:
                CommentReader.addCommentRangeEnd(cr);
                return;
            case 3:
                CommentReader.addCommentRangeStart(cr);
                return;
            case 4:
                BookmarkReader.readRangeAnnotation(cr);
                return;
            case 5:
                BookmarkReader.readBookmarkStart(cr);
                return;
            case 6:
                // subDoc: the id attribute, empty when missing, is resolved to a name,
                // percent-decoded and resolved against the current document's file name. The
                // result gives the path the FileField points at.
                String id = cr.getNumbering().findAttribute("id", "");
                String base = ((Document2) cr.getStyles()).getFileName();
                String target = PathUtils.decodePercent(cr.resolveName(id));
                cr.appendNode(new FileField(cr.getStyles(), PathUtils.resolveFromBase(base, target)));
                return;
            case 7:
                ServiceLocator.getLayoutContext().readRun(cr);
                return;
            case 8:
                this.hyperlinkHandler.write(cr);
                return;
            case 9:
                this.smartTagHandler.readSmartTag(cr);
                return;
            case 10:
                this.fieldHandler.wrapMoveTo(cr);
                return;
            case 11:
                this.fieldHandler.wrapMoveFrom(cr);
                return;
            case 12:
                RevisionReader.readTableRun(cr, true);
                return;
            case 13:
                RevisionReader.readRunBody(cr, true);
                return;
            case 14:
                RevisionReader.readTableRun(cr, false);
                return;
            case 15:
                RevisionReader.readRunBody(cr, false);
                return;
            case 16:
                this.fieldHandler.wrapInsDel(cr, false);
                return;
            case 17:
                this.fieldHandler.wrapInsDel(cr, true);
                return;
            // The delete and insert range starts share one reader, and so do the two move range
            // starts below.
            case 18:
            case 19:
                RevisionReader.readDelRangeStart(cr);
                return;
            case 20:
            case 21:
                RevisionReader.readMoveFromRangeStart(cr);
                return;
            // Each custom-XML range end, cases 22 to 25, clears the current revision state.
            case 22:
                RevisionReader.clearCurrent(cr);
                return;
            case 23:
            case 24:
            case 25:
                RevisionReader.clearCurrent(cr);
                return;
            case 26:
                ServiceLocator.newInlineLayoutDefault().parseSdt(cr);
                return;
            case 27:
                ServiceLocator.newInlinePainterDefault().process(cr);
                return;
            case 28:
                TrackedChangeHandler.writeDeletion(cr);
                return;
            case 29:
                TrackedChangeHandler.writeInsertion(cr);
                return;
            case 30:
                AltChunkReader.readAltChunk(cr);
                return;
            case 31:
                // numPr is applied only when the current node has type 8, which the cast below
                // relies on. Otherwise the method returns without touching the reader.
                if (cr.getCurrentNode().getNodeType() == 8) {
                    StyleProperties2 p = ((DocumentElement) cr.getCurrentNode()).getAttributes();
                    ServiceLocator.getBoxRegistry().readListLevel(cr, p);
                    return;
                }
                return;
            case 32:
                FieldCharParser.applyFieldData(cr);
                return;
            case 33:
            case 34:
                XmlReader qs2 = cr.getNumbering();
                String uname = qs2.getText();
                // val defaults to ltr, so a missing attribute gives left-to-right. Example: dir
                // with val rtl picks 8235, and bdo with no val picks 8237.
                String dval = qs2.findAttribute("val", "ltr");
                // bidi embedding (dir) or override (bdo) control character, closed by U+202C
                char chr = "dir".equals(uname) ? "ltr".equals(dval) ? (char) 8234 : (char) 8235 : "ltr".equals(dval) ? (char) 8237 : (char) 8238;
                cr.appendNode(new TextRun6(cr.getStyles(), Character.toString(chr), new TextProperties2()));
                // Steps past the start tag and dispatches each child, so the opening and closing
                // control runs enclose all of the element's content.
                qs2.hasNextToken();
                while (qs2.containsChild(uname)) {
                    visitStart(cr);
                }
                cr.appendNode(new TextRun6(cr.getStyles(), Character.toString('\u202c'), new TextProperties2()));
                return;
            default:
                // Names not listed are offered to the layout context as run content. If it
                // declines, visitEnd reads through the element's children instead.
                if (!ServiceLocator.getLayoutContext().readRunElement(cr, new TextProperties2())) {
                    visitEnd(cr);
                    return;
                }
                return;
        }
    }

    @Override // app.layout.NodeVisitor2
    public final void visitEnd(AbstractDocumentBuilder cr) throws Exception {
        XmlReader qs = cr.getNumbering();
        // Moves past the start token and keeps dispatching while the reader reports another child
        // of this element name. Each child goes to visitStart, which may recurse back here.
        qs.hasNextToken();
        String name = qs.getText();
        while (qs.containsChild(name)) {
            visitStart(cr);
        }
    }

    /**
     * Set apart from the constructor. Cases 10, 11, 16 and 17 dereference fieldHandler.
     */
    public final void setFieldHandler(RevisionReader fieldHandler) {
        this.fieldHandler = fieldHandler;
    }
}
