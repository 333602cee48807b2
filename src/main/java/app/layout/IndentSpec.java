/*
 * Holds left and right indents, a time-span amount and an optional border paint as a typed value
 * with type code 1. equals and hashCode combine the base-class result with these fields. copy
 * clones the object and then replaces the border with a copy of its own.
 */
package app.layout;

import app.core.DoubleHash;
import app.core.MathUtil;
import app.core.ObjectUtils;

public final class IndentSpec extends TypedValue3 implements Cloneable
{

	public double leftIndent;

	public double rightIndent;

	public TimeSpan amount;

	public Paint2 border;

	/**
	 * amount starts as a zero span because hashCode reads amount.getMillis() without checking for
	 * null.
	 */
	public IndentSpec()
	{
		amount = new TimeSpan(0.0d);
	}

	public double getLeftIndent()
	{
		return leftIndent;
	}

	public void setLeftIndent(double leftIndent)
	{
		this.leftIndent = leftIndent;
	}

	public double getRightIndent()
	{
		return rightIndent;
	}

	public void setRightIndent(double rightIndent)
	{
		this.rightIndent = rightIndent;
	}

	public TimeSpan getAmount()
	{
		return amount;
	}

	public void setAmount(TimeSpan amount)
	{
		this.amount = amount;
	}

	@Override
	public int getTypeCode()
	{
		return 1;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (!(super.equals(obj)))
			return false;

		IndentSpec ispec = (IndentSpec) obj;
		return ObjectUtils.equalsSafe(ispec.border, border) && ObjectUtils.equalsSafe(ispec.amount, amount) && MathUtil.areEqual(ispec.leftIndent, leftIndent)
				&& MathUtil.areEqual(ispec.rightIndent, rightIndent);
	}

	@Override
	public int hashCode()
	{
		int hashCode = super.hashCode();

		if (border != null)
			hashCode ^= border.hashCode();

		hashCode ^= DoubleHash.hash(leftIndent);
		// amount enters the hash through its millisecond count, so two equal spans hash alike.
		hashCode ^= DoubleHash.hash(amount.getMillis());
		hashCode ^= DoubleHash.hash(rightIndent);
		return hashCode;
	}

	@Override
	public TypedValue3 copy()
	{
		// Only border is replaced with a separate copy below; every other field comes straight
		// from clone().
		IndentSpec result = (IndentSpec) cloneSpec();
		if (border != null)
			result.border = border.copy();

		return result;
	}

	public Object cloneSpec()
	{
		try
		{
			return clone();
		}
		catch (CloneNotSupportedException e)
		{
			// The class implements Cloneable, so this branch only wraps the checked exception in
			// an unchecked one.
			throw new IllegalStateException(e);
		}
	}

	public Paint2 getBorder()
	{
		return border;
	}

	public void setBorder(Paint2 border)
	{
		this.border = border;
	}
}
