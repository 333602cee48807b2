package app.core;

/**
 * Wraps a sequence of AlgorithmIdentifierHolder entries.
 */
public final class ItemArray
	extends Asn1Object
{
	public SequenceBase items;

	public ItemArray(
		SequenceBase seq)
	{
		this.items = seq;
	}

	/**
	 * Return an ItemArray from the given object.
	 * <p>
	 * Accepted inputs:
	 * <ul>
	 * <li> null &rarr; null
	 * <li> {@link ItemArray} object
	 * <li> any input accepted by {@link SequenceBase#getInstance(java.lang.Object)}
	 * </ul>
	 *
	 * @param obj the object we want converted.
	 */
	public static ItemArray getInstance(Object obj)
	{
		if (obj instanceof ItemArray)
		{
			return (ItemArray)obj;
		}
		else if (obj != null)
		{
			return new ItemArray(SequenceBase.getInstance(obj));
		}

		return null;
	}

	/**
	 * Exposes the wrapped sequence itself as the primitive form.
	 */
	@Override
	public Asn1Primitive getType()
	{
		return items;
	}

	/**
	 * Converts every element on each call and returns a new array. An empty sequence gives a
	 * zero-length array.
	 */
	public AlgorithmIdentifierHolder[] getItems()
	{
		AlgorithmIdentifierHolder[] tmp = new AlgorithmIdentifierHolder[items.size()];

		for (int i = 0; i != tmp.length; i++)
		{
			tmp[i] = AlgorithmIdentifierHolder.getInstance(items.getItem(i));
		}

		return tmp;
	}

	public AlgorithmIdentifierHolder getFirst()
	{
		// An empty sequence yields null instead of an index error.
		if (items.size() == 0)
		{
			return null;
		}

		return AlgorithmIdentifierHolder.getInstance(items.getItem(0));
	}

	public boolean hasMultiple()
	{
		return items.size() > 1;
	}
}
