package app.layout;

public final class SeriesRange
{
	public int end;
	public int start;
	public DocumentElement series;
	public boolean visible;
	public boolean ascending;

	public SeriesRange(DocumentElement series, int start, int end, boolean ascending, boolean visible)
	{
		this.series = series;
		this.start = start;
		this.end = end;
		this.ascending = ascending;
		this.visible = visible;
	}


	/**
	 * Both bounds must be non-negative. A start of -1 marks a series without values.
	 */
	public static boolean isValidRange(int start, int end)
	{
		return start >= 0 && end >= 0;
	}

	/** Creates a range covering all values of the series; it is invalid when the series has no values.  */
	public static SeriesRange create(DocumentElement series, boolean spreadsheetReverseOrder)
	{
		boolean hasValues = series.getTableHelper().getCount() != 0;

		// With n values the range is 0..n-1; for example, 4 values give 0..3. Ascending comes from
		// spreadsheetReverseOrder, and visible is always false here.
		SeriesRange range = new SeriesRange(series, hasValues ? 0 : -1, hasValues ? series.getTableHelper().getCount() - 1 : 0, spreadsheetReverseOrder, false);
		return range;
	}

	/** Creates new range. Unless dynamic is set, null is returned for an invalid range. */
	public static SeriesRange createIfValid(DocumentElement series, int start, int end, boolean ascending, boolean usesValues, boolean dynamic)
	{
	    // Dynamic ranges are returned even when invalid, so callers must still check isValid.
	    if (!dynamic && !isValidRange(start, end))
	    {
	         return null;
        }
       
        SeriesRange range = new SeriesRange(series, start, end, ascending, usesValues);
           
        return range;
	}

	public final DocumentElement getSeries()
	{
		return series;
	}

	public final int getStart()
	{
		return start;
	}

	public final int getEnd()
	{
		return end;
	}

	public final boolean isValid()
	{
		return isValidRange(start, end);
	}

	public final boolean isVisible()
	{
		return visible;
	}

	public final boolean isAscending()
	{
		return ascending;
	}
}
