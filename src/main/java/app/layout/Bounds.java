package app.layout;

/**
 * A minimum and a maximum size.
 */
public final class Bounds extends StyledElement
{
	//region Fields

	/**
	 * The minimum value.
	 */
	public Size min;

	/**
	 * The maximum value.
	 */
	public Size max;

	//endregion

	//region Properties

	public final Size getMax() {
		return max;
	}

	public final Size getMin() {
		return min;
	}

	public final void setMax(Size max) {
		this.max = max;
	}

	public final void setMin(Size min) {
		this.min = min;
	}

	//endregion

	//region Protected Methods

	/**
	 * Gets the major type code of the node.
	 */
	@Override
	public final int getNodeType()
	{
		// Always node type 0. min and max are not checked against each other, and either may be
		// null.
		return 0;
	}

	//endregion
}
