/*
 * Lays out a table's columns from its grid rows. A first pass places each row's leading edge and
 * cells into the rows ColumnList, adding columns as spans need them and recording spanning cells
 * in cellsEndingAt under their last column. Trailing edges are then sized, and spanning widths are
 * turned into per-column height and width through running offsets. Column minimums come first from
 * single-column cells and are then spread out from wider ones, and in stretch mode leftover space
 * goes to free columns. Each row's final trailing edge is written to its table row node. One
 * instance is created per layoutTable call to share this state between the helpers.
 */
package app.layout;

import app.core.IntList;
import app.core.ListUtils;
import app.core.MathUtil;
import java.util.ArrayList;
import java.util.Iterator;

public final class TableLayout5 {
    /**
     * One slot per column index, holding the cells whose span ends there, or null when none does.
     * appendRows adds a null slot with each column, which lets registerSpanningCell index by
     * column.
     */
    public ArrayList<ArrayList<BorderSpec>> cellsEndingAt;
    public boolean compact;
    /**
     * Grid column widths from the caller; may be null, in which case sumTableWidth counts every
     * column at the default width.
     */
    public IntList columnWidths;
    /**
     * Filled after the minimum passes: width sums the columns that have a width, and height sums
     * the max heights of the other columns with positive height.
     */
    public CellSpec totals;
    public ColumnList rows;
    /**
     * Turns on leftover-space distribution and changes how multi-column minimums are shared.
     */
    public boolean stretch;

    public TableLayout5(IntList columnWidths, boolean compact, boolean stretch) {
        this.cellsEndingAt = new ArrayList<>();
        this.columnWidths = columnWidths;
        this.rows = new ColumnList();
        this.compact = compact;
        this.stretch = stretch;
    }

    /**
     * Returns the laid-out columns. Throws IllegalLayoutStateException when any row's leading or
     * trailing edge width is a percent.
     */
    public static ColumnList layoutTable(Row baseTableModel, ArrayList<GridLayout> gridRows, IntList columnWidths, int tableWidth, boolean compact, boolean stretch) {
        TableLayout5 tableLayout5 = new TableLayout5(columnWidths, compact, stretch);
        // true while every row seen so far had no cells
        boolean leadingRowsEmpty = true;
        Iterator<GridLayout> it = gridRows.iterator();
        while (it.hasNext()) {
            GridLayout next = it.next();
            if (!next.getStartEdge().getWidth().isPercent()) {
                next.getStartEdge().getWidth().getRawValue();
                if (next.getStartEdge().getSize() != 0) {
                    // The first leading gap, met while there are no columns yet, becomes its own
                    // columns starting at zero, and is always registered as a spanning cell
                    // because placeCell is called with asSingle false.
                    if (tableLayout5.rows.getColumnCount() == 0) {
                        tableLayout5.rows.getColumnCount();
                        tableLayout5.placeCell(0, next.getStartEdge(), false);
                    } else if (tableLayout5.rows.getColumnCount() < next.getStartEdge().getSize()) {
                        // fold the leading gap into the row's own cells
                        int startSize = next.getStartEdge().getSize();
                        // Example: with 3 columns, a gap of 5 and cells of 2 and 1, the first cell
                        // becomes 3 and the last 1 + 4 = 5, so the total of 8 is kept. A row with
                        // no cells just loses its gap.
                        next.getStartEdge().setSize(0);
                        next.getStartEdge().setWidth(PreferredWidth.AUTO);
                        if (next.getCells().size() > 0) {
                            BorderSpec borderSpec = next.getCells().get(0);
                            int size = borderSpec.getSize() + startSize;
                            borderSpec.setSize(tableLayout5.rows.getColumnCount());
                            int columnCount = size - tableLayout5.rows.getColumnCount();
                            BorderSpec borderSpec2 = next.getCells().get(next.getCells().size() - 1);
                            borderSpec2.setSize(borderSpec2.getSize() + columnCount);
                        }
                    } else {
                        // The gap fits inside the existing columns, so it is only registered and
                        // its last column flagged.
                        tableLayout5.registerSpanningCell(0, next.getStartEdge());
                        tableLayout5.flagSpanEnd(0, next.getStartEdge().getSize());
                    }
                }
                int column = next.getStartEdge().getSize();
                // Taken before this row's cells can add columns. On a row after the first
                // non-empty one, a gap of more than one column gets a synthetic spanning cell
                // whose width comes from sumTableWidth, but only when the grid is closed, or when
                // the trailing edge width is auto and layout isn't compact.
                int missingColumns = next.getWidth() - tableLayout5.rows.getColumnCount();
                Iterator<BorderSpec> it2 = next.getCells().iterator();
                while (it2.hasNext()) {
                    BorderSpec cell = it2.next();
                    tableLayout5.placeCell(column, cell, true);
                    column += cell.getSize();
                }
                if (!leadingRowsEmpty && missingColumns > 1) {
                    int firstMissing = tableLayout5.rows.getColumnCount() - missingColumns;
                    int sumTableWidth = tableLayout5.sumTableWidth(firstMissing, missingColumns);
                    boolean openGrid = tableLayout5.columnWidths == null || tableLayout5.rows.getColumnCount() < tableLayout5.columnWidths.size();
                    boolean endHasWidth = !next.getEndEdge().getWidth().isAuto();
                    if (!openGrid || (!endHasWidth && !tableLayout5.compact)) {
                        tableLayout5.appendRows((firstMissing + missingColumns) - tableLayout5.rows.getColumnCount());
                        tableLayout5.registerSpanningCell(firstMissing, new BorderSpec(missingColumns, PreferredWidth.fromTwips(sumTableWidth)));
                    }
                }
                // Stays true only while every row so far has had no cells.
                leadingRowsEmpty = leadingRowsEmpty && next.getCells().size() == 0;
                if (!leadingRowsEmpty) {
                    tableLayout5.rows.getColumnCount();
                }
            } else {
                throw new IllegalLayoutStateException("Grid before in pct is not supported.");
            }
        }
        // A positive sum of leading widths over all columns makes trailing gaps set the gutter
        // instead of being registered as spanning cells.
        boolean hasInsideWidth = tableLayout5.rows.sumLeadingWidths(tableLayout5.rows.getColumnCount()) > 0;
        for (GridLayout gridRow : gridRows) {
            if (!gridRow.getEndEdge().getWidth().isPercent()) {
                // The trailing edge covers the columns this row doesn't reach; a zero raw width is
                // replaced by the grid width of those columns.
                gridRow.getEndEdge().setSize(tableLayout5.rows.getColumnCount() - gridRow.getWidth());
                if (gridRow.getEndEdge().getSize() > 0) {
                    if (gridRow.getEndEdge().getWidth().getRawValue() == 0) {
                        int sumTableWidth2 = tableLayout5.sumTableWidth(gridRow.getWidth(), gridRow.getEndEdge().getSize());
                        gridRow.getEndEdge().setWidth(PreferredWidth.fromTwips(sumTableWidth2));
                    }
                    if (hasInsideWidth) {
                        tableLayout5.rows.setGutterWidth(2);
                    } else {
                        tableLayout5.registerSpanningCell(gridRow.getWidth(), gridRow.getEndEdge());
                        tableLayout5.rows.getColumn(tableLayout5.rows.getColumnCount() - 1);
                    }
                }
            } else {
                throw new IllegalLayoutStateException("Grid after in pct is not supported.");
            }
        }
        // Prefix sums: slot i holds the total height or width of the columns before i, and the
        // extra slot holds the full total.
        int[] heightOffsets = new int[(tableLayout5.rows.getColumnCount() + 1)];
        int[] widthOffsets = new int[(tableLayout5.rows.getColumnCount() + 1)];
        for (int columnIndex = 0; columnIndex < tableLayout5.rows.getColumnCount(); columnIndex++) {
            int heightOffset = heightOffsets[columnIndex];
            int widthOffset = widthOffsets[columnIndex];
            CellSpec column = tableLayout5.rows.getColumn(columnIndex);
            ArrayList<BorderSpec> endingCells = tableLayout5.cellsEndingAt.get(columnIndex);
            if (endingCells != null) {
                Iterator<BorderSpec> it3 = endingCells.iterator();
                while (it3.hasNext()) {
                    BorderSpec borderSpec3 = it3.next();
                    // A cell ending at column 4 with size 3 starts at column 2.
                    int firstColumn = (columnIndex - borderSpec3.getSize()) + 1;
                    if (!borderSpec3.getWidth().isPercent()) {
                        // The last column must provide the cell's extent minus the columns before
                        // it in the span. With offsets 0, 100 and 250, a 400 cell over columns 1
                        // and 2 needs 400 - 150 = 250. Twips widths are used as given; otherwise
                        // computeWidth takes the width from the grid.
                        column.setHeight(Math.max(column.getHeight(), tableLayout5.adjustOffset(heightOffsets, heightOffset, widthOffset, firstColumn, borderSpec3.getWidth().isTwips() ? borderSpec3.getWidth().getValue() : tableLayout5.computeWidth(firstColumn, borderSpec3))));
                    } else {
                        borderSpec3.getWidth().isPercent();
                        column.setWidth(Math.max(column.getWidth(), tableLayout5.adjustOffset(widthOffsets, widthOffset, heightOffset, firstColumn, borderSpec3.getWidth().getRawValue())));
                    }
                }
            }
            heightOffsets[columnIndex + 1] = heightOffset + column.getHeight();
            widthOffsets[columnIndex + 1] = widthOffset + column.getWidth();
        }
        // First, non-final pass: it drops matching columns from spans without scaling minimums.
        tableLayout5.distributeAll(gridRows, false);
        for (int columnIndex = 0; columnIndex < tableLayout5.rows.getColumnCount(); columnIndex++) {
            Spacing content = tableLayout5.rows.getColumn(columnIndex).getContent();
            // Every column keeps a minimum of at least 1.
            content.setMinimum(Math.max(content.getMinimum(), 1));
        }
        for (GridLayout gridRow : gridRows) {
            int start = gridRow.getStartEdge().getSize();
            Iterator<BorderSpec> it4 = gridRow.getCells().iterator();
            while (it4.hasNext()) {
                BorderSpec cell = it4.next();
                // Single-column cells raise their column's minimum to their shading count and
                // reset its match type.
                if (cell.getSize() == 1) {
                    CellSpec column2 = tableLayout5.rows.getColumn(start);
                    if (column2.getContent().getMinimum() < cell.getShadingCount()) {
                        column2.getContent().setMinimum(cell.getShadingCount());
                    }
                    column2.setMatchType(0);
                }
                start += cell.getSize();
            }
        }
        // spread the minimum of cells spanning several columns over those columns
        Iterator<GridLayout> it5 = gridRows.iterator();
        while (it5.hasNext()) {
            GridLayout gridRow = it5.next();
            int start = gridRow.getStartEdge().getSize();
            Iterator<BorderSpec> it6 = gridRow.getCells().iterator();
            while (it6.hasNext()) {
                BorderSpec cell = it6.next();
                if (cell.getSize() > 1) {
                    int defaultPadding = tableLayout5.defaultPadding();
                    int sumMaxHeight = 0;
                    int sumPreferred = 0;
                    int sumPercent = 0;
                    int maxUnsizedMinimum = 0;
                    int sumMinimum = 0;
                    int sumAveraged = 0;
                    for (int offset = 0; offset < cell.getSize(); offset++) {
                        CellSpec column3 = tableLayout5.rows.getColumn(start + offset);
                        // Each column's minimum is floored at the default padding. The preferred
                        // sum uses the larger of that minimum and the height, and the averaged sum
                        // uses their midpoint when the height is larger, e.g. minimum 5 and height
                        // 15 give 10.
                        int max = Math.max(column3.getContent().getMinimum(), defaultPadding);
                        sumMinimum += max;
                        sumPreferred += Math.max(max, column3.getHeight());
                        if (max < column3.getHeight()) {
                            max = MathUtil.divide(max + column3.getHeight(), 2);
                        }
                        sumAveraged += max;
                        sumMaxHeight += column3.getMaxHeight();
                        if (column3.hasWidth()) {
                            sumPercent += column3.getWidth();
                        } else if (column3.getHeight() == 0) {
                            maxUnsizedMinimum = Math.max(maxUnsizedMinimum, column3.getContent().getMinimum());
                        }
                    }
                    // Only cells whose shading count exceeds the summed minimums need spreading;
                    // one of three strategies below is chosen.
                    if (cell.getShadingCount() > sumMinimum) {
                        if (sumPercent > 5000) {
                            // The percent sum is capped at 5000.
                            sumPercent = 5000;
                        }
                        boolean smallUnsized = maxUnsizedMinimum > 0 && maxUnsizedMinimum <= 2 && sumPercent == 0;
                        if (cell.getShadingCount() <= sumPreferred) {
                            // If the need fits within the preferred sum, TableWidthCalculator
                            // handles the split between minimum and preferred.
                            TableWidthCalculator.adjustOffset(tableLayout5.rows, start, cell.getSize(), sumPreferred - sumMinimum, sumMinimum, cell.getShadingCount(), true, true);
                        } else if (smallUnsized) {
                            // With only small unsized columns, the need is split in proportion to
                            // each column's max height; a zero max-height sum leaves minimums as
                            // they are.
                            if (sumMaxHeight > 0) {
                                for (int offset = 0; offset < cell.getSize(); offset++) {
                                    CellSpec column4 = tableLayout5.rows.getColumn(start + offset);
                                    int shadingCount = MathUtil.divide(column4.getMaxHeight() * cell.getShadingCount(), sumMaxHeight);
                                    column4.getContent().setMinimum(Math.max(column4.getContent().getMinimum(), shadingCount));
                                }
                            }
                        } else {
                            int percentSoFar = 0;
                            for (int offset = 0; offset < cell.getSize(); offset++) {
                                CellSpec column5 = tableLayout5.rows.getColumn(start + offset);
                                // Percent cells share by column width over the capped sum. The
                                // running total stops at 5000, and without stretch the column that
                                // crosses it counts only up to 5000.
                                if (cell.getWidth().isPercent()) {
                                    int shadingCount = cell.getShadingCount();
                                    int percent = column5.getWidth();
                                    int reached = percentSoFar + percent;
                                    if (reached >= 5000) {
                                        if (!tableLayout5.stretch) {
                                            percent = 5000 - percentSoFar;
                                        }
                                        reached = 5000;
                                    }
                                    int share = MathUtil.divide(shadingCount * percent, sumPercent);
                                    column5.getContent().setMinimum(Math.max(column5.getContent().getMinimum(), share));
                                    percentSoFar = reached;
                                } else if (tableLayout5.stretch) {
                                    int minimum = Math.max(column5.getContent().getMinimum(), tableLayout5.defaultPadding());
                                    int preferred = Math.max(minimum, column5.getHeight());
                                    // computeShare weighs each column's preferred size against the
                                    // others' minimums.
                                    int share = computeShare(cell.getShadingCount(), sumMinimum, sumPreferred, minimum, preferred);
                                    column5.getContent().setMinimum(Math.max(column5.getContent().getMinimum(), share));
                                } else {
                                    tableLayout5.rows.setGutterWidth(2);
                                    int max2 = Math.max(column5.getContent().getMinimum(), tableLayout5.defaultPadding());
                                    if (max2 < column5.getHeight()) {
                                        max2 = MathUtil.divide(max2 + column5.getHeight(), 2);
                                    }
                                    // Otherwise the need is split by each column's averaged size,
                                    // and the gutter width is set to 2.
                                    int share = MathUtil.divide(cell.getShadingCount() * max2, sumAveraged);
                                    column5.getContent().setMinimum(Math.max(column5.getContent().getMinimum(), share));
                                }
                            }
                        }
                    }
                }
                start += cell.getSize();
            }
        }
        ColumnList columnList = tableLayout5.rows;
        CellSpec total = CellSpec.createDefault();
        // Width and height totals are kept apart, so percent-style and fixed columns are summed
        // separately.
        for (int columnIndex = 0; columnIndex < columnList.getColumnCount(); columnIndex++) {
            CellSpec column6 = columnList.getColumn(columnIndex);
            if (column6.hasWidth()) {
                total.setWidth(total.getWidth() + column6.getWidth());
            } else if (column6.getHeight() > 0) {
                total.setHeight(total.getHeight() + column6.getMaxHeight());
            }
        }
        tableLayout5.totals = total;
        // Leftover space exists only in stretch mode: 5000 minus the width total when any column
        // has a width, otherwise tableWidth minus the height total.
        int remaining = tableLayout5.stretch ? total.hasWidth() ? 5000 - tableLayout5.totals.getWidth() : tableWidth - tableLayout5.totals.getHeight() : 0;
        if (remaining > 0) {
            int freeMinimum = 0;
            for (int columnIndex = 0; columnIndex < tableLayout5.rows.getColumnCount(); columnIndex++) {
                CellSpec column7 = tableLayout5.rows.getColumn(columnIndex);
                if (column7.isFree()) {
                    freeMinimum += column7.getContent().getMinimum();
                }
            }
            if (freeMinimum != 0 && (tableLayout5.totals.getWidth() <= 0 || tableLayout5.totals.getHeight() <= 0)) {
                for (int columnIndex = 0; columnIndex < tableLayout5.rows.getColumnCount(); columnIndex++) {
                    CellSpec column8 = tableLayout5.rows.getColumn(columnIndex);
                    if (column8.isFree()) {
                        // Free columns share in proportion to their minimums: 600 left over with
                        // minimums 100 and 200 gives 200 and 400.
                        int share = MathUtil.divide(column8.getContent().getMinimum() * remaining, freeMinimum);
                        if (tableLayout5.totals.hasWidth()) {
                            column8.setWidth(share);
                        } else {
                            column8.setHeight(share);
                        }
                    }
                }
            }
        }
        // Final pass: scales span minimums up to the shading counts and prunes columns.
        tableLayout5.distributeAll(gridRows, true);
        for (GridLayout gridRow : gridRows) {
            // Recomputed after pruning, so the trailing edge size is never negative and its width
            // uses the final column widths.
            int columnCount3 = tableLayout5.rows.getColumnCount() - gridRow.getWidth();
            int sumWidths = columnCount3 > 0 ? tableLayout5.rows.sumWidths(gridRow.getWidth(), columnCount3) : 0;
            gridRow.getEndEdge().setSize(Math.max(0, columnCount3));
            gridRow.getEndEdge().setWidth(PreferredWidth.fromTwips(sumWidths));
        }
        // Grid rows are matched in order to row nodes, skipping nodes without children; property
        // 5110 receives the trailing edge size and width.
        NodeCollection children = baseTableModel.getRows();
        int nodeIndex = 0;
        for (GridLayout gridRow : gridRows) {
            ShapeNode6 shapeNode6;
            // skip rows without child nodes
            do {
                shapeNode6 = (ShapeNode6) children.getNodeAt(nodeIndex);
                nodeIndex++;
            } while (shapeNode6.getChildList().getCount() == 0);
            shapeNode6.getProperties().setLocal(5110, new TypedKey(gridRow.getEndEdge().getSize(), gridRow.getEndEdge().getWidth()));
        }
        return tableLayout5.rows;
    }

    /**
     * Returns value minus the span of columns from startColumn up to the current offset. As a side
     * effect, a positive otherOffset sets the gutter width to 2.
     */
    public final int adjustOffset(int[] offsets, int offset, int otherOffset, int startColumn, int value) {
        if (otherOffset > 0) {
            this.rows.setGutterWidth(2);
        }
        return value - (offset - offsets[startColumn]);
    }

    /**
     * Gives the cell a twips width equal to the grid width of its span and returns that width.
     */
    public final int computeWidth(int start, BorderSpec borderSpec) {
        borderSpec.getWidth().isAuto();
        int sumTableWidth = sumTableWidth(start, borderSpec.getSize());
        borderSpec.setWidth(PreferredWidth.fromTwips(sumTableWidth));
        return sumTableWidth;
    }

    /**
     * Share of cellMinimum for one column: 100, 40, 80, 10, 20 give (2000 + 600 - 600) / 80 = 25.
     */
    public static int computeShare(int cellMinimum, int sumMinimum, int sumPreferred, int minimum, int preferred) {
        return MathUtil.divide((cellMinimum * preferred) + (minimum * (sumPreferred - preferred)) - ((sumMinimum - minimum) * preferred), sumPreferred);
    }

    /**
     * Floor applied to column minimums: 1 when compact, 5 otherwise.
     */
    public final int defaultPadding() {
        return this.compact ? 1 : 5;
    }

    /**
     * Adds count default columns, each with a null cellsEndingAt slot; a count of zero or less
     * adds nothing.
     */
    public final void appendRows(int count) {
        int remaining = count;
        while (remaining > 0) {
            this.rows.addColumn(CellSpec.createDefault());
            ListUtils.addAndGetIndex(this.cellsEndingAt, null);
            remaining--;
        }
    }

    /**
     * Walks each row's leading edge, cells and trailing edge. Column positions use the sizes from
     * before distributeMinimum shrinks them, while the row width is set from the sizes after
     * shrinking. Columns are pruned once all rows are done.
     */
    public final void distributeAll(ArrayList<GridLayout> gridRows, boolean finalPass) {
        Iterator<GridLayout> it = gridRows.iterator();
        while (it.hasNext()) {
            GridLayout next = it.next();
            int size = next.getStartEdge().getSize();
            if (next.getStartEdge().getSize() > 0) {
                distributeMinimum(next.getStartEdge(), 0, finalPass);
            }
            int size2 = next.getStartEdge().getSize();
            Iterator<BorderSpec> it2 = next.getCells().iterator();
            while (it2.hasNext()) {
                BorderSpec cell = it2.next();
                int size3 = cell.getSize();
                distributeMinimum(cell, size, finalPass);
                size2 += cell.getSize();
                size += size3;
            }
            distributeMinimum(next.getEndEdge(), size, finalPass);
            next.setWidth(size2);
        }
        this.rows.pruneColumns(finalPass);
    }

    /**
     * Drops each matching column from the span's size. In the final pass, if the remaining
     * minimums fall short of the shading count, they are scaled up to meet it: minimums 10 and 30
     * with a count of 80 become 20 and 60. All-zero minimums throw.
     */
    public final void distributeMinimum(BorderSpec borderSpec, int start, boolean finalPass) {
        int size = borderSpec.getSize();
        int minimumSum = 0;
        int index = 0;
        while (index < size) {
            CellSpec column = this.rows.getColumn(index + start);
            if (column.matches(finalPass)) {
                borderSpec.setSize(borderSpec.getSize() - 1);
            } else {
                minimumSum += column.getContent().getMinimum();
            }
            index++;
        }
        if (minimumSum < borderSpec.getShadingCount() && finalPass) {
            if (minimumSum > 0) {
                int index2 = 0;
                while (index2 < size) {
                    CellSpec column2 = this.rows.getColumn(index2 + start);
                    if (!column2.matches(finalPass)) {
                        column2.getContent().setMinimum(MathUtil.divide(column2.getContent().getMinimum() * borderSpec.getShadingCount(), minimumSum));
                    }
                    index2++;
                }
                return;
            }
            throw new IllegalLayoutStateException("Unexpected situation during wide cell minimum distribution.");
        }
    }

    /**
     * Marks the span's last column: match type 2 becomes 1, and other types stay.
     */
    public final void flagSpanEnd(int start, int span) {
        CellSpec column = this.rows.getColumn((start + span) - 1);
        if (column.getMatchType() == 2) {
            column.setMatchType(1);
        }
    }

    /**
     * Adds any columns the span needs. Spanning cells, or any cell when asSingle is false, are
     * registered. A single cell sets its column directly by width type: type 1 fills the height
     * from the grid, type 2 the width, type 3 the height, and any other type throws.
     */
    public final void placeCell(int start, BorderSpec borderSpec, boolean asSingle) {
        appendRows(Math.max(0, (start + borderSpec.getSize()) - this.rows.getColumnCount()));
        if (!asSingle || borderSpec.getSize() != 1) {
            registerSpanningCell(start, borderSpec);
            flagSpanEnd(start, borderSpec.getSize());
        } else if (borderSpec.getSize() == 1) {
            CellSpec column = this.rows.getColumn(start);
            column.setMatchType(0);
            column.getContent().setMinimum(Math.max(column.getContent().getMinimum(), borderSpec.getShadingCount()));
            int type = borderSpec.getWidth().getType();
            if (type != 1) {
                if (type == 2) {
                    column.setWidth(Math.max(column.getWidth(), borderSpec.getWidth().getRawValue()));
                } else if (type == 3) {
                    column.setHeight(Math.max(column.getHeight(), borderSpec.getWidth().getRawValue()));
                } else {
                    throw new IllegalStateException("Unexpected cell width type.");
                }
            } else {
                column.setHeight(Math.max(column.getHeight(), computeWidth(start, borderSpec)));
            }
        }
    }

    /**
     * Files the cell under the last column it covers and creates that column's list the first time
     * it is needed.
     */
    public final void registerSpanningCell(int start, BorderSpec borderSpec) {
        int size = (start + borderSpec.getSize()) - 1;
        ArrayList<BorderSpec> cells = this.cellsEndingAt.get(size);
        if (cells == null) {
            cells = new ArrayList<>();
            this.cellsEndingAt.set(size, cells);
        }
        ListUtils.addAndGetIndex(cells, borderSpec);
    }

    /**
     * Sums grid widths over count columns from start: widths 100 and 200 with start 1 and count 3
     * give 200 + 2 × 360 = 920; a null grid gives count × 360.
     */
    public final int sumTableWidth(int start, int count) {
        int known = 0;
        int total = 0;
        if (this.columnWidths != null) {
            for (int column = start; column < this.columnWidths.size() && known < count; known++, column++) {
                total += this.columnWidths.get(column);
            }
        }
        // columns outside the grid count 360 each
        return total + (count - known) * 360;
    }
}
