package app.layout;

/**
 * Field whose result is created from its name text and its second result part.
 */
public class RecordAction extends ContentNode2
{
	/**
	 * Creates the new result. 
	 */
	@Override
	public final RangeHolder createResult()
	{
		// Result part 0 supplies the name text; part 1 is passed on as the third argument.
		return new PathLoader(this, getName(), getResultPart().lookupName(1));
	}

	/**
	 * Retrieves the name text from the first result part.
	 * @return the name text
	 */
	public String getName()
	{
		return getResultPart().lookupName(0);
	}
}
