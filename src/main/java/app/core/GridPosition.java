/*
 * A mutable row and column pair whose equality requires the exact class and the same row and
 * column.
 */
package app.core;

/**
  * A row and column position.
  */
public class GridPosition 
{
	public int row;
	
	public int column;
	
	/**
	 * The arguments come in column then row order, which is the reverse of the field order.
	 */
	public GridPosition(int column, int row) 
	{
		this.row = row;
		this.column = column;
	}

	@Override
	public boolean equals(Object obj) 
	{
		if (ObjectUtils.sameRef(null, obj))
		{
			return false;
		}
		
		if (ObjectUtils.sameRef(this, obj))
		{
			return true;
		}
		
		// The exact-class check means a subclass instance never equals a GridPosition, even when
		// its row and column match.
		if (obj.getClass() != GridPosition.class)
		{
			return false;
		}
		
		GridPosition other = (GridPosition)obj;
	
		boolean rowEquals;
	
		if (ObjectUtils.sameRef(null, other))
		{
			rowEquals = false;
		}
		else if (ObjectUtils.sameRef(this, other))
		{
			rowEquals = true;
		}
		else
		{
			rowEquals = other.row == row && other.column == column;
		}
		
		return rowEquals;
	}
	
	@Override
	public int hashCode() 
	{
		// Multiplication binds before XOR. For example, row 1 and column 2 give 397 ^ 2 = 399.
		return 397 * row ^ column;
	}
}
