/*
 * Document node that stores its alignment in the inherited depth, encoded through
 * Parse.encodeAlignment, and decodes it in getAlignment. Visits call the visitor's ShapeStyleNode
 * start and end hooks.
 */
package app.layout;

public class ShapeStyleNode extends BoxElement {
    public ShapeStyleNode(Document3 owner, int alignment) {
        super(owner, Parse.encodeAlignment(alignment));
    }

    @Override
    public boolean accept(DocumentVisitor visitor) throws Exception {
        return acceptVisitor(visitor);
    }

    @Override
    public final int visitEnter(DocumentVisitor visitor) throws Exception {
        return visitor.visitShapeStyleNodeStart(this);
    }

    @Override
    public final int visitDecision(DocumentVisitor visitor) throws Exception {
        return visitor.visitShapeStyleNodeEnd(this);
    }

    public int getAlignment() {
        return Parse.decodeAlignment(super.getDepth());
    }

    /**
     * True only for the decoded alignments 1, 4 and 0.
     */
    public boolean isCentered() {
        return getAlignment() == 1
                || getAlignment() == 4
                || getAlignment() == 0;
    }

    /**
     * Expanding removes all children. Collapsing adds one empty DocumentElement only when there is
     * no last child, so repeated collapses do not add a second.
     */
    public void setExpanded(boolean expand) {
        if (expand) {
            clearChildren();
            return;
        }
        if (!hasLastChild()) {
            appendChild(new DocumentElement(getDocument2()));
        }
    }

    public boolean hasNoChildren() {
        return !hasLastChild();
    }

    @Override
    public int getNodeType() {
        return 4;
    }
}
