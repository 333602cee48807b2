package app.layout;

// Pairs a document element with its padding set.
public final class StyleBinding
{
	/**
	 * Stores both references as given; neither is checked for null.
	 */
	public StyleBinding(DocumentElement cp, PaddingSet cr)
	{
		context = cp;
		element = cr;
	}

	public DocumentElement context;
	public PaddingSet element;
}
