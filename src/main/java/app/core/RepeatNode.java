/*
 * Holds a repeat count, and when visited, brackets the visit of its children between visitRepeat
 * and endRepeat on the visitor.
 */
package app.core;

public final class RepeatNode extends CompositeNode {

    public int count;

    public RepeatNode(int count) {
	this.count = count;
    }

    @Override
    public final void visit(NodeVisitor visitor) {
	visitor.visitRepeat(this);
	super.visit(visitor);
	visitor.endRepeat();
    }

    /**
     * Gets the repeat count.
     */
    public final int getCount() {
	return count;
    }
}
