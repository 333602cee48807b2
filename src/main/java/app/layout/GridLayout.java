/*
 * Builds the column grid of one table row: a start edge, an end edge, a total width and a list of
 * cell entries. The constructor reads the row's properties for the edges, adds each cell's span
 * (getDepth) into width, and merges cells by precedence. Precedence 0 makes a standalone entry, 1
 * opens a run that following 2 cells extend, and a 2 with no open run becomes its own entry.
 * Finally it stores the end edge on the row under key 5110, so a later construction with gap 0
 * reuses it. equals compares edges, width and cells in order.
 */
package app.layout;

import app.core.ListUtils;
import app.core.ObjectUtils;
import java.util.ArrayList;
import java.util.Objects;

public final class GridLayout {
    public BorderSpec startEdge;
    public BorderSpec endEdge;
    public int width;
    public ArrayList<BorderSpec> cells = new ArrayList<>();

    public GridLayout(ShapeNode6 row, boolean isWide) {
        Objects.requireNonNull(row, "row");
        var rowProps = row.getProperties();
        // isWide selects property 4251 as the start width instead of getOffsetX.
        int rowWidth = isWide
            ? (int) rowProps.getItem2(4251)
            : rowProps.getOffsetX();
        startEdge = new BorderSpec(
            rowProps.getRasterWidth(),
            PreferredWidth.fromTwips(rowWidth));
        width = startEdge.getSize();
        int spanType = rowProps.getGap();
        // With a gap of 0, a previously stored end edge is reused, or an AUTO width is used when
        // none was stored. Any other gap is taken as twips.
        if (spanType == 0) {
            var endPrec = (TypedKey) row.getProperties().getLocal(5110);
            this.endEdge = endPrec != null
                ? new BorderSpec(endPrec.ordinal, endPrec.descriptor)
                : new BorderSpec(rowProps.getRasterHeight(), PreferredWidth.AUTO);
        } else {
            var width = PreferredWidth.fromTwips(spanType);
            this.endEdge = new BorderSpec(rowProps.getRasterHeight(), width);
        }
        BorderSpec listCell = null;
        for (var cell2 : row.getChildList()) {
            var cellProps = cell2.getProperties();
            // A zero-span cell is allowed only as a continuation (precedence 2) of an open run.
            // Example: precedences 1, 2, 2 with spans 2, 1, 1 add 4 to width and produce a single
            // entry, whose size then grows by 1 twice.
            if (cellProps.getDepth() == 0 && (cellProps.getPrecedence() != 2
                                              || listCell == null)) {
                throw new IllegalLayoutStateException(
                    "A cell with grid span zero is found, grid calculation aborted.");
            }
            this.width += cellProps.getDepth();
            switch (cellProps.getPrecedence()) {
                case 2:
                    if (listCell != null) {
                        listCell.setSize(listCell.getSize() + cellProps.getDepth());
                    } else {
                        ListUtils.addAndGetIndex(cells, new BorderSpec(cell2));
                    }
                    break;
                case 0:
                    ListUtils.addAndGetIndex(cells, new BorderSpec(cell2));
                    // A standalone cell closes any open run, so a later 2 starts a new entry
                    // instead of merging across it.
                    listCell = null;
                    break;
                case 1:
                    listCell = new BorderSpec(cell2);
                    ListUtils.addAndGetIndex(cells, listCell);
                    break;
                default:
                    throw new IllegalStateException("Unexpected cell merge type.");
            }
        }
        row.getProperties().setLocal(5110,
            new TypedKey(endEdge.getSize(), endEdge.getWidth()));
    }

    public final void setWidth(int width) {
        this.width = width;
    }

    public final ArrayList<BorderSpec> getCells() {
        return cells;
    }

    public final int getWidth() {
        return width;
    }

    public final BorderSpec getEndEdge() {
        return endEdge;
    }

    public final BorderSpec getStartEdge() {
        return startEdge;
    }

    @Override
    public final boolean equals(Object obj) {
        if (ObjectUtils.sameRef(null, obj)) {
            return false;
        }
        if (ObjectUtils.sameRef(this, obj)) {
            return true;
        }
        if (obj.getClass() != GridLayout.class) {
            return false;
        }
        var other = (GridLayout) obj;
        if (!ObjectUtils.equalsSafe(startEdge, other.startEdge)) {
            return false;
        }
        if (!ObjectUtils.equalsSafe(endEdge, other.endEdge)) {
            return false;
        }
        if (width != other.width) {
            return false;
        }
        if (cells.size() != other.cells.size()) {
            return false;
        }
        for (int i = 0; i < cells.size(); i++) {
            if (!ObjectUtils.equalsSafe(cells.get(i), other.cells.get(i))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final int hashCode() {
        int result = startEdge != null ? startEdge.hashCode() : 0;
        if (endEdge != null) {
            // Multiplying by 397 before each XOR makes the order of cells affect the hash. Width
            // is left out, which is still consistent with equals.
            result = result * 397 ^ endEdge.hashCode();
        }
        for (BorderSpec cell : cells) {
            result = result * 397 ^ cell.hashCode();
        }
        return result;
    }
}
