package app.layout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

/**
 * Class for applying equation alignment
 */
public final class EquationAlignmentHelper {
	/**
	 * List for caching chains of rows that can be linked.
	 */
	public app.core.ReverseStack<ArrayList<Row>> pendingChains = new app.core.ReverseStack<ArrayList<Row>>();

	/**
	 * Kept ascending by the static sort below. Used by matchesTags to compare the first rows of
	 * two tables.
	 */
	public static int[] sortedTagIds = new int[] { 4020, 4040, 4050, 4060, 4070, 4080, 4090, 4100, 4120, 4230, 4240, 4260, 4320, 4360, 4400, 5105, 5106, 5107, 5110 };

	static {
		Arrays.sort(EquationAlignmentHelper.sortedTagIds);
	}

	public EquationAlignmentHelper() {
	}

	/**
	 * Gets all X offsets of cells ordered by position from left to right.
	 * @param chain The chain to get.
	 * @return Map keyed by X offsets.
	 */
	public static app.core.IntMap<Object> buildOffsets(ArrayList<Row> chain) {
		// Values are null, so the map serves as a key set. Each table adds its left offset and
		// every cumulative column boundary. For example, offset 100 with spacing [200, 300] adds
		// 100, 300 and 600.
		app.core.IntMap<Object> xMap = new app.core.IntMap<Object>();
		for (Row node: chain) {
			app.core.IntList nodeSpacing = EquationAlignmentHelper.getSpacing(node);
			int currentPos = EquationAlignmentHelper.computeOffset(node, false);

			if (!xMap.contains(currentPos)) {
				xMap.put(currentPos, null);
			}

			for (int i = 0; i < nodeSpacing.size(); i++) {
				currentPos += nodeSpacing.get(i);

				if (!xMap.contains(currentPos)) {
					xMap.put(currentPos, null);
				}
			}
		}

		return xMap;
	}

	/**
	 * Removes the node from ancestor and any children elements moves to ancestor.
	 * @param chain The table chain to process.
	 */
	public static void relinkBranches(ArrayList<Row> chain) {
		// The first table stays in place. Every later table that still has a parent has its
		// children appended one by one to the located table, and is then detached.
		Row mainNode = chain.get(0);

		for (int i = 1; i < chain.size(); i++) {
			Row child = chain.get(i);
			if (child.getParent() == null) {
				continue;
			}
			Row parent = app.core.ComponentLocator.find(child.getDocument(), Row.class);
			if (parent == null) {
				continue;
			}
			parent.moveRange(parent.getFirstChild(), child, parent.getLastChild());
			while (child.getFirstChild() != null) {
				parent.appendChild(child.getFirstChild());
			}
			child.removeFromParent();
			Selection dp = parent.getProperties().getGeometry();
			if (dp != null) {
				dp.setKind(4);
			}
		}
	}

	/**
	 * @param cell The cell to get.
	 * @return Half of the cell's top border width, rounded up.
	 */
	public static int getSpanWidth(ContentNode4 cell) {
		// Rounds up, so a border of 5 gives 3.
		return app.core.MathUtil.ceilDiv(LayoutMetrics.getTopBorderWidth(cell), 2);
	}

	/**
	 * Creates spacing list from x-offset map (fills list with differences between column boundaries).
	 * @param colMap X-offsets map.
	 * @return Spacing list.
	 */
	public static app.core.IntList buildSpacing(app.core.IntMap<Object> colMap) {
		// n keys give n-1 differences between neighbours, and zero or one key gives an empty list.
		// For example, keys 100, 300, 600 give [200, 300].
		app.core.IntList xValues = new app.core.IntList(Math.max(colMap.size() - 1, 0));

		for (int i = 1; i < colMap.size(); i++) {
			xValues.add(colMap.keyAt(i) - colMap.keyAt(i - 1));
		}

		return xValues;
	}

	/**
	 * Calculates left offset of the row.
	 * @param row The row to process.
	 * @param positionEnd Is the calculation performed for the last cell.
	 * @return Left offset.
	 */
	public static int computeOffset(Row row, boolean positionEnd) {
		// A negative indent counts as 0 only for the end position. Right-to-left or nested tables
		// add half the border. Others subtract the larger of top spacing and half border: indent
		// 720, spacing 108 and border 10 give 612.
		int result = row.getFirstRow().getProperties().getHeight();
		if (positionEnd && result < 0) {
			result = 0;
		}

		ContentNode4 cell = row.getFirstRow().getFirstChild5();
		if (cell != null) {
			if (row.getFirstRow().getProperties().isLocked()) {
				result += EquationAlignmentHelper.getSpanWidth(cell);
			} else if (cell.getParentSection().getParentShape().isNested()) {
				result += EquationAlignmentHelper.getSpanWidth(cell);
			} else {
				int spacingSize = LayoutMetrics.getTopSpacing(cell);
				int spanWidth = EquationAlignmentHelper.getSpanWidth(cell);
				result -= Math.max(spacingSize, spanWidth);
			}
		}

		return result;
	}

	/**
	 * Applies position indexes to all cells in the chain.
	 * @param chain The chain to perform the operation.
	 * @param indOffsets Sorted X positions of column boundaries.
	 */
	public static void applyPositions(ArrayList<Row> chain, app.core.IntMap<Object> indOffsets) {
		// indOffsets must not be empty. Row property 5104 gets the boundary index where the row
		// starts. Each cell's extent is the number of boundaries it spans.
		int lastIndex = indOffsets.size() - 1;
		int maxPos = indOffsets.keyAt(lastIndex);

		chain.get(0).getFirstRow().getProperties().getHeight();
		for (Row table: chain) {
			app.core.IntList tableSpacing = EquationAlignmentHelper.getSpacing(table);
			int x = EquationAlignmentHelper.computeOffset(table, false);
			table.getFirstRow().getProperties().getHeight();
			int startIndex = indOffsets.indexOf(x);

			for (ShapeNode6 row: table.getRows()) {
				int cellCount = row.getProperties().getRasterWidth();
				int pw;
				int y;
				// The first cellCount spacing entries are skipped, and col starts after them,
				// before the row's cells are placed.
				if (cellCount > 0) {
					pw = EquationAlignmentHelper.sumSpacing(tableSpacing, 0, 0, cellCount);
					y = indOffsets.indexOf(pw + x);
				} else {
					pw = 0;
					y = startIndex;
				}
				row.getProperties().put(5104, y);
				int col = cellCount;
				for (ContentNode4 cell: row.getChildList()) {
					// apply position index
					int cs = cell.getProperties().getDepth();
					int pw2 = EquationAlignmentHelper.sumSpacing(tableSpacing, col, pw, cs);
					int y2 = indOffsets.indexOf(pw2 + x);
					cell.getProperties().setDepth(y2 - y);
					// An auto width becomes the cell's measured twips width unless the table fits
					// to content.
					if (!table.isFitToContent() && cell.getProperties().getSpacing().isAuto()) {
						cell.getProperties().setSpacing(PreferredWidth.fromTwips(pw2 - pw));
					}
					col += cs;
					y = y2;
					pw = pw2;
				}
				// A row that ends before the rightmost boundary gets the gap as trailing space.
				// Property 5105 gets the number of boundaries left.
				int trailing = maxPos - (pw + EquationAlignmentHelper.computeOffset(table, true));
				if (trailing > 0) {
					row.getProperties().setGap(trailing);
					row.getProperties().put(5105, lastIndex - y);
				}
			}
		}
	}

	/**
	 * @param spacing The spacing to process.
	 * @param firstCellIndex Index of the first spacing entry.
	 * @param startPos The start position.
	 * @param span Number of entries to add.
	 * @return Position after the span.
	 */
	public static int sumSpacing(app.core.IntList spacing, int firstCellIndex, int startPos, int span) {
		// Entries past the end of the list count as 24 * 15 = 360 each. For example, spacing [200]
		// with span 3 from 0 gives 200 + 360 + 360 = 920.
		int cellWidth = startPos;
		for (int i = 0; i < span; i++) {
			boolean flag = firstCellIndex + i < spacing.size();
			cellWidth += flag ? spacing.get(firstCellIndex + i) : 24 * 15;
		}

		return cellWidth;
	}

	/**
	 * Creates X index map of the chain.
	 * @param chain The chain to process.
	 * @param colMap Known X offsets.
	 * @return Map keyed by X positions.
	 */
	public static app.core.IntMap<Object> buildPositionSet(ArrayList<Row> chain, app.core.IntMap<Object> colMap) {
		// Uses the same arithmetic as applyPositions, so every indexOf there finds its position in
		// this set.
		app.core.IntMap<Object> result = new app.core.IntMap<Object>(colMap.size());
		for (int i = 0; i < colMap.size(); i++) {
			result.add(colMap.keyAt(i), null);
		}

		for (Row node: chain) {
			app.core.IntList nodeSpacing = EquationAlignmentHelper.getSpacing(node);
			int x = EquationAlignmentHelper.computeOffset(node, false);
			for (ShapeNode6 row: node.getRows()) {
				int col = row.getProperties().getRasterWidth();
				int pw = EquationAlignmentHelper.sumSpacing(nodeSpacing, 0, 0, col);
				int y = x + pw;
				if (!result.contains(y)) {
					result.put(y, null);
				}
				Iterator<ContentNode4> cells = row.getChildList().iterator();
				while (cells.hasNext()) {
					int cs = cells.next().getProperties().getDepth();
					pw = EquationAlignmentHelper.sumSpacing(nodeSpacing, col, pw, cs);
					y = x + pw;
					if (!result.contains(y)) {
						result.put(y, null);
					}
					col += cs;
				}
			}
		}

		return result;
	}

	/**
	 * Gets the list that contains spacing values between left edge of cells.
	 * @param container BaseTableModel node from which spacing will be read.
	 * @return Spacing list.
	 */
	public static app.core.IntList getSpacing(Row container) {
		app.core.IntList xValues;
		// When 5107 is set, the returned list is the wrapper's own columnWidths object, and
		// changes to it reach the stored property.
		ColumnWidthsWrapper rs = (ColumnWidthsWrapper)container.getProperties().getLocal(5107);
		if (rs == null) {
			xValues = new app.core.IntList();
		} else {
			xValues = rs.columnWidths;
		}
		TableWidthCalculator.fillZeroColumns(xValues);

		return xValues;
	}

	/** Ensures cell structure and applies X index for the row.
	 * @param node Node to process.
	 * @return Node if it is was last position in the chain, null otherwise.
	 */
	public final Row layoutNode(Row node) {
		return this.layoutChain(node, false);
	}

	/**
	 * Ensures cell structure and applies X index for all rows in the chain.
	 * @param node Node to process.
	 * @return Start of the chain.
	 */
	public final Row layoutNodeAndMeasure(Row node) {
		return this.layoutChain(node, true);
	}

	/**
	 * Adds the node to the current chain if it continues the previous table, otherwise finishes the chain
	 * the node belongs to.
	 * @param table The table to add.
	 * @param flag Whether positions and column widths are applied to the finished chain.
	 */
	public final Row layoutChain(Row table, boolean flag) {
		// A table continues the chain only if the previous non-empty sibling has node type 5, both
		// tables have cells, and their first rows match on sortedTagIds and formatting. In that
		// case it is queued and null is returned.
		Node5 temp = table.getPreviousSignificantSibling();
		boolean added = temp != null && temp.getNodeType() == 5 ? true : false;

		if (added) {
			Row table2 = (Row)temp;
			if (added = table.hasCells() && table2.hasCells()) {
				ShapeNode6 row1 = table.getFirstRow();
				ShapeNode6 row2 = table2.getFirstRow();
				added = row1.getProperties().compareValues(row2.getProperties(), EquationAlignmentHelper.sortedTagIds) && row1.sameFormatting(row2);
			}
		}

		if (added) {
			if (!this.isInSameGroup(table)) {
				this.pendingChains.push(new ArrayList<Row>());
			}

			app.core.ListUtils.addAndGetIndex(this.pendingChains.peek(), table);

			return null;
		}

		// A table that continues nothing and has no pending chain under the same parent is
		// returned as it is.
		if (!this.isInSameGroup(table)) {
			return table;
		}

		// A table that does not continue the previous one closes the pending chain under its
		// parent and becomes its last member.
		ArrayList<Row> currentChain = this.pendingChains.pop();
		int chainSize = currentChain.size();
		Row startNode = currentChain.get(0);
		app.core.ListUtils.addAndGetIndex(currentChain, table);

		if (flag) {
			// Offsets are read from the old spacing before applyPositions. The merged spacing is
			// stored on the first table only afterwards.
			app.core.IntMap<Object> xOffsets = EquationAlignmentHelper.buildOffsets(currentChain);
			EquationAlignmentHelper.applyPositions(currentChain, EquationAlignmentHelper.buildPositionSet(currentChain, xOffsets));
			ColumnWidthsWrapper nss = new ColumnWidthsWrapper(EquationAlignmentHelper.buildSpacing(xOffsets));
			startNode.getProperties().setLocal(5107, nss);
		}
		EquationAlignmentHelper.relinkBranches(currentChain);

		return startNode;
	}

	/**
	 * Check if given node is in the chain which is currently being built.
	 * @param node The node to process.
	 * @return Whether the node shares the parent of the chain start.
	 */
	public final boolean isInSameGroup(Row node) {
		// False when no chain is pending. Parents are compared by identity with the first table of
		// the top chain.
		if (this.pendingChains.size() == 0) {
			return false;
		}

		ArrayList<Row> currentChain = this.pendingChains.peek();
		int chainSize = currentChain.size();
		Row startNode = currentChain.get(0);

		return startNode.getParent() == node.getParent();
	}
}
