/*
 * Holder for a shape's title, alt text, shape array, row and column counts, grid span and cell
 * metrics. Only the metrics object is created in the constructor; title, alt text and shapes stay
 * null until set, and the counts start at zero.
 */
package app.layout;

public final class ShapeInfo extends ExtendableElement
{
	public String title;
	public int columnCount;
	public int rowCount;
	public String altText;
	/**
	 * Stored and returned as the same array reference, so changes made through either side are
	 * shared.
	 */
	public Element3[] shapes;
	public CellMetrics2 properties;
	public int gridSpan;

	public ShapeInfo()
	{
		properties = new CellMetrics2();
		gridSpan = 0;
	}

	public final String getTitle()
	{
		return title;
	}

	public final String getAltText()
	{
		return altText;
	}

	public final void setTitle(String title)
	{
		this.title = title;
	}

	public final void setAltText(String altText)
	{
		this.altText = altText;
	}

	public final CellMetrics2 getProperties()
	{
		return properties;
	}

	public final Element3[] getShapes()
	{
		return shapes;
	}

	public final int getRowCount()
	{
		return rowCount;
	}

	public final void setGridSpan(int gridSpan)
	{
		this.gridSpan = gridSpan;
	}

	public final void setColumnCount(int columnCount)
	{
		this.columnCount = columnCount;
	}

	public final void setRowCount(int rowCount)
	{
		this.rowCount = rowCount;
	}

	public final void setShapes(Element3[] shapes)
	{
		this.shapes = shapes;
	}

	public final int getGridSpan()
	{
		return gridSpan;
	}

	public final int getColumnCount()
	{
		return columnCount;
	}
}
