/*
 * Reads a paragraph into a new DocumentElement. Each accepted child is sent by tag to the
 * property, list, range, break, nested paragraph or table readers, or else to the fallback
 * handler. Nested paragraphs and tables are built under a throwaway node and handed on as leading
 * nodes, and the paragraph is closed with code 8. The return value reports whether any
 * paragraph-property read succeeded.
 */
package app.layout;

import app.core.StringIndexMap;
import app.core.XmlReader;

public final class ParagraphHandler extends ContentMatcher {
    public AnnotationHandler runHandler;
    public InlineContentReader fallbackHandler;
    /**
     * Tag positions here are the case labels in matches, so reordering the names changes the
     * dispatch.
     */
    public static final StringIndexMap PARAGRAPH_TAGS = new StringIndexMap("pPr", "listPr",
            "permStart", "permEnd", "br", "p", "tbl");

    public ParagraphHandler(AnnotationHandler runHandler, InlineContentReader fallbackHandler) {
        this.runHandler = runHandler;
        this.fallbackHandler = fallbackHandler;
    }

    @Override
    public final boolean matches(AbstractDocumentBuilder cr) throws Exception {
        DocumentElement section = new DocumentElement(cr.getStyles());
        cr.switchNode(section);
        cr.flushTrailing();
        cr.flushPendingNodes();

        XmlReader children = cr.getNumbering();
        boolean success = false;
        while (children.containsChild("p")) {
            boolean accepted = false;
            XmlTokenReader element = cr.getNumbering();
            // A child is accepted when the builder is not breakable. When it is breakable, only
            // oMathPara or oMath children are accepted, and only while it is overflowing; others
            // are reported with codes 1 and 13 and skipped.
            if (cr.isBreakable()) {
                if (cr.isOverflowing()) {
                    String paraName = cr.getNumbering().getText();
                    if ("oMathPara".equals(paraName) || "oMath".equals(paraName)) {
                        accepted = true;
                    }
                }
            } else {
                accepted = true;
            }
            if (!accepted) {
                String msg = "Violation of i4i's patent #5,787,449. Custom xml will no longer be supported.";
                cr.emitMessage(1, 13, msg);
                continue;
            }

            switch (PARAGRAPH_TAGS.indexOf(element.getText())) {
                case 0:
                    if (this.runHandler.readParagraphProperties(cr, section.getAttributes(), section.getPropertyMap())) {
                        success = true;
                    }
                    break;
                case 1:
                    this.runHandler.readListProperties(element, section.getAttributes());
                    break;
                case 2:
                    BookmarkReader.readRangeAnnotation(cr);
                    break;
                case 3:
                    BookmarkReader.readBookmarkStart(cr);
                    break;
                case 4:
                    TextRun6 breakNode = new TextRun6(cr.getStyles());
                    // The break run's text is the single character returned by readBreakChar.
                    breakNode.setText(Character.toString(AbstractRunReader.readBreakChar(element, breakNode.getRunProperties())));
                    cr.appendNode(breakNode);
                    break;
                case 5:
                case 6:
                    // The current node is saved and replaced by a temporary SimpleNode, so the
                    // nested paragraph or table lands under it; its first child then becomes a
                    // leading node and the saved node is restored.
                    ParentNode out = cr.getCurrentNode();
                    cr.setCurrentNode(new SimpleNode(cr.getStyles()));
                    switch (PARAGRAPH_TAGS.indexOf(cr.getNumbering().getText())) {
                        case 5:
                            matches(cr);
                            break;
                        case 6:
                            TableElementReader.readTable(cr);
                            break;
                        default:
                            throw new IllegalStateException("Unexpected tagName.");
                    }
                    cr.addLeadingNode(cr.getCurrentNode().getFirstChild());
                    cr.setCurrentNode(out);
                    break;
                default:
                    this.fallbackHandler.visitStart(cr);
            }
        }

        ConnectorStyles.applyConnectorEnds((DocumentElement) cr.getCurrentNode());

        if (cr.context != null) {
            // An existing attribute 1000 is kept; only a missing one takes the context's istd.
            if (!section.getAttributes().hasKey(1000)) {
                section.getAttributes().setProperty(1000, cr.context.getIstd());
            }
        }

        cr.closeNode(8);

        return success;
    }
}
