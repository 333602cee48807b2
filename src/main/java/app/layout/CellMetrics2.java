/*
 * Plain mutable holder for six layout arrays: column widths, row heights, merge flags, cell spans,
 * cell offsets and cell indices. The fields are public, and each getter and setter hands out or
 * stores the array reference itself, so every holder of a reference sees changes made through any
 * other.
 */
package app.layout;

public final class CellMetrics2 {

	public int[] columnWidths;
	public int[] rowHeights;
	public boolean[] mergeFlags;
	public int[] cellSpans;
	public int[] cellOffsets;
	public int[] cellIndices;

	public final int[] getCellIndices()
	{
		return this.cellIndices;
	}

	public final int[] getCellOffsets()
	{
		return this.cellOffsets;
	}

	public final int[] getCellSpans()
	{
		return this.cellSpans;
	}

	public final boolean[] getMergeFlags()
	{
		return this.mergeFlags;
	}

	public final int[] getRowHeights()
	{
		return this.rowHeights;
	}

	public final int[] getColumnWidths()
	{
		return this.columnWidths;
	}

	public final void setCellIndices( int[] cellIndices1 )
	{
		this.cellIndices = cellIndices1;
	}

	public final void setCellOffsets( int[] cellOffsets1 )
	{
		this.cellOffsets = cellOffsets1;
	}

	public final void setCellSpans( int[] cellSpans1 )
	{
		this.cellSpans = cellSpans1;
	}

	public final void setRowHeights( int[] rowHeights1 )
	{
		this.rowHeights = rowHeights1;
	}

	public final void setColumnWidths( int[] columnWidths1 )
	{
		this.columnWidths = columnWidths1;
	}

	/**
	 * The array is stored as given. No length check ties it to the other arrays, and null is
	 * accepted.
	 */
	public final void setMergeFlags( boolean[] flags )
	{
		this.mergeFlags = flags;
	}
}
