/*
 * A document node carrying an OLE embedding target, stored as the character 0x14 at the given
 * offset; both constructors pass that same character, and visitors reach the node through
 * visitHandleNode.
 */
package app.layout;

public class HandleNode extends AbstractElement {
    public OleEmbedding target;

    public HandleNode(Document3 document, TextProperties2 span, int offset) {
        super(document, '\u0014', span, offset);
        // The short constructor leaves target null, so getHandle may return null.
        target = null;
    }

    @Override
    public boolean accept(DocumentVisitor visitor) throws Exception {
        // The visitor's result decides, through Node5, whether the walk goes on past this node.
        return Node5.isVisitContinue(visitor.visitHandleNode(this));
    }

    public final OleEmbedding getHandle() {
        return target;
    }

    public HandleNode(Document3 document, TextProperties2 span, int offset, OleEmbedding target) {
        super(document, '\u0014', span, offset);
        this.target = target;
    }

    @Override
    public int getNodeType() {
        return 23;
    }
}
