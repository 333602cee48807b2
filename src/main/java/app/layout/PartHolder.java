package app.layout;

/**
 * Mutable holder for one layout node, which may be null.
 */
public class PartHolder
{
	public LayoutNode9 part;

	public PartHolder(LayoutNode9 parent)
	{
		this.part = parent;
	}

	public final void setPart(LayoutNode9 parent)
	{
		this.part = parent;
	}

	public final LayoutNode9 getPart()
	{
		return this.part;
	}
}
