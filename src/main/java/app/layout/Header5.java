package app.layout;

/**
 * Reads the compatibility choice that decides how a table's column grid treats the gaps of
 * short rows (see TableLayout5's compact flag).
 */
public final class Header5
{
	private Header5 ()
	{
	}

	/**
	 * True when the document asks for the raw table width (w:layoutRawTableWidth). The grid is
	 * then laid out compact: columns missing at the end of a row get no spanning cell unless the
	 * row's end edge has a width, and each column's minimum floor is 1 instead of 5.
	 */
	public static boolean calculate (Row table)
	{
		return table.getDocument ().getLists ().compatSettings.isOption39 ();
	}
}
