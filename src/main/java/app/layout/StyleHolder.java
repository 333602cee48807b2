package app.layout;

/**
 * Stores a shape style and a text style.
 */
public final class StyleHolder implements Cloneable {
	/**
	 * Gets the shape style.
	 * @return the shape style
	 * @see #setShapeStyle
	 */
	public final LengthPair getShapeStyle() {
		return this.shapeStyle;
	}

	/**
	 * Sets the shape style.
	 * @param paintStyle the shape style
	 *
	 * @see #getShapeStyle
	 */
	public final void setShapeStyle(final LengthPair paintStyle) {
		this.shapeStyle = paintStyle;
	}

	/**
	 * The shape style.
	 */
	public LengthPair shapeStyle;

	/**
	 * Returns a shallow clone of this object.
	 */
	public final Object cloneObject() {
		try {
			return this.clone();
		}
		catch (final CloneNotSupportedException ex) {
			// This cannot happen because the class implements Cloneable; it is rethrown unchecked
			// so callers need no handler.
			throw new IllegalStateException(ex);
		}
	}

	/**
	 * Gets the text style.
	 * @return the text style
	 */
	public final DecimalValue getTextStyle() {
		return this.textStyle;
	}

	/**
	 * The text style.
	 */
	public DecimalValue textStyle;

	/**
	 * Constructs the StyleHolder with a text style built from the given string.
	 * @param shapePart the string used for the text style
	 */
	public StyleHolder(final String shapePart) {
		this.textStyle = new DecimalValue(shapePart);
	}

	/**
	 * Creates a copy of the current object with its own copy of the shape style.
	 *
	 * @return a copy of the object
	 */
	public final StyleHolder copy() {
		// The clone shares textStyle with this holder; only shapeStyle is deep-copied, and a null
		// shape style stays null.
		final StyleHolder style = (StyleHolder) this.cloneObject();
		if (this.shapeStyle != null)
			style.shapeStyle = this.shapeStyle.deepCopy();
		return style;
	}
}
