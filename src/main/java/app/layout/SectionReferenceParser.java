/*
 * Parses a header or footer reference element while a document is read. It collects the type and
 * id attributes, parses the referenced part into a new ShapeStyleNode, and registers that node
 * with the layout cache of the current document node. The parser's part stack and in-text-box flag
 * are set around the nested parse and restored after it.
 */
package app.layout;

import app.core.ComponentLocator;
import app.core.StringIndexMap;
import app.core.XmlReader;

public final class SectionReferenceParser
{
    /**
     * Maps attribute names to indexes: type is 0 and id is 1; the loop skips names at any other
     * index.
     */
    public static final StringIndexMap typeIdAttributes;
    
    /**
     * Reads the type and id attributes and parses the part named by id into a ShapeStyleNode. That
     * node is then added to the headers and footers of the enclosing section.
     */
    public static void parseHeaderReference(final AbstractDocumentBuilder abstractDocumentBuilder) throws Exception {
        final DocumentParser documentParser = (DocumentParser)abstractDocumentBuilder;
        final XmlReader numbering = documentParser.getNumbering();
        // Records whether the element is named headerReference; this flag and the type value
        // choose the node's kind through parseBorderStyle.
        final boolean equals = "headerReference".equals(numbering.getText());
        String prefix = null;
        String prefix2 = null;
        // Visits each declared attribute; the last type and id seen win, and either one stays null
        // when it is absent.
        while (numbering.hasDeclaredAttributes()) {
            final int index = SectionReferenceParser.typeIdAttributes.indexOf(numbering.getText());
            if (index != 0) {
                if (index != 1) {
                    continue;
                }
                prefix2 = numbering.getPrefix();
            }
            else {
                prefix = numbering.getPrefix();
            }
        }
        final ShapeStyleNode shapeStyleNode = new ShapeStyleNode(documentParser.getStyles(), EnumValueMapper.parseBorderStyle(prefix, equals));
        // The part named by id is pushed before the nested parse and popped after it, and the
        // in-text-box flag is true only around runWithNode, so later content is read in the
        // enclosing part.
        documentParser.pushPart(prefix2);
        documentParser.setInTextBox(true);
        ServiceLocator.getImageRegistry();
        documentParser.runWithNode(shapeStyleNode);
        shapeStyleNode.setExpanded(false);
        documentParser.setInTextBox(false);
        documentParser.popContext();
        // The node goes to the frame node when the current node is a DocumentElement; otherwise it
        // goes to the current node itself, which must then be a SimpleNode or the cast fails.
        final DocumentElement documentElement = ComponentLocator.asInstance(documentParser.getCurrentNode(), DocumentElement.class);
        SimpleNode simpleNode;
        if (documentElement != null) {
            simpleNode = (SimpleNode)documentElement.getFrameNode();
        }
        else {
            simpleNode = (SimpleNode)documentParser.getCurrentNode();
        }
        simpleNode.getDocumentNode().getLayoutCache().addNode(shapeStyleNode);
    }
    
    static {
        typeIdAttributes = new StringIndexMap(new String[] { "type", "id" });
    }
}
