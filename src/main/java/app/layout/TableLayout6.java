package app.layout;

import app.core.ComponentLocator;
import app.core.MathUtil;
import app.core.UnitConverter2;
import java.util.ArrayList;

/**
 * Responsible for laying out table elements and individual cells
 */	
public final class TableLayout6 {
	/**
	 * The document context
	 */
	public DocumentEditor context;
	/**
	 * Source of the computed styles of the elements being laid out.
	 */
	public ElementProcessor3 state;
	/**
	 * Receives each new table together with the current computed style.
	 */
	public TagStack resolver;
	/**
	 * The renderer instance to use.
	 */
	public ElementVisitor3 renderer;
	/**
	 * When set, the first cell's spacing is not added to the table's margin.
	 */
	public boolean skipMargins;
	/**
	 * The table being laid out.
	 */
	public TableBuilder2 grid;
	/**
	 * When set, left and right cell borders are swapped.
	 */
	public boolean flagSet;
	/**
	 * Stores the current table row being processed.
	 */
	public GeometryPath currentRow;
	/**
	 * Stores the current cell being processed.
	 */
	public TableNode currentCell;
	/**
	 * Stores the row group of the current row.
	 */
	public HeaderFooterGroup currentRowGroup;
	/**
	 * Set while all rows laid out so far belong to header groups.
	 */
	public boolean firstRowPending;

	/**
	 * Initiates a new instance of TableLayout6
	 * @param context The context being used
	 * @param state The source of computed styles
	 * @param resolver Receives each new table
	 * @param renderer The renderer to use
	 * @param skipMargins When set, the first cell's spacing is not added to the table's margin
	 */
	public TableLayout6(DocumentEditor context, ElementProcessor3 state, TagStack resolver, ElementVisitor3 renderer, boolean skipMargins) {
		this.context = context;
		this.state = state;
		this.resolver = resolver;
		this.renderer = renderer;
		this.skipMargins = skipMargins;
	}

	/**
	 * If the border winning on the given edge of a cell is the table's own border, removes the given
	 * property from the cell and from the cells horizontally merged with it.
	 * @param paperSource The edge being processed.
	 * @param precedence The property to remove
	 * @param row The row being processed
	 * @param cell The cell being processed.
	 */
	public final void applyBorder(int paperSource, int precedence, int row, int cell) {
		// computeBorderWidth reads currentRow and currentCell, so both are set before the call and
		// cleared afterwards.
		currentRow = grid.getRow(row);
		currentCell = currentRow.getSegment(cell);
		BorderSpec3 borderWidth = computeBorderWidth(paperSource, cell, row, currentCell.getSpan(), currentCell.getHeight());
		// This is a reference comparison, so it holds only when the winning candidate is the table
		// model's own instance.
		if (borderWidth == grid.getBorderModel().borderAt(paperSource)) {
			currentCell.getShading().getProperties().removeKey(precedence);
			int start = cell;
			// Walks left over segments with precedence 2 to reach the start of the horizontal
			// merge.
			while (((start >= 0) && (currentRow.getSegment(start).getShading().getProperties().getPrecedence() == 2))) {
				start -= 1;
			}
			// Clears the property from the merge start rightwards until a segment with precedence
			// 0 or the row's end.
			while (((start < currentRow.segmentCount()) && (currentRow.getSegment(start).getShading().getProperties().getPrecedence() != 0))) {
				currentRow.getSegment(start).getShading().getProperties().removeKey(precedence);
				start += 1;
			}
		}
		currentRow = null;
		currentCell = null;
	}

	/**
	 * Returns the widest border for an edge.
	 * @param edge The edge to process
	 * @param cell The column the border is starting at
	 * @param row The row the border is starting at
	 * @param columnSpan The span length
	 * @param rowSpan The row span
	 */
	public final BorderSpec3 computeBorderWidth(int edge, int cell, int row, int columnSpan, int rowSpan) {
		// Candidates in order are cell, row, row group, column, column group and table; slots 2, 4
		// and 5 are filled below. The row border counts for edge 1 only at the first cell and for
		// edge 2 only at the last. The column border counts for edge 3 only in the first row and
		// for edge 0 only in the last.
		BorderSpec3[] borders = new BorderSpec3[]{currentCell != null && currentCell.getBorders() != null ? currentCell.getBorders().borderAt(edge) :  BorderSpec3.none(), 
			currentRow != null && (edge != 1 || cell == 0) && (edge != 2 || cell + columnSpan == currentRow.segmentCount()) ? currentRow.getBorders().borderAt(edge) :  BorderSpec3.none(), 
			null, 
			grid != null && cell < grid.getColumnElementCount() && (edge != 3 || row == 0) && (edge != 0 || row == grid.getRowCount() - 1) ? grid.getColumn(cell).getMetrics().borderAt(edge) :  BorderSpec3.none(), 
			null, 
			null};

		// A row group's border counts only where the neighbouring row belongs to another group or
		// the table ends, so inner edges between rows of one group get none.
		if (grid != null && currentRow != null && currentRow.getOwner() != null) {
			boolean flag;
			switch (edge) {
				case 3: 
					{
						flag = row == 0 || grid.getRow(row - 1).getOwner() != currentRow.getOwner();
						break;
					}
				case 0: 
					{
						flag = row == grid.getRowCount() - 1 || grid.getRow(row + 1).getOwner() != currentRow.getOwner();
						break;
					}
				case 1: 
					{
						flag = cell == 0;
						break;
					}
				case 2: 
					{
						flag = cell + columnSpan == currentRow.segmentCount();
						break;
					}
				default: 
					{
						// Only edges 0 to 3 are valid. Any other edge throws here whenever a row
						// group exists.
						throw new IllegalStateException("Unknown border type");
					}
			}
			borders[2] = flag ? currentRow.getOwner().getBorderModel().borderAt(edge) :  BorderSpec3.none();
		}
		else {
			borders[2] = BorderSpec3.none();
		}

		// A column group's border counts where the neighbouring column has a different context. A
		// missing neighbour counts as different.
		if (grid != null && grid.getColumnElementCount() > cell) {
			switch (edge) {
				case 3: 
					{
						borders[4] = row != 0 ? BorderSpec3.none() : grid.getColumn(cell).getContext().getDefaultContext().getTop();
						break;
					}
				case 0: 
					{
						borders[4] = row != grid.getRowCount() - 1 ? BorderSpec3.none() : grid.getColumn(cell).getContext().getDefaultContext().getBottom();
						break;
					}
				case 1: 
					{
						StyleHolder4 gc1 = grid.getColumn(cell).getContext();
						StyleHolder4 gc2 = cell > 0 ? grid.getColumn(cell - 1).getContext() : null;
						borders[4] = gc2 != gc1 ? gc1.getDefaultContext().getLeft() :  BorderSpec3.none();
						break;
					}
				case 2: 
					{
						StyleHolder4 gc1 = grid.getColumn(cell).getContext();
						StyleHolder4 gc2 = cell + 1 < currentRow.segmentCount() && cell + 1 < grid.getColumnElementCount() ? grid.getColumn(cell + 1).getContext() : null;
						borders[4] = gc2 != gc1 ? gc1.getDefaultContext().getRight() :  BorderSpec3.none();
						break;
					}
				default: 
					{
						throw new IllegalStateException("Unknown border type");
					}
			}
		}
		else {
			borders[4] = BorderSpec3.none();
		}

		if (grid != null) {
			boolean flag;
			switch (edge) {
				case 0: 
					{
						// Edge 0 adds rowSpan, so a cell spanning down into the last row touches
						// the table's edge. For example, row 2 with rowSpan 2 in a 4-row table
						// qualifies.
						flag = row + rowSpan == grid.getRowCount();
						break;
					}
				case 3: 
					{
						flag = row == 0;
						break;
					}
				case 2: 
					{
						flag = cell + columnSpan == currentRow.segmentCount();
						break;
					}
				case 1: 
					{
						flag = cell == 0;
						break;
					}
				default: 
					{
						throw new IllegalStateException("Unknown border type");
					}
			}
			borders[5] = flag ? grid.getBorderModel().borderAt(edge) :  BorderSpec3.none();
		}
		else {
			borders[5] = BorderSpec3.none();
		}

		BorderSpec3 finalSpec = borders[0];
		// Every slot is non-null here. A strictly heavier weight is needed to replace the current
		// winner, so ties keep the earlier candidate in cell-to-table order.
		for (int index = 1; index < borders.length; index++) {
			if (finalSpec.compareWeight(borders[index]) < 0) {
				finalSpec = borders[index];
			}
		}
		return finalSpec;
	}

	/**
	 * Performs layout for a table.
	 * @param table The table to process
	 * @param blockListTypes Names of the nodes of type 9 and 10 that are moved from the end of the
	 * paragraph before the table into the first cell.
	 * @return The built table, or null if the table has no rows or columns.
	 */
	public final Row layoutTable(TableBuilder2 table, ArrayList<String> blockListTypes) throws Exception {
		grid = table;

		// Empty grids return before beginTable, so no table is opened in the context.
		if (grid.getRowCount() == 0 || grid.getColumnCount() == 0) {
			return null;
		}
		Row row;
		row = context.beginTable();
		resolver.handleData(row, state.getComputedStyle());
		// This flag later swaps the left and right cell edges in layoutCell.
		flagSet = state.hasOverflow();
		context.getHeaderFooter().clear();
		CaptionSideInfo caption;
		int count = 0;

		// Side captions become rows before the body. count is the number of leading caption rows.
		for (int index = 0; index < grid.getCaptionCount(); index++) {
			caption = grid.getCaption(index);
			if (caption.isCaptionAtSide()) {
				count += 1;
				layoutSection(caption);
			}
		}
		currentRowGroup = null;
		firstRowPending = true;
		for (int index = 0; index < grid.getRowCount(); index++) {
			currentRow = grid.getRow(index);

			// On a group change, the previous group's state is cleared before the new group
			// element is pushed ahead of the row element.
			if (currentRow.getOwner() != currentRowGroup) {
				if (currentRowGroup != null) {
					state.clearState();
				}
				currentRowGroup = currentRow.getOwner();
				state.appendNode(currentRowGroup.getElement(), true);
			}
			state.appendNode(currentRow.getElement(), true);
			// Cells are laid out only at state index 0. The row's state is still cleared below
			// either way.
			if (state.getIndex() == 0) {
				for (int cellIndex = 0; cellIndex < currentRow.segmentCount(); cellIndex++) {
					layoutCell(currentRow.getSegment(cellIndex), index, cellIndex, blockListTypes);
				}
				context.reset();
				ShapeNode6 layout = context.getCurrentParagraph().getCellStyle();
				for (StyledRunKey prop : state.getComputedStyle()) {
					((DelegatingHandler)prop).forwardRequest(layout);
				}

				// A declared row height only raises the laid-out height. The "exactly" rule is
				// checked afterwards, so it overrides rule 0.
				if ((!MathUtil.isUndefined(currentRow.getLastValue()) && currentRow.getLastValue() > layout.getLayoutCache().getScale())) {
					layout.getLayoutCache().setScale(currentRow.getLastValue());
					layout.getLayoutCache().setRotation(0);
				}

				if ("exactly".equals(state.getComputedStyle().getFontFamily("-aw-height-rule"))) {
					layout.getLayoutCache().setRotation(1);
				}
				// Only the unbroken run of header-group rows at the top is marked as heading. The
				// first non-header row stops the marking for the rest of the table.
				if (firstRowPending) {
					if (currentRow.getOwner().isHeader()) {
						layout.getLayoutCache().setVisible(true);
					}
					else {
						firstRowPending = false;
					}
				}
				context.endTableRow();
			}
			state.clearState();
			currentRow = null;
		}
		// Closes the state of the last row group, which the loop leaves open.
		if (currentRowGroup != null) {
			state.getNodeRef();
			state.clearState();
			currentRowGroup = null;
		}
		int bottomCount = 0;
		for (int idx4 = 0; idx4 < grid.getCaptionCount(); idx4++) {
			caption = grid.getCaption(idx4);
			if (!caption.isCaptionAtSide()) {
				bottomCount += 1;
				layoutSection(caption);
			}
		}
		row.setFitToContent(true);
		state.applyTableStyles(row);
		// Skips leading and trailing caption rows. For example, 1 side caption, 3 body rows and 1
		// bottom caption give 5 rows, and the loop covers rows 1 to 3.
		int end = (row.getRows().getCount() - bottomCount) - 1;
		BorderCollection outputBorders;
		for (int index5 = count; index5 <= end; index5++) {
			outputBorders = row.getRows().getNodeAt(index5).getLayoutCache().getBorders();
			BorderSet desiredBorders = grid.getBorderModel();
			if (desiredBorders.getTop().isNoBorder()) {
				desiredBorders.getTop().applyTo(outputBorders.getTop());
			}
			if (desiredBorders.getRight().isNoBorder()) {
				desiredBorders.getRight().applyTo(outputBorders.getRight());
			}
			if (desiredBorders.getLeft().isNoBorder()) {
				desiredBorders.getLeft().applyTo(outputBorders.getLeft());
			}
			if (desiredBorders.getBottom().isNoBorder()) {
				desiredBorders.getBottom().applyTo(outputBorders.getBottom());
			}
		}

		if (row.isFirstRowFlagged()) {
			if (row.getFirstRow() != null) {
				LayeredAttributes cellProps = row.getFirstRow().getProperties();
				// Left and right are clamped at zero, while top and bottom may stay negative.
				cellProps.setLocal(4210, Math.max(UnitConverter2.toTwips(state.getContext().getLeftMargin().getValue()), 0));
				cellProps.setLocal(4270, Math.max(UnitConverter2.toTwips(state.getContext().getRightMargin().getValue()), 0));
				cellProps.setLocal(4220, UnitConverter2.toTwips(state.getContext().getTopMargin().getValue()));
				cellProps.setLocal(4280, UnitConverter2.toTwips(state.getContext().getBottomMargin().getValue()));
			}
		}
		else {
			double bottomMargin = row.isRepeatHeader() ? state.getContext().getRightMargin().getValue() : state.getContext().getLeftMargin().getValue();

			if (!skipMargins && row.getFirstRow() != null && !row.isNested()) {
				CellPropertySet tableProps = row.getFirstRow().getFirstChild5().getProperties();
				// Spacing is divided by 20, so 240 adds 12. Half the border width is also added
				// when its line style is non-zero.
				bottomMargin += tableProps.getSpacingAfter() / 20.0;
				if (tableProps.getRightIndent() != null && tableProps.getRightIndent().getStyle() != 0) {
					bottomMargin += tableProps.getRightIndent().getWidthValue() / 2.0;
				}
			}

			// The margin is written only when it differs beyond MathUtil's tolerance.
			if (!MathUtil.nearlyEqual(row.getBottomMargin(), bottomMargin)) {
				row.setBottomMargin(bottomMargin);
			}
		}

		if (grid.isCollapseBorders()) {
			// The top edge of the first row is handled only without leading captions. The bottom
			// edge of the last row is handled only without trailing captions.
			boolean createHeader = bottomCount == 0;
			boolean createFooter = count == 0;

			if (createFooter) {
				applyBorderToSpan(3, 3110, 0);
			}
			if (createHeader) {
				applyBorderToSpan(0, 3130, grid.getRowCount() - 1);
			}
			// Edge 1 is resolved at each row's first segment and edge 2 at its last.
			for (int idx7 = 0; idx7 < grid.getRowCount(); idx7++) {
				applyBorder(1, 3120, idx7, 0);
				applyBorder(2, 3140, idx7, grid.getRow(idx7).segmentCount() - 1);
			}
		}

		context.endTable();

		// Nested tables get no renderer here.
		if (!row.isNested()) {
			row.createRenderer();
		}

		return row;
	}

	/**
	 * Lays out a caption as a row whose cells are merged into the first one.
	 * @param section The caption to process
	 */
	public final void layoutSection(CaptionSideInfo section) throws Exception {
		TableNode cell = new TableNode(section.getLayoutBox(), null);
		// With more than one column, the caption cell is marked 1 and every further column gets a
		// cell marked 2 that points back to it.
		if (grid.getColumnCount() > 1) {
			cell.setColumn(1);
		}
		// Row and column -1 make layoutCell take the caption border path and skip the node move
		// done for the first body cell.
		layoutCell(cell, -1, -1, null);
		for (int index = 1; index < grid.getColumnCount(); index++) {
			TableNode merged = new TableNode(null);
			merged.setColumn(2);
			merged.setBefore(cell);
			layoutCell(merged, -1, -1, null);
		}
		context.reset();
		context.endTableRow();
	}

	/**
	 * Performs layout for a cell.
	 * @param cell The cell to process.
	 * @param row The row to process.
	 * @param col The column to process
	 * @param breakInheritance Names of the nodes of type 9 and 10 that are moved from the end of the
	 * paragraph before the table into the first cell
	 */
	public final void layoutCell(TableNode cell, int row, int col, ArrayList<String> breakInheritance) throws Exception {
		currentCell = cell;

		// The owner's style stays pushed until it is visited below, then cleared. Caption merge
		// cells have no owner.
		if (cell.getOwner() != null) {
			state.appendNode(cell.getOwner(), true);
		}

		ContentNode4 shading = context.getTableState();
		cell.setShading(shading);
		if (!shading.getParentSection().getParentShape().isFitToContent()) {
			shading.getParentSection().getParentShape().setFitToContent(true);
		}

		context.getSelection().clearCache();
		shading.getProperties().setVisible(true);
		if (grid.isWrappedInTable()) {
			context.getSelection().setRightIndent(0.0);
			context.getSelection().setFirstLineIndent(0.0);
		}
		context.getSelection().setAlignment(cell.getColumn());
		context.getSelection().setKeepLines(cell.getRow());
		context.getSelection().setOutlineLevel(1);

		if (cell.getOwner() != null) {
			int span = cell.getSpan();
			int rowSpan = cell.getHeight();

			int column = shading.indexInParent();
			if (grid.isCollapseBorders()) {
				BorderSet desiredBorders = currentCell.getBorders() != null ? currentCell.getBorders() : BorderSet.fromStyle(state.getComputedStyle());
				// Caption rows skip the per-edge resolution done for body cells.
				if (row < 0) {
					desiredBorders.applyTo(shading.getHelper().getBorders());
				}
				else {
					int[] layoutEdges = new int[]{3, 2, 0, 1};
					for (int idx3 = 0; idx3 < layoutEdges.length; idx3++) {
						int edge = layoutEdges[idx3];
						BorderSpec3 desiredSpec = computeBorderWidth(edge, column, row, span, rowSpan);
						if (desiredSpec.isNoBorder()) {
							int dstEdge = edge;
							// When flagSet is set, edges 1 and 2 write to each other's border;
							// edges 0 and 3 are unchanged.
							if (flagSet) {
								switch (edge) {
									case 1: 
										{
											dstEdge = 2;
											break;
										}
									case 2: 
										{
											dstEdge = 1;
											break;
										}
								}
							}
							desiredSpec.applyTo(shading.getHelper().getBorders().getBorder(dstEdge));
						}
					}
				}
			}
			else {
				BorderCollection dstBorders = shading.getHelper().getBorders();
				BorderSet desiredBorders = currentCell.getBorders() != null ? currentCell.getBorders() : BorderSet.fromStyle(state.getComputedStyle());
				if (desiredBorders.getTop().isNoBorder()) {
					desiredBorders.getTop().applyTo(dstBorders.getTop());
				}
				// When flagSet is set, the left and right specs swap their targets.
				if (desiredBorders.getLeft().isNoBorder()) {
					desiredBorders.getLeft().applyTo(flagSet ? dstBorders.getRight() : dstBorders.getLeft());
				}
				if (desiredBorders.getBottom().isNoBorder()) {
					desiredBorders.getBottom().applyTo(dstBorders.getBottom());
				}
				if (desiredBorders.getRight().isNoBorder()) {
					desiredBorders.getRight().applyTo(flagSet ? dstBorders.getLeft() : dstBorders.getRight());
				}
			}
			for (StyledRunKey prop : state.getComputedStyle()) {
				((DelegatingHandler)prop).forwardSignal(shading.getHelper());
			}

			PropertyList columnStyle = PropertyList.EMPTY;
			// A column without an element falls back to the empty style.
			if (grid.getColumnElementCount() > shading.indexInParent()) {
				columnStyle = grid.getColumn(shading.indexInParent()).getDocument();
			}
			WidthParser.applyWidth(shading.getHelper(), state.getComputedStyle(), columnStyle, !skipMargins, grid.isCollapseBorders());

			// The cell's own background wins. Otherwise the first one found on the row, its group,
			// the column or the column's context is used.
			if (state.getComputedStyle().findProperty("background-color") == null) {
				// the first background found on the row, its group or the column wins
				applied: {
					if (currentRow != null) {
						DelegatingHandler prop = (DelegatingHandler)currentRow.getGeometry().findProperty("background-color");
						if (prop != null) {
							prop.forwardSignal(shading.getHelper());
							break applied;
						}
						if (currentRow.getOwner() != null) {
							prop = (DelegatingHandler)currentRow.getOwner().getStyle().findProperty("background-color");
							if (prop != null) {
								prop.forwardSignal(shading.getHelper());
								break applied;
							}
						}
					}

					if (grid.getColumnElementCount() > shading.indexInParent()) {
						DocumentContext2 currentStyle = grid.getColumn(shading.indexInParent());
						DelegatingHandler prop = (DelegatingHandler)currentStyle.getDocument().findProperty("background-color");
						if (prop != null) {
							prop.forwardSignal(shading.getHelper());
						}
						else if (currentStyle.getContext() != null) {
							prop = (DelegatingHandler)currentStyle.getContext().getStyles().findProperty("background-color");
							if (prop != null) {
								prop.forwardSignal(shading.getHelper());
							}
						}
					}
				}
			}
		}
		// A previous cell is preferred over a following one as the source. Only border values not
		// tied to a parent border are copied; all other alias keys are left removed.
		TableNode fillSource = cell.getBefore();
		if (fillSource == null) {
			fillSource = cell.getAfter();
		}
		if (fillSource != null) {
			ContentNode4 fillSourceShading = fillSource.getShading();
			for (Integer key : CellPropertySet.borderIdsByIndex.valueList()) {
				int prop = key;
				shading.getProperties().removeKey(prop);
				BorderSpec2 sourceBorder = ComponentLocator.tryCast(fillSourceShading.getProperties().getLocal(prop), BorderSpec2.class);
				if (sourceBorder != null && !sourceBorder.hasParentBorder()) {
					shading.getProperties().setValue(prop, sourceBorder.cloneOwn());
				}
			}

		}

		if (cell.getOwner() == null) {
			context.getHeaderFooter().clear();
		}
		else {
			renderer.visit((HtmlElement2) cell.getOwner());
			state.clearState();
		}

		// Only the first body cell takes trailing type 9 and type 10 nodes from the paragraph
		// before the table. The move stops at the first node of another type or with a name not in
		// the list, and breakInheritance must be non-null here.
		if (row == 0 && col == 0) {

			if (shading.getParentSection().getParentShape().getPreviousSibling() instanceof DocumentElement) {
				ParentNode<Node5> parent = (DocumentElement)shading.getParentSection().getParentShape().getPreviousSibling();
				while (parent.getLastChild() != null) {
					if (!((parent.getLastChild().getNodeType() == 9) || (parent.getLastChild().getNodeType() == 10))) {
						break;
					}

					String name = parent.getLastChild().getNodeType() == 9 ? ((NamedElement)parent.getLastChild()).getName() : (parent.getLastChild().getNodeType() == 10 ? ((NamedNode)parent.getLastChild()).getName() : "");
					if (!breakInheritance.contains(name)) {
						break;
					}
					Node5 node = parent.getLastChild();
					node.removeFromParent();
					shading.getStartMarker().insertNode(node, null, true);
				}
			}
		}
	}

	/**
	 * For each cell of the row whose winning border on the edge is the table's own border, removes the
	 * given property from the cell and from the cells vertically merged with it.
	 */
	public final void applyBorderToSpan(int edge, int precedence, int row) {
		currentRow = grid.getRow(row);
		for (int index = 0; index < currentRow.segmentCount(); index++) {
			currentCell = currentRow.getSegment(index);
			BorderSpec3 desiredSpec = computeBorderWidth(edge, index, row, currentCell.getSpan(), currentCell.getHeight());
			if (desiredSpec == grid.getBorderModel().borderAt(edge)) {
				currentCell.getShading().getProperties().removeKey(precedence);
				int start = row;
				// Walks up over rows whose segment has style 2 to reach the start of the vertical
				// merge, then clears downwards until style 0 or the table's end. Every visited row
				// needs a segment at this index.
				while (((start >= 0) && (grid.getRow(start).getSegment(index).getShading().getProperties().getStyle() == 2))) {
					start -= 1;
				}
				while (((start < grid.getRowCount()) && (grid.getRow(start).getSegment(index).getShading().getProperties().getStyle() != 0))) {
					grid.getRow(start).getSegment(index).getShading().getProperties().removeKey(precedence);
					start += 1;
				}
			}
		}
	}
}
