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

	/**
	 * The held part's own links, as the part answers them (LayoutBox and DocumentPart hold
	 * themselves, so a part's owner steps on from where the part stands).
	 */
	public final LayoutNode9 getParentContainer()
	{
		return this.part == null ? null : this.part.getParentContainer();
	}

	public final Parent getPrevPart()
	{
		return this.part == null ? null : this.part.getPrevPart();
	}

	/** The held part is hidden (Parent.isVisible is false). */
	public final boolean isHidden()
	{
		return this.part != null && !this.part.isVisible();
	}

	/** The anchor of the float the held part belongs to, or null when it does not float. */
	public final DocumentPart getAnchor()
	{
		LayoutNode7 node = this.part instanceof LayoutNode7 ? (LayoutNode7) this.part : null;
		return node == null || node.getCurrentOwner() == null ? null : node.getCurrentOwner().getAnchor();
	}
}
