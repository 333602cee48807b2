/*
 * Holds up to three TimeSpan borders, top, left and right, any of which may be null. copy starts
 * from cloneSafe's shallow field copy and then replaces each non-null border with that border's
 * copy(). equals and hashCode look at the same three fields and treat nulls without failing.
 */
package app.layout;

import app.core.ObjectUtils;
import app.core.ArgChecks;

public final class CellBorders3 implements Cloneable
{
	public TimeSpan topBorder;

	public TimeSpan leftBorder;

	public TimeSpan rightBorder;

	public CellBorders3()
	{
	}

	public TimeSpan getRightBorder()
	{
		return this.rightBorder;
	}

	public TimeSpan getLeftBorder()
	{
		return this.leftBorder;
	}

	public TimeSpan getTopBorder()
	{
		return this.topBorder;
	}

	public Object cloneSafe()
	{
		try
		{
			return this.clone();
		}
		catch (CloneNotSupportedException exception)
		{
			throw new IllegalStateException(exception);
		}
	}

	public CellBorders3 copy()
	{
		CellBorders3 copy = (CellBorders3) this.cloneSafe();
		if (this.topBorder != null)
		{
			copy.topBorder = this.topBorder.copy();
		}
		if (this.leftBorder != null)
		{
			copy.leftBorder = this.leftBorder.copy();
		}
		if (this.rightBorder != null)
		{
			copy.rightBorder = this.rightBorder.copy();
		}
		return copy;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (obj == this)
		{
			return true;
		}
		// The ArgChecks helper screens the other object before the cast below; a false result
		// there means the two are unequal.
		if (!ArgChecks.haveSameClassAndHash(this, obj))
		{
			return false;
		}
		CellBorders3 other = (CellBorders3) obj;
		return ObjectUtils.equalsSafe(other.topBorder, this.topBorder) && ObjectUtils.equalsSafe(
			other.leftBorder, this.leftBorder) && ObjectUtils.equalsSafe(other.rightBorder, this.rightBorder);
	}

	@Override
	public int hashCode()
	{
		// XOR of the non-null borders' hashes, so a null border adds nothing. Equal borders in two
		// slots cancel: top and left both hashing to h give h ^ h = 0.
		int hash = 0;
		if (this.topBorder != null)
		{
			hash ^= this.topBorder.hashCode();
		}
		if (this.leftBorder != null)
		{
			hash ^= this.leftBorder.hashCode();
		}
		if (this.rightBorder != null)
		{
			hash ^= this.rightBorder.hashCode();
		}
		return hash;
	}

	public void setRightBorder(TimeSpan border)
	{
		this.rightBorder = border;
	}

	public void setLeftBorder(TimeSpan border)
	{
		this.leftBorder = border;
	}

	public void setTopBorder(TimeSpan border)
	{
		this.topBorder = border;
	}
}
