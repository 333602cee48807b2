package app.layout;

/**
 * Border and span info for a single cell.
 */
public final class CellBorders {
	/**
	 * Shared by reference by every default-constructed instance and returned for unknown side
	 * indexes, so changing it affects all of them.
	 */
	public static IndexedNode defaultStyle = new IndexedNode(Length.ZERO, 1, true);
	public IndexedNode topStyle;
	public IndexedNode rightStyle;
	public IndexedNode bottomStyle;
	public IndexedNode leftStyle;
	public int colSpan;
	public int rowSpan;
	public boolean collapsed;
	public boolean leftVisible;
	public boolean rightVisible;
	public boolean topVisible;
	public boolean bottomVisible;

	public CellBorders() {
		// Defaults give four sides in the default style, not collapsed, with only the right and
		// bottom borders visible.
		this(defaultStyle, defaultStyle, defaultStyle, defaultStyle, false, false, true, false, true);
	}

	/**
	 * Gets the border style at the specified side index.
	 *
	 * @param index Side index to get border info.
	 * @return Border style at the specified index, or the default style for an unknown index.
	 */
	public final IndexedNode getStyle(int index) {
		// Side indexes run clockwise from the top: 0 top, 1 right, 2 bottom, 3 left. Any other
		// index returns the shared default style rather than null.
		switch (index) {
			case 0:
				return this.topStyle;

			case 1:
				return this.rightStyle;

			case 2:
				return this.bottomStyle;

			case 3:
				return this.leftStyle;

			default:
				return defaultStyle;
		}
	}

	public final void setRowSpan(int value) {
		this.rowSpan = value;
	}

	public final void setColSpan(int value) {
		this.colSpan = value;
	}

	public final boolean isBottomVisible() {
		return this.bottomVisible;
	}

	public final boolean isTopVisible() {
		return this.topVisible;
	}

	public final boolean isLeftVisible() {
		return this.leftVisible;
	}

	public final boolean isCollapsed() {
		return this.collapsed;
	}

	public final boolean isRightVisible() {
		return this.rightVisible;
	}

	public final int getRowSpan() {
		return this.rowSpan;
	}

	public final int getColSpan() {
		return this.colSpan;
	}

	/**
	 * Creates a cell border info object with spans of 1.
	 *
	 * @param topStyle - The top style.
	 * @param rightStyle - The right style.
	 * @param bottomStyle - The bottom style.
	 * @param leftStyle - The left style.
	 * @param collapsed - True if the cell is collapsed.
	 * @param leftVisible - True to have visible left border.
	 * @param rightVisible - True to have visible right border.
	 * @param topVisible - True to have visible top border.
	 * @param bottomVisible - True to have visible bottom border.
	 */
	public CellBorders(
		IndexedNode topStyle,
		IndexedNode rightStyle,
		IndexedNode bottomStyle,
		IndexedNode leftStyle,
		boolean collapsed,
		boolean leftVisible,
		boolean rightVisible,
		boolean topVisible,
		boolean bottomVisible) {
		this.topStyle = topStyle;
		this.rightStyle = rightStyle;
		this.bottomStyle = bottomStyle;
		this.leftStyle = leftStyle;
		// Every instance starts with spans of 1. The setters store any value without checking it.
		this.colSpan = 1;
		this.rowSpan = 1;
		this.collapsed = collapsed;
		this.leftVisible = leftVisible;
		this.rightVisible = rightVisible;
		this.topVisible = topVisible;
		this.bottomVisible = bottomVisible;
	}
}
