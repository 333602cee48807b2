package app.layout;

/**
 * A tree context that matches only when the current position is odd.
 */
public final class ParityCounter extends OrderedNode
{
	//region Constructors

	/**
	 * Initializes a new instance of the ParityCounter class.
	 *
	 * @param host
	 * 		The receiver node.
	 *
	 * @param asExpression
	 * 		The target node.
	 *
	 * @param section
	 * 		The cell metrics.
	 */
	public ParityCounter(PointModel host, StyledNode asExpression, CellMetrics2 section)
	{
		super(host, asExpression, section);
	}

	//endregion

	//region Methods

	/**
	 * Gets the match size for this context.
	 *
	 * @return 1 for an odd position, otherwise 0.
	 */
	@Override
	public final int size2()
	{
		// Get the position.
		final int number = getPosition(false);

		// Position 0 gives no match.
		if (number == 0)
			return 0;

		// Only return an entity, if the position is an odd value
		final boolean odd = (number % 2) == 1;

		return odd ? 1 : 0;
	}

	//endregion
}
