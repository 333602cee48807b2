package app.core;

/**
 * A link in the tagged structure: the ids of the link targets it covers, and its content as
 * children, visited between visitLink and endLink.
 */
public class LinkNode extends CompositeNode {
    public final IntList refIds = new IntList();

    public LinkNode() {
    }

    public final IntList getRefIds() {
        return refIds;
    }

    public final void addRefId(int refId) {
        refIds.add(refId);
    }

    @Override
    public void visit(NodeVisitor visitor) {
        visitor.visitLink(this);
        super.visit(visitor);
        visitor.endLink();
    }
}
