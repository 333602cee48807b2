package app.layout;

public abstract class DocumentWriterState
{
	public DocumentWriterState(LayoutNode9 source)
	{
		owner = source;
	}

	/// <summary>
	/// Factory method.
	/// </summary>
	public static DocumentWriterState create(LayoutBox5 row)
	{
		// The row's grandparent must be a DocObject. When it is hidden by its properties, an
		// ItemCursor is returned, otherwise a DefaultRowState.
		if (((DocObject)row.getOwnerNode().getParentNode()).isHiddenByProperties())
		{
			return new ItemCursor(row);
		}
		else
		{
			return new DefaultRowState(row);
		}
	}

	// the context is only available while the state is active and not empty
	public final Parent getActiveContext()
	{
		return !isActive() || isEmpty() ? null : context;
	}

	public LayoutNode9 owner;

	public Parent context;

	public abstract boolean isEmpty();

	public abstract boolean isActive();

	public abstract boolean isComplete();
}
