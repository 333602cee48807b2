package app.layout;

import app.core.IntList;
import app.core.IntMap;
import app.layout.ShapeList;

/**
 * Provides a mechanism to search a table row width grid to find matching cell spanning.
 */
public final class ColumnLayout3 {

    public int first;
    public int index;
    public int limit;
    public int extra;
    public int spacing;
    public int[] widths;
    public int[] counts;
    public int flags;

    public void computeWidths(Row table) {
        // Collect the cell boundaries, starting at 0
        IntMap<Object> pDictionary = new IntMap<>();
        // Key 0 makes the grid start at the table's left edge. Each row adds its start offset and
        // the running end of every cell, and repeated boundaries count once.
        pDictionary.put(0, null);

        ShapeNode6 bm = table.getFirstRow();
        while (bm != null) {
            // Append the row start boundary to the map
            ShapeList collection = bm.getChildList();

            int pBoundInt = (Integer) bm.getProperties()
                    .getValue(4250, this.flags);
            pDictionary.put(pBoundInt, null);

            // Append row cell boundaries to the map
            for (ContentNode4 bn : collection) {
                int bWidthInt = (Integer) bn.getProperties()
                        .getValueWithFallback(3010, this.flags);
                pBoundInt += bWidthInt;
                pDictionary.put(pBoundInt, null);
            }
            bm = bm.getNext();
        }

        // Build the grid column widths
        this.widths = new int[Math.max(pDictionary.size() - 1, 0)];
        for (int j = 0; j < widths.length; j++) {
            // Store the width segments (the difference between map keys)
            this.widths[j] = pDictionary.keyAt(j + 1) - pDictionary.keyAt(j);
        }
    }

    public void computeRow(ShapeNode6 bm) {
        // Reset position of allocation queue
        index = 0;

        // Read the space before the first cell
        limit = (Integer) bm.getProperties()
                .getValue(4250, this.flags);

        // Find the grid boundary node index for the first table cell
        int pSpacingInt = 0;
        int mInt = 0;
        // Counts the grid columns needed to reach the row start. With widths [50, 50, 200] and
        // start 50, first is 1.
        while (pSpacingInt < limit && mInt < widths.length) {
            pSpacingInt += widths[mInt];
            mInt++;
        }
        first = mInt;

        // Find the grid slots for every table cell
        ShapeList collection = bm.getChildList();

        counts = new int[collection.getCount()];
        for (int k = 0; k < collection.getCount(); k++) {
            ContentNode4 bn = collection.getNodeAt(k);

            int bWidthInt = (Integer) bn.getProperties()
                    .getValueWithFallback(3010, this.flags);

            int bSpanInt = 0;
            // Columns keep advancing across cells, never reset per cell. A remainder of 1 or less
            // takes no extra column. A 250-wide cell on widths 50 and 200 spans 2.
            while (bWidthInt > 1 && mInt < widths.length) {
                bWidthInt -= widths[mInt];
                bSpanInt++;
                mInt++;
            }
            // Total count of grids for the current table cell
            counts[k] = bSpanInt;
        }

        // Find the grid space value
        spacing = (Integer) bm.getProperties()
                .getValueWithFallback(4260, this.flags);

        // Count the grid columns left after the last table cell
        extra = widths.length - mInt;
        // With no grid columns left after the last cell, the spacing is dropped.
        if (extra == 0) {
            spacing = 0;
        }
    }

    public ColumnLayout3(Row table) {
        this(table, false);
    }

    public ColumnLayout3(Row table, boolean subTableGrid) {
        // Flag 1 selects sub-table grid properties for every property read.
        flags = subTableGrid ? 1 : 0;
        computeWidths(table);
    }

    public IntList toBitSet() {
        IntList map = new IntList(widths.length);
        for (int w : widths) {
            map.add(w);
        }
        return map;
    }

    public int[] getWidths() {
        // Returns the internal array, not a copy.
        return widths;
    }

    public int nextCount() {
        // Returns counts in cell order. computeRow resets the index, and reading past the last
        // cell throws.
        return counts[index++];
    }

    public int getFirst() {
        return first;
    }

    public int getLimit() {
        return limit;
    }

    public int getSpacing() {
        return spacing;
    }

    public int getExtra() {
        return extra;
    }
}
