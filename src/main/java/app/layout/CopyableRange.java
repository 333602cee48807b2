/*
 * Style properties that copy themselves by cloning this object and then having the inherited
 * copyTo write into the clone.
 */
package app.layout;

public final class CopyableRange extends StyleProperties
{
	public CopyableRange(TitledNode node, Document3   doc)
	{
		super(node, doc, true);
	}

	@Override
	public final Object shallowCopy()
	{
		try
		{
			return (this.clone());
		}
		catch (CloneNotSupportedException ex)
		{
			throw new IllegalStateException(ex);
		}
	}

	@Override
	public final StyleProperties duplicate()
	{
		CopyableRange copy;

		// The cast holds because shallowCopy clones this CopyableRange; copyTo then fills the new
		// object before it is returned.
		copy = (CopyableRange)shallowCopy();

		copyTo(copy);

		return (copy);
	}
}
