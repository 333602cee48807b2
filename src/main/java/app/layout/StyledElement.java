package app.layout;

/**
 * The abstract class of styled elements.
 */
public abstract class StyledElement extends ExtendableElement implements Cloneable {
	/**
	 * The node type.
	 * @return the node type
	 */
	public abstract int getNodeType();

	/**
	 * The attributes.
	 *
	 * @return an ObjectList
	 */
	public final ObjectList getAttributes() {
		return this.attributes;
	}

	/**
	 * The attributes.
	 */
	public ObjectList attributes = new ObjectList();

	/**
	 * Creates a copy of the element with its own copy of the attributes.
	 * @return a copy of the current object.
	 */
	public final StyledElement copyElement() {
		// The shallow clone would share attributes and extensions with this element, so both are
		// replaced with copies.
		final StyledElement element = (StyledElement) this.cloneObject();
		element.attributes = this.attributes.deepCopy();
		element.setExtensions(this.copyExtensions());
		return element;
	}

	/**
	 * Returns a shallow clone of this object.
	 */
	public final Object cloneObject() {
		try {
			return this.clone();
		}
		catch (final CloneNotSupportedException ex) {
			// This cannot happen because the class implements Cloneable.
			throw new IllegalStateException(ex);
		}
	}

}
