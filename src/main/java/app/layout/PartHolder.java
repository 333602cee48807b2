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

	/**
	 * The held container is the owner its children are parented through (LayoutNode9.applyAction
	 * notifies it with bit 2); an empty holder has nobody to tell.
	 */
	public final void onLayoutChanged()
	{
		if (this.part != null)
		{
			this.part.onLayoutChanged();
		}
	}
}
