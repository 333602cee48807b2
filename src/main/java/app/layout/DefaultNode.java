package app.layout;

/**
 * The document's Null node (type 36). Detached nodes keep it as their parent, so getDocument2
 * still reaches the document while getParent reports null.
 */
public final class DefaultNode extends Node5 {
    public DefaultNode(Document3 document) {
        // The document itself is the parent; setDocument would ask the document for this node.
        this.parent = document;
    }

    @Override
    public boolean accept(DocumentVisitor visitor) {
        // It holds nothing to visit, so a traversal always goes on past it.
        return true;
    }

    @Override
    public int getNodeType() {
        return 36;
    }
}
