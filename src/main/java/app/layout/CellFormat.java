/*
 * Holds a label, an index-keyed map of PaintStyle entries and an optional style, and can copy them
 * shallowly or deeply. getCell creates missing entries on demand. deepCopy starts from a
 * field-by-field clone and then replaces the entry map and style with copies.
 */
package app.layout;

import app.core.IntMap;

public final class CellFormat extends ExtendableElement implements Cloneable
{
	public String label;
	public IntMap<PaintStyle> cells;
	public NamedValue3 style;

	public CellFormat()
	{
		this.cells = new IntMap<PaintStyle>();
	}

	public String getLabel()
	{
		return this.label;
	}

	public Object shallowCopy()
	{
		try
		{
			return clone();
		}
		catch (CloneNotSupportedException ex)
		{
			throw new IllegalStateException(ex);
		}
	}

	public void setLabel(String value)
	{
		this.label = value;
	}

	public NamedValue3 getStyle()
	{
		return this.style;
	}

	/**
	 * Only indices 0 to 29 are carried into the copy, so an entry stored at any other index is
	 * left out. Extensions are copied through copyExtensions.
	 */
	public CellFormat deepCopy()
	{
		// clone copies fields one for one, so the cells map and style would be shared with the
		// source until they are replaced below.
		CellFormat luaEntryTable = (CellFormat)this.shallowCopy();
		luaEntryTable.cells = new IntMap<PaintStyle>();
		int[] array = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26,
				27, 28, 29};
		int[] array2 = array;
		for (int i = 0; i < array2.length; i++)
		{
			int num = array2[i];
			// Checks the map directly rather than calling getCell, which would add an empty entry
			// to the source for each missing index.
			if (this.cells.get(num) != null)
			{
				luaEntryTable.setCell(num, this.getCell(num).copy());
			}
		}
		if (this.style != null)
		{
			luaEntryTable.style = this.style.duplicate();
		}
		luaEntryTable.setExtensions(this.copyExtensions());
		return luaEntryTable;
	}

	/**
	 * A missing entry is created and stored for every index except 4, which returns null when
	 * absent.
	 */
	public PaintStyle getCell(int index)
	{
		PaintStyle dataFormat = this.cells.get(index);
		if (dataFormat == null && index != 4)
		{
			dataFormat = new PaintStyle();
			this.cells.set(index, dataFormat);
		}
		return dataFormat;
	}

	public void setCell(int index, PaintStyle value)
	{
		this.cells.set(index, value);
	}

	public void setStyle(NamedValue3 style)
	{
		this.style = style;
	}
}
