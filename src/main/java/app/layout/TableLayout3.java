/*
 * Collects table rows and column specs and lays them out. setTableProperties must precede
 * layoutColumns, which reads tableProperties unconditionally. layoutColumns then fixes tableWidth
 * and the width of columns without a fixed value, and it pads rows below vertically merged cells.
 * sumColumnWidths reads those widths afterward.
 */
package app.layout;

import app.core.ListUtils;
import app.core.UnitConverter2;
import java.util.ArrayList;
import java.util.Iterator;

public final class TableLayout3 implements Iterable<ElementBase2> {
    public StyleRegistry context;
    /**
     * Widest row's cell count, only ever raised and never reset, so repeated layouts keep the old
     * maximum.
     */
    public int maxCellsPerRow;
    /**
     * Share of tableWidth for each column whose first value is Integer.MIN_VALUE.
     */
    public int unsetColumnWidth;
    public int tableWidth;
    public SpanList columns;
    public ArrayList<ElementBase2> rows;
    public ListItem tableProperties;

    public TableLayout3(StyleRegistry context) {
        columns = new SpanList();
        rows = new ArrayList<>();
        this.context = context;
    }

    public final ElementBase2 getRow(int index) {
        return rows.get(index);
    }

    public final void layoutColumns(ElementRef elementRef) {
        for (ElementBase2 row : this) {
            maxCellsPerRow = Math.max(maxCellsPerRow, row.getCount());
        }

        int width;

        if (elementRef != null) {
            width = UnitConverter2.toTwentieths(elementRef.getStyle().getLayoutContext().getContentWidth());
        } else {
            width = 0;
        }

        // An explicit width (index other than Integer.MIN_VALUE) replaces the computed one; only
        // without it are the two cm margins subtracted.
        if (tableProperties.getIndex() != Integer.MIN_VALUE) {
            width = tableProperties.getIndex();
        }

        if (tableProperties.isEnabled() && tableProperties.getIndex() == Integer.MIN_VALUE) {
            DoubleBox pb = tableProperties.getProperties().getSettings();
            int right = UnitConverter2.cmToTwips(pb.getSecondary());
            width -= UnitConverter2.cmToTwips(pb.getPrimary());
            width -= right;
        }

        tableWidth = width;

        if (elementRef != null) {
            int ua = 0;
            int abs = 0;

            for (IndexRange col : columns) {
                if (col.getFirst() == Integer.MIN_VALUE) {
                    ua++;
                } else {
                    abs += col.getFirst();
                }
            }

            if (maxCellsPerRow > columns.getCount()) {
                ua += maxCellsPerRow - columns.getCount();
            }

            // Integer division: tableWidth 9000 with columns [2000, unset, 3000] and 4 cells in
            // the widest row gives ua 2 and abs 5000, so each unset column gets 2000.
            unsetColumnWidth = ua > 0 ? (tableWidth - abs) / ua : 0;
        } else {
            unsetColumnWidth = 0;
        }

        // Expand vertically merged cells into placeholder cells in the following rows
        for (int actualRowIndex = 0; actualRowIndex < rows.size(); ++actualRowIndex) {
            ElementBase2 actualRow = getRow(actualRowIndex);

            for (int actualCellIndex = 0; actualCellIndex < actualRow.getCount(); ++actualCellIndex) {
                RunState mc = actualRow.getItem(actualCellIndex);
                // Clamped to the rows that exist: a span of 5 starting at row 3 of 5 covers only
                // rows 3 and 4, so spanCount is 2.
                int spanCount = Math.min(mc.getSpanCount(), rows.size() - actualRowIndex);

                if (spanCount > 1) {
                    mc.setKind(1);

                    for (int spanIndex = 1; spanIndex < spanCount; ++spanIndex) {
                        int rowIndex = actualRowIndex + spanIndex;

                        // When the row already reaches this index, a new cell is inserted there
                        // and later marked kind 2 beneath the kind-1 origin. Cells from the index
                        // onward move one slot right, except kind-2 cells, which keep their
                        // positions: [A, B(kind 2), C] with insertion at 0 becomes [new, B, A, C].
                        if (actualCellIndex + 1 <= getRow(rowIndex).getCount()) {
                            RunState newCell = new RunState();
                            ElementBase2 row = getRow(rowIndex);
                            row.addItem(null);
                            int last = row.getCount() - 1;
                            int previous = last - 1;

                            while (previous >= actualCellIndex) {
                                while (row.getItem(previous).getKind() == 2) {
                                    previous--;
                                }

                                row.setItem(last, row.getItem(previous));
                                last = previous--;
                            }

                            row.setItem(actualCellIndex, newCell);
                        } else {
                            // Short rows are padded up to the index: a 2-cell row with
                            // actualCellIndex 4 gets 3 new cells, so index 4 exists.
                            int emptyCount = actualCellIndex - getRow(rowIndex).getCount() + 1;

                            for (int emptyIndex = 0; emptyIndex < emptyCount; ++emptyIndex) {
                                getRow(rowIndex).addItem(new RunState());
                            }
                        }

                        maxCellsPerRow = Math.max(maxCellsPerRow, getRow(rowIndex).getCount());
                        RunState spannedCell = getRow(rowIndex).getItem(actualCellIndex);
                        spannedCell.setKind(2);
                        spannedCell.setParentNode(mc.getParentNode());
                    }
                }
            }
        }
    }

    /**
     * Sums the widths of columnToSkip columns starting at currentX, stopping early at the end of
     * the column list. An unset column takes a share of tableWidth in proportion to its last value
     * when the list is bounded, otherwise unsetColumnWidth. With the columns above, currentX 1 and
     * columnToSkip 2 give 2000 + 3000 = 5000 when the list is unbounded.
     */
    public final int sumColumnWidths(int columnToSkip, int currentX) {
        if (columns == null) {
            return 0;
        }

        int totalLogicalWidth = columns.total();
        int sum = 0;

        for (int columnIndex = 0; columnIndex < columnToSkip; ++columnIndex) {
            int lastColumnIndex = currentX + columnIndex;

            if (lastColumnIndex >= columns.getCount()) {
                break;
            }

            IndexRange col = columns.getItem(lastColumnIndex);

            if (col != null) {
                sum += col.getFirst() == Integer.MIN_VALUE && columns.isBounded() ? col.getLast() * tableWidth / totalLogicalWidth : col.getFirst() == Integer.MIN_VALUE ? unsetColumnWidth : col.getFirst();
            }
        }

        return sum;
    }

    public final void setTableProperties(ListItem lineProperties) {
        tableProperties = lineProperties;
    }

    public final void addRow(ElementBase2 row) {
        ListUtils.addAndGetIndex(rows, row);
    }

    public final SpanList getColumns() {
        return columns;
    }

    public final ListItem getTableProperties() {
        return tableProperties;
    }

    /**
     * Returns false as soon as any column or row has level 1. It also returns false when one has
     * level 0 (a row with no props counts as 0) while the default "table-column" or "table-row"
     * style is missing or not level 2. Otherwise it returns true.
     */
    public final boolean isSplittable() {
        IndexRange prevTableColumnProperties = (IndexRange) context.findStyleByName(null, "table-column");
        boolean propsHeaderRows = prevTableColumnProperties != null && prevTableColumnProperties.getLevel() == 2;

        for (IndexRange columnProps : columns) {
            if (columnProps.getLevel() == 1 || !propsHeaderRows && columnProps.getLevel() == 0) {
                return false;
            }
        }

        RowProps prevRowProps = (RowProps) context.findStyleByName(null, "table-row");
        boolean allRowsHeaderRows = prevRowProps != null && prevRowProps.getLevel() == 2;

        for (ElementBase2 row : this) {
            RowProps props = row.getParent();

            if (props != null && props.getLevel() == 1 || !allRowsHeaderRows && (props == null || props.getLevel() == 0)) {
                return false;
            }
        }

        return true;
    }

    @Override
    public final Iterator<ElementBase2> iterator() {
        return rows.iterator();
    }
}
