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

	/** The groups of the document last written with this factory (RenderHandler.reset). */
	public GroupRegistry groups;

	public final void attach(GroupRegistry groups) {
		this.groups = groups;
	}

	public final GroupRegistry getGroups() {
		return groups;
	}

}
