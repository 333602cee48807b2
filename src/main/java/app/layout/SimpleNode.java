/*
 * A box element whose entry and decision hooks call visitSimpleNodeStart and visitSimpleNodeEnd on
 * the visitor, while accept hands off to the inherited acceptVisitor.
 */
package app.layout;

/**
 * Node of type 3 that is visited through {@code visitFStart} and {@code visitFEnd}.
 */
public class SimpleNode extends BoxElement {
	@Override
	public boolean accept(DocumentVisitor visitor) throws Exception {
		return acceptVisitor(visitor);
	}

	@Override
	public final int visitEnter(DocumentVisitor visitor) throws Exception {
		return visitor.visitSimpleNodeStart(this);
	}

	@Override
	public final int visitDecision(DocumentVisitor visitor) throws Exception {
		return visitor.visitSimpleNodeEnd(this);
	}

	public SimpleNode(Document3 parent) {
		super(parent, 1);
	}

	public DocumentNode getDocumentNode() {
		// Throws ClassCastException when the parent is not a DocumentNode.
		return (DocumentNode) getParent();
	}

	public void finish() {
		Parse.finishNode(this);
	}

	@Override
	public int getNodeType() {
		return 3;
	}
}
