/*
 * A named document property whose value is always one of the kinds coded by typeOf: 0 boolean, 1
 * date-time, 2 double, 3 integer, 4 string, 5 string array, 6 object array and 7 bytes, with 8
 * meaning unsupported. Every setter goes through assignValue, which rejects null and unsupported
 * values and clears any override. A non-null override set by setLinkedValue takes precedence in
 * getRawValue until the next assignment. A java.util.Date is stored as DateTimeValue on the way in
 * and getValue turns it back into a Date.
 */
package app.layout;

import app.core.ArrayUtils;
import app.core.CharUtil;
import app.core.DateTimeValue;
import app.core.ArgChecks;
import app.core.Formatter;
import java.util.Date;

public class DocumentProperty implements Cloneable
{
	/**
	 * Written through assignValue, which keeps it non-null and of a supported kind.
	 */
	public Object value;
	public String name = "";
	public String description = "";
	/**
	 * When non-null, getRawValue returns this instead of value.
	 */
	public Object overrideValue = null;

	/**
	 * The name must be non-empty; a null or unsupported value makes the constructor throw through
	 * assignValue.
	 */
	public DocumentProperty(String name, Object value)
	{
		ArgChecks.checkNotEmpty(name, "name");
		this.name = name;
		setRawValue(value);
	}

	public String getName()
	{
		return (name);
	}

	/**
	 * The type comes from the effective value, so an override changes which branch is taken.
	 */
	public Object getValue()
	{
		int i;
		Object rawValue;
		StringBuilder sb;
		char c;
		String data;

		rawValue = getRawValue();

		if (rawValue instanceof DateTimeValue)
		{
			return (((DateTimeValue)rawValue).toDate());
		}

		if (getType() == 4)
		{
			sb = new StringBuilder();

			data = (String)rawValue;

			for (i = 0; i < data.length(); i++)
			{
				c = data.charAt(i);

				// Character codes 0 to 8 become an escape built from the _x{0:X4}_ pattern with
				// the code as its argument; tab (9) and above are copied unchanged.
				if (c <= 8)
					Formatter.appendFormat(sb, "_x{0:X4}_", (int)c);
				else
					sb.append(c);
			}

			return (sb.toString());
		}

		return (rawValue);
	}

	public Object copy()
	{
		try
		{
			return (this.clone());
		}
		catch (CloneNotSupportedException ex)
		{
			throw new IllegalStateException(ex);
		}
	}

	/**
	 * Checks run in order, so String[] is tested before the broader Object[]. For example, a
	 * String[] gives 5, an Integer[] gives 6, and null or a Long gives 8.
	 */
	public static int typeOf(Object value)
	{
		if (value instanceof String)
		{
			return (4);
		}
		else if (value instanceof Boolean)
		{
			return (0);
		}
		else if (value instanceof DateTimeValue)
		{
			return (1);
		}
		else if (value instanceof Integer || value instanceof Integer)
		{
			return (3);
		}
		else if (value instanceof Double)
		{
			return (2);
		}
		else if (value instanceof String[])
		{
			return (5);
		}
		else if (value instanceof Object[])
		{
			return (6);
		}
		else if (value instanceof byte[])
		{
			return (7);
		}
		else
		{
			return (8);
		}
	}

	/**
	 * Gives the empty or zero value for each typeOf code; code 8 gives null and any code outside 0
	 * to 8 throws.
	 */
	public static Object defaultValue(int type)
	{
		switch (type)
		{
			case (4):

				return ("");

			case (0):

				return (false);

			case (1):

				return (DateTimeValue.DEFAULT_VALUE);

			case (3):

				return (0);

			case (2):

				return (0.0d);

			case (5):

				return (new String[0]);

			case (6):

				return (new Object[0]);

			case (7):

				return (ArrayUtils.EMPTY_BYTES);

			case (8):

				return (null);

			default:

				throw new IllegalStateException("Unknown property type.");
		}
	}

	/**
	 * A raw Date would be classed 8 by typeOf and rejected by assignValue, so it is converted
	 * first.
	 */
	public void setRawValue(Object value)
	{
		if (value instanceof Date)
			assignValue(DateTimeValue.fromDate((Date)value));
		else
			assignValue(value);
	}

	/**
	 * These getters cast the effective value, so asking for the wrong kind throws
	 * ClassCastException.
	 */
	public boolean getBooleanValue()
	{
		return ((Boolean)getRawValue());
	}

	public final DateTimeValue getObjectValue()
	{
		return ((DateTimeValue)getRawValue());
	}

	public byte[] getBinaryValue()
	{
		return ((byte[])getRawValue());
	}

	public final String getDescriptionText()
	{
		return (description);
	}

	public double getDoubleValue()
	{
		return ((Double)getRawValue());
	}

	public int getType()
	{
		return (typeOf(getRawValue()));
	}

	public int getIntValue()
	{
		return ((Integer)getRawValue());
	}

	/**
	 * Booleans print as Y or N, and date-times and doubles use their own formatters. Anything else
	 * uses its own toString, so arrays print as Java's default object text.
	 */
	@Override
	public String toString()
	{
		switch (getType())
		{
			case (0):

				return ((boolean)(Boolean)this.getRawValue() ? "Y" : "N");

			case (1):

				return (((DateTimeValue)getRawValue()).toString());

			case (2):

				return (CharUtil.formatDouble((Double)getRawValue()));

			default:

				return (getRawValue().toString());
		}
	}

	public final Object getRawValue()
	{
		return (overrideValue == null ? value : overrideValue);
	}

	/**
	 * Null is rejected before the type check. For example, assignValue(5L) passes the null check,
	 * but typeOf gives 8, so it throws IllegalArgumentException.
	 */
	public final void assignValue(Object value)
	{
		ArgChecks.checkNotNull(value, "value");

		if (typeOf(value) == 8)
			throw new IllegalArgumentException("The type of the value is not supported for a document property value.");

		this.value = value;
		this.overrideValue = null;
	}

	public final void setObjectValue(DateTimeValue value)
	{
		assignValue(value);
	}

	public final Object getOverrideValue()
	{
		return (overrideValue);
	}

	/**
	 * No null or type check is made here; passing null makes getRawValue fall back to value.
	 */
	public final void setLinkedValue(Object overrideValue)
	{
		this.overrideValue = overrideValue;
	}

	public final void setIntValue(int intValue)
	{
		assignValue(intValue);
	}

	public final void setStringValue(String text)
	{
		assignValue(text);
	}

	public final void setDescription(String description)
	{
		ArgChecks.checkNotNull(description, "value");

		this.description = description;
	}

	/**
	 * Object.clone is shallow, so arrays and the override object are shared with the original.
	 */
	public final DocumentProperty duplicate()
	{
		return ((DocumentProperty)this.copy());
	}
}
