/*
 * A span that wraps a Node5 and is paired with another span through onLinked. Its name and row
 * span depend on whether the wrapped node is a NamedElement.
 */
package app.layout;

public final class NamedItemNode extends CodedElement {
    public NamedItemNode otherSpan;
    public Node5 node;

    public NamedItemNode(Node5 node) {
        super(0);
        this.node = node;
    }

    @Override
    public final void onLinked(Span2 s) {
        // The linked span must be a NamedItemNode; any other Span2 throws ClassCastException.
        this.otherSpan = (NamedItemNode)s;
    }

    @Override
    public final Span2 createCopy() throws Exception {
        // The copy wraps the same node and takes this span's style, but starts with no otherSpan
        // link.
        NamedItemNode copy = new NamedItemNode(this.node);
        this.copyStyleTo(copy);
        return copy;
    }

    public final String getItemName() {
        // The NamedElement name is used when there is one; otherwise the node must be a NamedNode.
        return this.asNamedItem() != null ? this.asNamedItem().getName() : (this.node instanceof NamedNode ? (NamedNode)this.node : null).getName();
    }

    public final NamedElement asNamedItem() {
        return this.node instanceof NamedElement ? (NamedElement)this.node : null;
    }

    public final Node5 getNode() {
        return this.node;
    }

    @Override
    public final Span2 getOtherSpan() {
        return this.otherSpan;
    }

    @Override
    public final int getRowSpan() {
        // 2 when the node is a NamedElement, 3 otherwise.
        return this.asNamedItem() != null ? 2 : 3;
    }

    @Override
    public final boolean isHidden() {
        return true;
    }

    @Override
    public final int getWeight() {
        return 0;
    }
}
