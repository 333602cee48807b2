package app.core;

public final class BracketedWriter extends CompositeNode {
	@Override
	public final void visit(NodeVisitor visitor) {
		visitor.open();
		super.visit(visitor);
		visitor.close();

	}

	public BracketedWriter() {
	}

}
