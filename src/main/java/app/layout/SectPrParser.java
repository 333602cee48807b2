/*
 * Builds a document body from the builder's XML reader and closes a section at each sectPr child.
 * It opens a DocumentNode and a SimpleNode, then loops over the children of the element first
 * read. Every child that is not sectPr goes to the style resolver's enter. After the loop, the
 * document node gets the collected source elements, or the outer elements when none were
 * collected, and closeNode is called with 3 and then 2.
 */
package app.layout;

import app.core.StringIndexMap;
import app.core.XmlReader;

public final class SectPrParser {
    public static final StringIndexMap SECT_PR_TOKEN = new StringIndexMap("sectPr");

    public static void parseSection(AbstractDocumentBuilder builder) throws Exception {
        Document2 document = (Document2) builder.getStyles();
        builder.switchNode(new DocumentNode(document));
        builder.switchNode(new SimpleNode(document));
        XmlReader reader = builder.getNumbering();
        // The name read here bounds the loop: children are read while the reader is still inside
        // this element.
        reader.hasNextToken();
        String name = reader.getText();
        while (reader.containsChild(name)) {
            // The map holds only "sectPr", so index 0 means the current element is sectPr and any
            // other result is regular content.
            if (SECT_PR_TOKEN.indexOf(reader.getText()) != 0) {
                ServiceRegistry.getStyleResolver().enter(builder);
                continue;
            }
            // A sectPr closes the current section.
            SimpleNode sectionNode = (SimpleNode) builder.getCurrentNode();
            Node5 lastChild = sectionNode.getLastChild();
            // A non-empty section whose last child is not of type 8 gets one such element appended
            // before it closes. An empty section gets none.
            if (lastChild != null && lastChild.getNodeType() != 8) {
                builder.switchNode(new DocumentElement(sectionNode.getDocument()));
                builder.closeNode(8);
            }
            // Pending nodes are flushed before finishPass so they land in the section being
            // closed.
            builder.flushPendingNodes();
            builder.finishPass(true);
        }
        ((SimpleNode) builder.getCurrentNode()).getDocumentNode()
                .setProperties(builder.sourceElements.getCount() > 0 ? builder.sourceElements : builder.getOuterElements());
        builder.closeNode(3);
        builder.closeNode(2);
    }
}
