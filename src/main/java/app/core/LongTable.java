/*
 * Stores a row-major grid of longs in one flat LongList3. Cell (row, column) lives at index row *
 * stride + column. Values are appended one at a time, and rows() counts only complete rows.
 */
package app.core;

public abstract class LongTable
{
	public int stride;
	public LongList3 table;
	
	public LongTable(int stride)
	{
		this.stride = stride;
		table = new LongList3();
	}
	
	// Fixed stride of four columns, with room for the given number of rows.
	public LongTable(int rows, byte marker)
	{
		this.stride = 4;
		table = new LongList3(rows * this.stride);
	}
	
	public final void clear()
	{
		table.clear();
	}
	
	public final int rows()
	{
		// Integer division drops a partly filled last row. For example, 10 values with a stride of
		// 4 report 2 rows.
		return table.getSize() / stride;
	}
	
	public final long get(int row, int column)
	{
		// With a stride of 4, row 2 and column 1 read index 9.
		return table.get(row * stride + column);
	}
	
	public final void append(long value)
	{
		// A list with no capacity first gets room for four rows, which is 16 slots at a stride of
		// 4.
		if (table.capacity() == 0)
		{
			table.setCapacity(stride * 4);
		}
		
		table.add(value);
	}
	
	public final void set(int row, int column, long value)
	{
		table.set(row * stride + column, value);
	}	

	public static LongList3 getTable(LongTable owner)
	{
		return owner.table;
	}

	/**
	 * Replaces the backing list directly without checking its size against the stride.
	 */
	public static void setTable(LongTable owner, LongList3 values)
	{
		owner.table = values;
	}

	public static int getStride(LongTable owner)
	{
		return owner.stride;
	}
}
