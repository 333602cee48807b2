package app.layout;

public final class SelectableDefaults extends PropertyDefaults 
{

	@Override
	public final int getKind()
	{
		return 17;
	}

	@Override
	public final boolean isSelectable(Node5 node)
	{	
		// Everything the base accepts stays selectable. This override only adds math nodes.
		if (super.isSelectable(node))
		{
			return true;
		}
		
		// otherwise only math nodes whose style is of kind 16 are accepted.
		return node.getNodeType() == 33
				&& ((MathNode)node).getStyle().getKind() == 16;
	}
	
}
