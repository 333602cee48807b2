package app.layout;

import app.core.IntList;
import app.core.ListUtils;
import app.core.MathUtil;
import java.util.ArrayList;

/**
 * Represents a collection of column definitions.
 */
public final class ColumnList {
	/**
	 * Creates a list holding the given number of default columns.
	 * @param count the number of columns; must be positive
	 * @return the new list
	 */
	public static ColumnList createWithCount(final int count) {
		// A count of zero or below throws, so a created list always holds at least one column.
		if (count <= 0) {
			throw new IllegalArgumentException("Parameter name: count");
		}
		final ColumnList layoutGrid = new ColumnList();
		for (int i = count; i > 0; i--) {
			layoutGrid.addColumn(CellSpec.createDefault());
		}
		return layoutGrid;
	}

	/**
	 * The number of columns.
	 *
	 * @return the number of columns
	 */
	public final int getColumnCount() {
		return this.columns.size();
	}

	/**
	 * Gets the gap width between columns.
	 * @return the gap width
	 * @see #setGutterWidth
	 */
	public final int getGutterWidth() {
		return this.gutterWidth;
	}

	/**
	 * Sets the gap width between columns.
	 * @param value the gap width
	 *
	 * @see #getGutterWidth
	 */
	public final void setGutterWidth(final int value) {
		this.gutterWidth = value;
	}

	/**
	 * Removes all columns that match the given flag.
	 * @param test the flag passed to each column's check
	 */
	public final void pruneColumns(final boolean test) {
		// The loop runs backwards so each removal leaves the indexes of columns not yet visited
		// unchanged.
		for (int i = this.columns.size() - 1; i >= 0; i--) {
			if (getColumn(i).matches(test)) {
				this.columns.remove(i);
			}
		}
	}

	/**
	 * Validates a range of columns.
	 *
	 * @param firstColumn the first column index
	 * @param columnCount the number of columns
	 */
	public final void checkRange(final int firstColumn, final int columnCount) {
		if (!this.isValidIndex(firstColumn)) {
			throw new IllegalArgumentException("Parameter name: firstColumn");
		}

		// The count must be positive and the range must end inside the list. With 5 columns, first
		// 3 and count 2 passes, while count 3 throws.
		if (!isValidIndex(firstColumn) || !(columnCount > 0 && firstColumn + columnCount <= this.columns.size())) {
			throw new IllegalArgumentException("Parameter name: columnCount");
		}
	}

	/**
	 * Sums the values of the columns in the given range.
	 *
	 * @param firstColumn the first column index
	 * @param columnCount the number of columns
	 * @return the sum over the range
	 */
	public final int sumWidths(final int firstColumn, final int columnCount) {
		checkRange(firstColumn, columnCount);
		final int last = firstColumn + columnCount;
		int sum = 0;
		for (int i = firstColumn; i < last; i++) {
			sum += getColumn(i).getHeight();
		}
		return sum;
	}

	/**
	 * Collects the value of each column.
	 * @return the values of all columns
	 */
	public final IntList toWidthArray() {
		final int[] widthArray = new int[this.columns.size()];
		for (int i = 0; i < this.columns.size(); i++) {
			widthArray[i] = getColumn(i).getHeight();
		}
		return new IntList(widthArray);
	}

	/**
	 * Gets the maximum ratio-based height over all columns that have a width.
	 * @return the maximum height
	 */
	public final int maxHeight() {
		int height = 0;
		for (final CellSpec y : this.columns) {
			if (y.hasWidth()) {
				final int ys = y.getContentHeight();
				// Content height is multiplied by 5000 before being passed to MathUtil.ratioHeight
				// with the width. Columns without a width are skipped, and an empty list yields 0.
				height = Math.max(height, MathUtil.ratioHeight(ys * 0x1388, y.getWidth()));
			}
		}
		return height;
	}

	/**
	 * Adds the specified column.
	 * @param column the column
	 */
	public final void addColumn(final CellSpec column) {
		// The index returned by addAndGetIndex is not used.
		ListUtils.addAndGetIndex(this.columns, column);
	}

	/**
	 * Determines whether the specified index is valid for this collection.
	 * @param index the index
	 * @return true if the specified index is valid for this collection;
	 *         otherwise, false.
	 */
	public final boolean isValidIndex(final int index) {
		return index >= 0 && index < this.columns.size();
	}

	/**
	 * Gets the column at the specified index.
	 *
	 * @param index the index
	 * @return the column
	 */
	public final CellSpec getColumn(final int index) {
		return this.columns.get(index);
	}

	/**
	 * Sums the widths of the given number of leading columns.
	 *
	 * @param firstColumn the number of leading columns
	 * @return the sum of their widths
	 */
	public final int sumLeadingWidths(final int firstColumn) {
		// checkRange(0, n) requires 1 ≤ n ≤ size, so n = 0 or an empty list throws instead of
		// returning 0.
		checkRange(0, firstColumn);
		int sum = 0;
		for (int i = 0; i < firstColumn; i++) {
			sum += getColumn(i).getWidth();
		}
		return sum;
	}

	public ArrayList<CellSpec> columns = new ArrayList<>();

	/**
	 * The gap between columns.
	 */
	public int gutterWidth = 0;
}
