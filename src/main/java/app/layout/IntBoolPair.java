package app.layout;

import app.core.ObjectUtils;
import app.core.Text2;

// An integer value with a boolean flag
public final class IntBoolPair implements Cloneable
{
	public int value;
	public boolean flag;
	
	public IntBoolPair() 
	{
		this(0, false);
	}
	
	public IntBoolPair(int i, boolean f)
	{
		value = i;
		flag = f;
	}
	
	public IntBoolPair(int i)
	{
		this(i, false);
	}
	
	public final boolean getFlag()
	{
		return flag;
	}
	
	public final int getValue()
	{
		return value;
	}

	/**
	 * True when the flag is clear: the value is a plain number, not a "@n" reference (toString).
	 */
	public final boolean isEmpty()
	{
		return !flag;
	}
	
	public final Object copy()
	{
		try
		{
			return clone();
		}
		catch(CloneNotSupportedException ex)
		{
			// The class implements Cloneable, so this exception is not expected. The resulting
			// copy is shallow, which covers both primitive fields.
			throw new IllegalStateException(ex);
		}
	}

	@Override
	public final String toString()
	{
		// A set flag adds an "@" prefix. For example, value 5 with the flag set prints "@5".
		String s = flag ? "@" : "";
		return Text2.format("{0}{1}", s, value);
	}
	
	public final boolean equalsValue(IntBoolPair z)
	{
		// Comparing against null gives false.
		if (ObjectUtils.sameRef(null, z))
			return false;
		
		if (ObjectUtils.sameRef(this, z))
			return true;
		
		return value == z.value && flag == z.flag;
	}
	
	public final IntBoolPair clone2()
	{
		return (IntBoolPair)copy();
	}
}
