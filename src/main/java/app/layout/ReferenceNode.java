package app.layout;

/**
 Property defaults of kind 29.
 */
public final class ReferenceNode extends PropertyDefaults
{
	/**
	 Also accepts nodes of type 33 whose style is of kind 25.
	 */
	@Override
	public final boolean isSelectable(Node5 node)
	{
		if (super.isSelectable(node))
			return true;
		// The cast runs only after the type 33 check, because && short-circuits.
		return node.getNodeType() == 33 && 
			((MathNode)node).getStyle().getKind() == 25;
	}
	
	@Override
	public final int getKind() {
		return 29;
	}
}
