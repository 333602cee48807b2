package app.core;

public final class ZoneSpec extends CmapTable2 {

	/**
	 * Constructor
	 * 
	 * @param codePoints
	 *            Code point map
	 * @param format
	 *            format
	 */
	public ZoneSpec(IntMap<Integer> codePoints, int format) {
		super(codePoints, format);
	}

	/**
	 * Gets record groups in this table
	 * 
	 * @return Record groups
	 */
	@Override
	public final TableWriter[] getGroups() {
		// Both subtables use the same code points: Windows Unicode BMP (3,1) in format 4, and full
		// Unicode (3,10) in format 12.
		return new TableWriter[] { 
				new Format4CmapTable(3, 1, codePoints, format), 
				new CmapFormat12Subtable(3, 10, codePoints, format) };
	}

	/**
	 * Tells caller if all of the code points in range have values, or only some of them
	 * @return Whether or not all code points in a range have values
	 */
	@Override
	public final boolean isRangeBased() {
		// Only some code points in a range may have values.
		return false;
	}
}
