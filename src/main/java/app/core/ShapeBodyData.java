package app.core;

/**
 * Visits its children between the start and end of a group.
 */
public final class ShapeBodyData extends CompositeNode
{	
	@Override public final void visit(NodeVisitor visitor)
	{
		visitor.beginGroup();
		super.visit(visitor);
		// endGroup is not called if a child visit throws.
		visitor.endGroup();
	}
}
