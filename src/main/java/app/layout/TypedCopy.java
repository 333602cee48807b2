package app.layout;

import app.core.DateTimeValue;

/**
 A base class for concrete copyable types.
 */
public class TypedCopy extends NamedType implements Duplicable, Cloneable
{
	//region Fields
	public int type2;
	//endregion

	//region Constructors
	public TypedCopy(int type, String name, DateTimeValue createTime)
	{
		super(name, createTime);

		type2 = type;
	}

	//endregion

	//region Public Properties

	/**
	 The current logical type.
	 */
	public final int getType()
	{
		return type2;
	}

	//endregion

	//region Methods

	public final Object cloneSelf()
	{
		try
		{
			// Calls super.clone() and casts the result. This class implements Cloneable, so the
			// checked exception is not expected and is rethrown unchecked.
			return super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/**
	 Clones the node.

	 @return A clone of the node.
	 */
	public final TypedCopy copyTyped()
	{
		return (TypedCopy)cloneSelf();
	}

	//endregion

	/**
	 Clones the node.

	 @return A clone of the node.
	 */
	@Override
	public Duplicable copy()
	{
		// Returns the same kind of clone as copyTyped(), typed as Cloneable2.
		return (TypedCopy)cloneSelf();
	}


	/**
	 Always returns false.
	 */
	@Override
	@Deprecated
	public boolean isEnabled()
	{
		return false;
	}

}
