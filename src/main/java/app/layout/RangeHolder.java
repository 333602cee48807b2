package app.layout;

/**
 * Base for handlers that each act on a single ContentNode2 range through process.
 */
public abstract class RangeHolder
{
	/**
	 * Holds the field range.
	 */
	public ContentNode2 range;

	public RangeHolder(ContentNode2 range)
	{
		this.range = range;
	}

	/**
	 * Implemented by each range handler.
	 */
	public abstract void process() throws Exception;

	/**
	 * Returns the parent document of the start.
	 */
	public final Document2 getStartParagraph()
	{
		return range.getStart().getMainDocument();
	}

	/**
	 * Returns the range.
	 */
	public final ContentNode2 getRange()
	{
		return range;
	}
}
