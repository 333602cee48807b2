package app.layout;

/**
 * Copies style-related properties between structured nodes.
 */
public final class StyleCopier extends AbstractFieldCopier implements Combiner
{
	/**
	 * Creates a style copier with the specified properties and map.
	 *
	 * @param props the property value passed to the base copier
	 * @param map the style collection for property lookup
	 */
	public StyleCopier(int props, StyleCollection map)
	{
		super(props, map);
	}

	/**
	 * Combines two nodes by copying style properties.
	 *
	 * @param leftNode the main node
	 * @param rightNode the overlay node with styles
	 * @param reverse unused
	 * @param pair unused
	 * @return the combined node with applied styles
	 * @throws Exception if processing fails
	 */
	@Override
	public final Node5 combine(Node5 leftNode, Node5 rightNode, boolean reverse, PairVisitor2 pair) throws Exception
	{
		// reverse and pair are ignored; the right node only supplies the styles that are copied
		// onto the left node.
		return applyChanges(leftNode, rightNode);
	}

	/**
	 * Applies style properties from source to target.
	 *
	 * @param target the node to apply styles to
	 * @param style the node containing the styles
	 */
	@Override
	public final void applyProperties(StructuredNode target, StructuredNode style)
	{
		copyMatchingProperties(target, style);
	}

	/**
	 * Determines whether a property should be copied.
	 * Always copies the property with key 130.
	 *
	 * @param key the property key
	 * @param val the property value
	 * @param node the target node
	 * @return true if the property should be copied
	 */
	@Override
	public final boolean shouldCopy(int key, Object val, StructuredNode node)
	{
		// Key 130 is copied even where the base rule would reject it; all other keys follow the
		// base rule unchanged.
		return key == 130 || super.shouldCopy(key, val, node);
	}
}
