/*
 * Builds a regular grid from table rows whose cells start and end at different offsets. The
 * constructor runs in a fixed order. buildPositions collects every cell boundary offset of every
 * row as map keys. buildCells then fills each row with one StyleWrapper per grid column: empty
 * fillers where a row starts late or ends early, styled copies where a cell covers several
 * columns. Two merge passes record span counts, and border fixing runs only if some row does not
 * cover the whole grid. Afterwards rowCursor and cellCursor let callers step through rows and
 * cells.
 */
package app.layout;

import app.core.Color2;
import app.core.IntMap;
import app.core.ListUtils;
import java.util.ArrayList;

public final class TableGrid {
    /**
     * Edge and inner border presence flags. They stay false unless applyTableBorders reads them
     * while readTableBorders is set.
     */
    public boolean hasLeftBorder;
    public boolean hasRightBorder;
    public boolean hasTopBorder;
    public boolean hasBottomBorder;
    public boolean hasInnerHorizontal;
    public boolean hasInnerVertical;
    /**
     * Shared border spec set on qualifying cell sides; while null, applyBorders only copies
     * row-neighbour values.
     */
    public BorderSpec2 layoutChanged;
    public int rowCursor;
    public int cellCursor;
    /**
     * True when some row has no cell covering more than one grid column.
     */
    public boolean hasGaps;
    /**
     * Set when some row begins after the first boundary or ends before the last one.
     */
    public boolean hasMergedCells;
    public boolean hasChanges;
    /**
     * Boundary offsets as keys with unused values; column i lies between the keys at indices i and
     * i + 1.
     */
    public IntMap<Object> positions = new IntMap<Object>();
    public ArrayList<SeriesItems> rows = new ArrayList<SeriesItems>();
    public Row document;
    public boolean useItemsForBorders;
    public boolean readTableBorders;
    public boolean useItemsForCellProps;
    public boolean includeCompactCells;

    /**
     * Bit 1 of styleFlags makes row properties come from getItem, and bit 2 makes advanceCell stop
     * on compact cells; 3 sets both, 0 neither. Column properties always come from getItem because
     * useItemsForBorders is set true here.
     */
    public TableGrid(Row document, int styleFlags) {
        this.document = document;
        useItemsForBorders = true;
        readTableBorders = false;
        useItemsForCellProps = (styleFlags & 1) != 0;
        includeCompactCells = (styleFlags & 2) != 0;
        buildPositions();
        buildCells();
        computeVerticalMerges();
        computeHorizontalMerges();
        if (hasMergedCells) {
            applyTableBorders();
        }
    }

    /**
     * A row's start offset is its parent's available width plus the row's height property;
     * buildPositions and buildCells rely on this same sum.
     */
    public static int getStartIndex(ShapeNode6 tableRow) {
        CellProperties rowProps = (CellProperties) tableRow.getProperties().getDelegate();
        return tableRow.getParentShape().getAvailableWidth() + rowProps.getHeight();
    }

    /**
     * Adds the column counts of the cells before cellIndex; passing the child count yields the
     * row's end offset.
     */
    public static int getCellOffset(ShapeNode6 tableRow, int cellIndex) {
        int offset = getStartIndex(tableRow);
        ShapeList childList = tableRow.getChildList();
        for (int i = 0; i < cellIndex; i++) {
            ContentNode4 cell = childList.getNodeAt(i);
            CellPropertySet cellProps = cell.getProperties().unshare();
            offset += cellProps.getColumnCount();
        }
        return offset;
    }

    public static void copyProperty(boolean fromRow, CellPropertySet target, ContentNode4 tableCell, int property) {
        // fromRow picks getItem over getValue4. A null value leaves the target's existing setting
        // untouched.
        Object value = fromRow ? tableCell.getItem(property) : tableCell.getValue4(property);
        if (value != null) {
            target.setValue(property, value);
        }
    }

    /**
     * Returns whether source had a local value; applyBorders uses that result to suppress an inner
     * border on that side.
     */
    public static boolean copyIfPresent(CellPropertySet target, int targetProperty, CellPropertySet source, int sourceProperty) {
        Object value = source.getLocal(sourceProperty);
        boolean present = value != null;
        if (present) {
            target.setValue(targetProperty, value);
        }
        return present;
    }

    /**
     * Starting at -1 makes advanceCell land on the first cell, skipping leading compact cells
     * unless they are included.
     */
    public final void resetCursor() {
        cellCursor = -1;
        advanceCell();
    }

    /**
     * Neither row method touches cellCursor; resetCursor does that separately.
     */
    public final void advanceRow() {
        rowCursor++;
    }

    public final void resetRow() {
        rowCursor = 0;
    }

    /**
     * n boundaries give n - 1 columns, so a grid with no rows reports -1.
     */
    public final int getColumnCount() {
        return positions.size() - 1;
    }

    public final int getPosition(int index) {
        return positions.keyAt(index);
    }

    public final int getSpan(int index) {
        return getSpanLength(index, 1);
    }

    public final void applyRowProperty(CellPropertySet target, ContentNode4 tableCell, int property) {
        copyProperty(useItemsForCellProps, target, tableCell, property);
    }

    public final void applyColumnProperty(CellPropertySet target, ContentNode4 tableCell, int property) {
        copyProperty(useItemsForBorders, target, tableCell, property);
    }

    /**
     * Only detached cells are handled, and the return value tells applyTableBorders whether to
     * keep scanning inward. Opposite-side values from the rows above and below are always copied
     * in: 3130 above into 3110, 3110 below into 3130. Column neighbours' values are copied only
     * when layoutChanged exists. Each side then gets the spec when it is a table edge with that
     * edge's border, or an inner side with the inner border and no copied value.
     */
    public final boolean applyBorders(StyleWrapper cell, int rowIndex, int colIndex) {
        boolean shouldApplyBorders = cell.isDetached();
        if (shouldApplyBorders) {
            CellPropertySet cellProps = cell.getStyle();
            boolean isFirstRow = rowIndex == 0;
            boolean isLastRow = rowIndex == rows.size() - 1;
            boolean hasGapAbove = !isFirstRow ? copyIfPresent(cellProps, 3110, rows.get(rowIndex - 1).getItems()[colIndex].getStyle(), 3130) : false;
            boolean hasGapBelow = !isLastRow ? copyIfPresent(cellProps, 3130, rows.get(rowIndex + 1).getItems()[colIndex].getStyle(), 3110) : false;
            if (layoutChanged != null) {
                if ((isFirstRow && hasTopBorder) || (!isFirstRow && hasInnerHorizontal && !hasGapAbove)) {
                    cellProps.setLeftIndent(layoutChanged);
                }
                if ((isLastRow && hasBottomBorder) || (!isLastRow && hasInnerHorizontal && !hasGapBelow)) {
                    cellProps.setFirstLineIndent(layoutChanged);
                }
                boolean isFirstCol = colIndex == 0;
                boolean isLastCol = colIndex == getColumnCount() - 1;
                boolean hasGapLeft = !isFirstCol ? copyIfPresent(cellProps, 3120, rows.get(rowIndex).getItems()[colIndex - 1].getStyle(), 3140) : false;
                boolean hasGapRight = !isLastCol ? copyIfPresent(cellProps, 3140, rows.get(rowIndex).getItems()[colIndex + 1].getStyle(), 3120) : false;
                if ((isFirstCol && hasLeftBorder) || (!isFirstCol && hasInnerVertical && !hasGapLeft)) {
                    cellProps.setRightIndent(layoutChanged);
                }
                if ((isLastCol && hasRightBorder) || (!isLastCol && hasInnerVertical && !hasGapRight)) {
                    cellProps.setHangingIndent(layoutChanged);
                }
            }
        }
        return shouldApplyBorders;
    }

    /**
     * Width of count columns starting at position: the key at position + count minus the key at
     * position. Example: keys 0, 100, 250 give getSpanLength(0, 2) = 250 and getSpanLength(1, 1) =
     * 150.
     */
    public final int getSpanLength(int position, int count) {
        return getPosition(position + count) - getPosition(position);
    }

    public final void markChanged() {
        hasChanges = true;
    }

    public final boolean hasChanges() {
        return hasChanges;
    }

    public final boolean hasGapsFlag() {
        return hasGaps;
    }

    public final boolean hasMergedFlag() {
        return hasMergedCells;
    }

    /**
     * With readTableBorders set, six keys on the first row's properties decide the border flags,
     * and a default BorderSpec2 is made if any is present. Each row is then scanned from the left
     * and from the right, stopping at the first cell applyBorders refuses. Only runs of detached
     * cells touching a row edge are treated.
     */
    public final void applyTableBorders() {
        if (readTableBorders) {
            LayeredAttributes tableProps = document.getFirstRow().getProperties().getDelegate();
            hasLeftBorder = tableProps.hasKey(4060);
            hasRightBorder = tableProps.hasKey(4080);
            hasTopBorder = tableProps.hasKey(4050);
            hasBottomBorder = tableProps.hasKey(4070);
            hasInnerHorizontal = tableProps.hasKey(4090);
            hasInnerVertical = tableProps.hasKey(4100);
            boolean createBorder = hasLeftBorder || hasRightBorder || hasTopBorder || hasBottomBorder || hasInnerHorizontal || hasInnerVertical;
            layoutChanged = createBorder ? new BorderSpec2(0, 0, Color2.DEFAULT_COLOR) : null;
        }
        for (int rowIdx = 0; rowIdx < rows.size(); rowIdx++) {
            SeriesItems row = rows.get(rowIdx);
            int colIdx = 0;
            while (colIdx < getColumnCount() && applyBorders(row.getItems()[colIdx], rowIdx, colIdx)) {
                colIdx++;
            }
            colIdx = getColumnCount() - 1;
            while (colIdx >= 0 && applyBorders(row.getItems()[colIdx], rowIdx, colIdx)) {
                colIdx--;
            }
        }
    }

    /**
     * Per column, walks rows bottom to top on each cell style's getStyle value. A 2 continues a
     * run; 0 or 1 ends it, stores the run length through setLevel on that cell and restarts at 1.
     * Example: values 1, 2, 2 down a column give the top cell level 3. Any other value throws.
     */
    public final void computeHorizontalMerges() {
        for (int colIdx = 0; colIdx < getColumnCount(); colIdx++) {
            int spanCount = 1;
            for (int rowIdx = rows.size() - 1; rowIdx >= 0; rowIdx--) {
                StyleWrapper cell = rows.get(rowIdx).getItems()[colIdx];
                int mergeType = cell.getStyle().getStyle();
                switch (mergeType) {
                    case 0:
                    case 1:
                        cell.setLevel(spanCount);
                        spanCount = 1;
                        break;
                    case 2:
                        spanCount++;
                        break;
                    default:
                        throw new IllegalStateException("Unknown CellMerge type.");
                }
            }
        }
    }

    /**
     * Per row, walks columns right to left on getPrecedence. A 2 continues a run; 0 or 1 closes
     * it, giving that cell the run's grid width as column count and its length as size. Example:
     * precedences 1, 2, 2 over columns 100, 150 and 50 wide give the first cell column count 300
     * and size 3. Any other value throws.
     */
    public final void computeVerticalMerges() {
        for (int rowIdx = 0; rowIdx < rows.size(); rowIdx++) {
            int spanCount = 1;
            for (int colIdx = getColumnCount() - 1; colIdx >= 0; colIdx--) {
                StyleWrapper cell = rows.get(rowIdx).getItems()[colIdx];
                int mergeType = cell.getStyle().getPrecedence();
                switch (mergeType) {
                    case 0:
                    case 1:
                        cell.getStyle().setColumnCount(getSpanLength(colIdx, spanCount));
                        cell.setSize(spanCount);
                        spanCount = 1;
                        break;
                    case 2:
                        spanCount++;
                        break;
                    default:
                        throw new IllegalStateException("Unknown CellMerge type.");
                }
            }
        }
    }

    /**
     * positions must already be built, because every grid column index here comes from
     * positions.indexOf of a cell offset.
     */
    public final void buildCells() {
        RunCollection rootRow = document.getRows();
        int rowCount = rootRow.getCount();
        hasGaps = false;
        for (int rowIdx = 0; rowIdx < rowCount; rowIdx++) {
            ShapeNode6 tableRow = rootRow.getNodeAt(rowIdx);
            SeriesItems rowCells = new SeriesItems(getColumnCount(), tableRow);
            ListUtils.addAndGetIndex(rows, rowCells);
            int rowStart = getStartIndex(rowCells.getSource());
            // The index of the row's start offset equals the number of grid columns before it;
            // those columns get empty fillers.
            int colCount = positions.indexOf(rowStart);
            for (int colIdx = 0; colIdx < colCount; colIdx++) {
                rowCells.getItems()[colIdx] = StyleWrapper.createEmpty();
            }
            rowStart = getCellOffset(rowCells.getSource(), rowCells.getSource().getChildList().getCount());
            // Columns from the row's end offset up to the last grid column also get empty fillers.
            int rowEnd = positions.indexOf(rowStart);
            for (int colIdx = rowEnd; colIdx < getColumnCount(); colIdx++) {
                rowCells.getItems()[colIdx] = StyleWrapper.createEmpty();
            }
            if (colCount > 0 || rowEnd < getColumnCount()) {
                hasMergedCells = true;
            }
            ShapeList cellList = rowCells.getSource().getChildList();
            int cellCount = cellList.getCount();
            boolean hasCellsLeft = false;
            for (int cellIdx = 0; cellIdx < cellCount; cellIdx++) {
                ContentNode4 structCell = cellList.getNodeAt(cellIdx);
                CellPropertySet cellProps = structCell.getProperties().unshare();
                int structColSpan = cellProps.getColumnCount();
                // Compact cells with a zero column count occupy no grid column and are skipped.
                boolean hasEmptySpan = cellProps.isCompact() && structColSpan == 0;
                if (hasEmptySpan) continue;
                StyleWrapper docCell = StyleWrapper.wrapWith(cellProps, structCell);
                int currentCellStart = getCellOffset(rowCells.getSource(), cellIdx);
                int startColIdx = positions.indexOf(currentCellStart);
                int endColIdx = positions.indexOf(currentCellStart + structColSpan);
                // The real cell sits at its first grid column. The other columns it covers get
                // styled copies sharing its style, made below once the properties are copied in.
                rowCells.getItems()[startColIdx] = docCell;
                ContentNode4 topBorderCell = structCell;
                // When the cell has precedence 1, the following cells in the row are checked while
                // their precedence is 2; the last of them supplies property 3140.
                if (cellProps.getPrecedence() == 1) {
                    for (int nextCellIdx = cellIdx + 1; nextCellIdx < cellCount; nextCellIdx++) {
                        ContentNode4 nextCell = cellList.getNodeAt(nextCellIdx);
                        CellPropertySet nextCellProps = nextCell.getProperties().unshare();
                        if (nextCellProps.getPrecedence() != 2) break;
                        topBorderCell = nextCell;
                    }
                }
                ContentNode4 rightBorderCell = structCell;
                // When the cell's style value is 1, later rows are searched for a cell starting at
                // the same offset with style value 2. The last such cell in an unbroken run of
                // rows supplies property 3130.
                if (cellProps.getStyle() == 1) {
                    for (int nextRowIdx = rowIdx + 1; nextRowIdx < rowCount; nextRowIdx++) {
                        ShapeNode6 nextRow = rootRow.getNodeAt(nextRowIdx);
                        int nextRowStart = getStartIndex(nextRow);
                        // Find the cell of the next row starting at the same position
                        ContentNode4 alignedCell = null;
                        // A row starting after this cell cannot hold an aligned cell. Otherwise
                        // offsets are added up cell by cell until one equals this cell's start; a
                        // row with no exact match ends the search.
                        if (nextRowStart <= currentCellStart) {
                            for (ContentNode4 nextRowCell : nextRow.getChildList()) {
                                if (nextRowStart == currentCellStart) {
                                    alignedCell = nextRowCell;
                                    break;
                                }
                                nextRowStart += nextRowCell.getProperties().unshare().getColumnCount();
                            }
                        }
                        boolean isMergedCells = alignedCell != null && alignedCell.getProperties().unshare().getStyle() == 2;
                        if (!isMergedCells) break;
                        rightBorderCell = alignedCell;
                    }
                }
                CellPropertySet cellStyle = docCell.getStyle();
                // Six properties go through applyColumnProperty and four through applyRowProperty,
                // so the two useItems flags pick each group's source accessor.
                applyColumnProperty(cellStyle, structCell, 3110);
                applyColumnProperty(cellStyle, structCell, 3120);
                applyColumnProperty(cellStyle, rightBorderCell, 3130);
                applyColumnProperty(cellStyle, topBorderCell, 3140);
                applyColumnProperty(cellStyle, structCell, 3150);
                applyColumnProperty(cellStyle, structCell, 3160);
                applyRowProperty(cellStyle, structCell, 3070);
                applyRowProperty(cellStyle, structCell, 3090);
                applyRowProperty(cellStyle, structCell, 3080);
                applyRowProperty(cellStyle, structCell, 3100);
                for (int colIdxFill = startColIdx + 1; colIdxFill < endColIdx; colIdxFill++) {
                    rowCells.getItems()[colIdxFill] = StyleWrapper.createStyled(cellStyle, structCell);
                }
                if (endColIdx - startColIdx > 1) {
                    hasCellsLeft = true;
                }
            }
            // A row in which every cell fits a single grid column sets hasGaps.
            if (!hasCellsLeft) {
                hasGaps = true;
            }
        }
    }

    /**
     * Walks rows by getNextSibling from the first row, putting each row's start and every
     * cumulative cell end as keys. Rows sharing an offset put it under the same key, so a grid
     * column is the gap between neighbouring boundaries of all rows combined.
     */
    public final void buildPositions() {
        ShapeNode6 tableRow = document.getFirstRow();
        while (tableRow != null) {
            int rowStart = getStartIndex(tableRow);
            positions.put(rowStart, null);
            for (ContentNode4 cell : tableRow.getChildList()) {
                int width = cell.getProperties().unshare().getColumnCount();
                rowStart += width;
                positions.put(rowStart, null);
            }
            tableRow = (ShapeNode6) tableRow.getNextSibling();
        }
    }

    /**
     * Returns null past the last row or column; compact cells are returned too when
     * includeCompactCells is set.
     */
    public final StyleWrapper getCurrentCell() {
        if (getCurrentRow() == null || cellCursor >= getColumnCount()) {
            return null;
        }
        return getCurrentRow().getItems()[cellCursor];
    }

    public final SeriesItems getCurrentRow() {
        if (rowCursor >= rows.size()) {
            return null;
        }
        return rows.get(rowCursor);
    }

    public final int getTotalWidth() {
        return getSpanLength(0, getColumnCount());
    }

    public final Row getDocument() {
        return document;
    }

    /**
     * Gives the same width per column as getSpan; the array is empty when there is a single
     * boundary.
     */
    public final int[] getColumnWidths() {
        int colCount = positions.size() - 1;
        int[] widths = new int[colCount];
        for (int colIdx = 0; colIdx < colCount; colIdx++) {
            widths[colIdx] = getSpanLength(colIdx, 1);
        }
        return widths;
    }

    /**
     * Without includeCompactCells, keeps stepping past compact cells. It also stops once
     * getCurrentCell returns null past the last column, so a row of compact cells ends the loop.
     */
    public final void advanceCell() {
        if (includeCompactCells) {
            cellCursor++;
            return;
        }
        while (true) {
            cellCursor++;
            boolean isEmptyCell = getCurrentCell() != null && getCurrentCell().getStyle().isCompact();
            if (!isEmptyCell) {
                break;
            }
        }
    }
}
