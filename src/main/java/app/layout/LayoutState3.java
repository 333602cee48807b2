/*
 * Holds per-row state while the rows of a table are laid out, and reconciles cells between
 * neighbouring grid sections. startRow makes a row the currentTable, sets its preferred size and
 * offsets from its grid section, and installs this object as the layout context's mutation state
 * while merging runs. mergeCells walks row chains from the table's tail and marks skipped cells
 * processed. It remembers the first row that should move to the next page, and either pulls later
 * cells' content into a spanning cell or splits, inserts or re-links rows. linkCells builds spacer
 * cells when a row continues in another container.
 */
package app.layout;

import app.core.BitUtil;
import app.core.LongBits;
import app.core.ObjectUtils;

public final class LayoutState3 {
    public Region4 currentTable;
    /**
     * Two packed start/length pairs: slot 0 holds leading measurements and slot 1 all others; see
     * recordWidth.
     */
    public long[] extents = new long[2];
    public NoteLayout borders = new NoteLayout();
    /**
     * Remembers the first row found to need a move to the next page; firstTableCell reads it.
     */
    public PageBreakHelper cellMap = new PageBreakHelper();
    /**
     * Integer.MIN_VALUE means no column; hasColumn tests for it, and startRow resets to it.
     */
    public int currentColumn = Integer.MIN_VALUE;
    /**
     * Bit set written by hasBorderEdge: value 2 records a border reported by hasBorder(true), and
     * value 4 one reported by hasBorder(false).
     */
    public int flags;

    /**
     * Creates spacer cells from the next grid section's first cell and splices them in front of
     * that cell. Each spacer takes the section as its layout, the anchor's container as its
     * parent, and properties from template cells walked back along previousPart. With three
     * spacers s0, s1 and s2: s1.next is s0, s2.next is s1, s0.prev is s1 and s1.prev is s2.
     * s2.prev becomes the old first cell, whose next becomes s2. Finally s2 becomes the
     * container's head, s0 becomes the section's first child, and s0 is returned.
     */
    public static DocumentPart linkCells(DocumentPart anchor) {
        anchor.getOwner();
        anchor.getOwner();
        anchor.getOwner();

        anchor.getLayout();
        anchor.getParentContainer();

        GridSection tableSection = (GridSection) ((GridSection) anchor.getLayout()).getNextSibling();

        DocumentPart[] created = tableSection.getFirstCell().createSpacers();
        DocumentPart templateCell = tableSection.getFirstCell();
        for (int i = 0; i < created.length; i++) {
            created[i].setLayout(tableSection);
            created[i].setParent((Region4) anchor.getParentContainer());
            if (i > 0) {
                created[i].nextPart = created[i - 1];
            }

            if (i < created.length - 1) {
                created[i].previousPart = created[i + 1];
            }

            created[i].setProperties(templateCell.getProperties());
            templateCell = (DocumentPart) templateCell.previousPart;
        }

        created[created.length - 1].previousPart = tableSection.getFirstCell();
        tableSection.getFirstCell().nextPart = created[created.length - 1];
        ((Region4) anchor.getParentContainer()).setHead(created[created.length - 1]);
        tableSection.setFirstChild(created[0]);
        tableSection.setFirstBlock((Region4) created[0].getParentContainer());
        return created[0];
    }

    /**
     * The loop runs once and sets only bit bits[0]; for example setFlag(0, 2) returns 4, and any
     * further arguments are ignored.
     */
    public static int setFlag(int flags, int... bits) {
        for (int i = 0; i <= 0; i++) {
            flags |= 1 << bits[0];
        }

        return flags;
    }

    public final void setColumn(int column) { currentColumn = column; }

    /**
     * Compares by reference; with no current table the answer is false, even for a null argument.
     */
    public final boolean isInTable(Region4 table) {
        return currentTable == null ? false : ObjectUtils.sameRef(table, currentTable);
    }

    /**
     * Starts at the node's predecessor, not at the node itself, and skips NamedItemNode instances
     * along previousPart. It returns the first other node, or null when the chain runs out.
     */
    public static Span2 skipWrappers(Span2 node) {
        Span2 candidate;
        for (candidate = (Span2) node.previousPart; candidate != null && candidate instanceof NamedItemNode; candidate = (Span2) candidate.previousPart) {
        }

        return candidate;
    }

    public final void startRow(Region4 row) throws Exception {
        boolean allowMerge = true;
        if (row != null) {
            row.getOwner();
        }

        // An invisible row returns here, before currentTable is changed, so the previous table
        // stays current.
        if (!row.isVisible()) {
            return;
        }

        currentColumn = Integer.MIN_VALUE;
        currentTable = row;
        row.setPreferredHeight(0);
        // A row that starts its flow begins at 0; any other row continues at the previous row's
        // end position.
        row.setPreferredWidth(row.isFirstInFlow() ? 0 : row.previous.getEndPosition());
        CellStyle2 rowFormat = (CellStyle2) ((GridSection) row.getLayout()).getShading();
        row.setOffsetX(rowFormat.getHeight());
        row.setOffsetY(rowFormat.getWidth());
        currentTable.getLayout();
        DocumentLayout lf = currentTable.getContext();
        // The layout context sees this object as its mutation state only until the reset at the
        // end of this method.
        lf.setMutationState(this);

        // A row that is both first in flow and a continuation is cut loose from its neighbours,
        // its tail cell's edges are cleared, and it is marked processed without any merging.
        if (currentTable.isFirstInFlow() && currentTable.isContinuation()) {
            allowMerge = false;
            if (!currentTable.isEmpty()) {
                ((DocumentPart) currentTable.getTail()).clearEdges();
            }

            currentTable.setPrevious(null);
            currentTable.setNext(null);
            currentTable.setProcessed(true);
        }

        if (allowMerge) {
            LabelPositioner.adjustPlacement(currentTable);
            // A second merge pass runs only when the row has a following part and its cache
            // reports that relayout is needed.
            mergeCells();
            if (currentTable.nextPart != null && currentTable.getCache().needsRelayout()) {
                mergeCells();
            }

            currentTable.hasContainer();
            // A row that still has a container gets its spacing distributed and is marked
            // processed; every row that took the merge path is marked laid out.
            if (currentTable.hasContainer()) {
                SpacingAdjuster.distribute(currentTable);
                currentTable.setProcessed(true);
            }

            currentTable.setLaidOut(true);
        }

        lf.setMutationState(null);
        currentTable.getIndex();
    }

    /**
     * When bit value 1 of flags is clear, both borders of the table's shading are read into flags.
     * The method then tests value 2 when right is true and value 4 otherwise. For example, a
     * border only for hasBorder(true) gives flags 2, so hasBorderEdge(true) is true and
     * hasBorderEdge(false) is false.
     */
    public final boolean hasBorderEdge(boolean right) {
        if (!BitUtil.anyBitsSet(flags,1)) {
            if (((CellStyle2) ((GridSection) currentTable.getLayout()).getShading()).hasBorder(true)) {
                flags = setFlag(flags, 1);
            }

            if (((CellStyle2) ((GridSection) currentTable.getLayout()).getShading()).hasBorder(false)) {
                flags = setFlag(flags, 2);
            }
        }

        return BitUtil.anyBitsSet(flags, 1 << (right ? 1 : 2));
    }

    public final void recordWidth(Measurement2 style) throws Exception {
        // Each measurement overwrites its slot with start and length packed together by
        // LongBits.pack.
        extents[!style.isLeading() ? 1 : 0] = LongBits.pack(style.getStart(),
                style.getLength());
    }

    /**
     * Adds the high and low 32-bit halves of slot 0; a slot holding (5L << 32) | 7 gives 12.
     */
    public final int sumWidth() { return (int) (extents[0] >> 32) + (int) extents[0]; }

    public final int secondWidth() {
        // Only the high 32 bits of slot 1 are read.
        return (int) (extents[1] >> 32);
    }

    public final boolean hasColumn() { return currentColumn != Integer.MIN_VALUE; }

    public final int getColumn() { return currentColumn; }

    public final DocumentPart firstTableCell() {
        return cellMap.getPending();
    }

    /**
     * Visits the rows of currentTable, starting at its tail and moving on with
     * findNextSibling(true). It stops at the first row outside the table or once the table has no
     * container. Only chain-head rows are examined; the walk restarts from the tail whenever
     * restart is set or the current row has lost its container.
     */
    public final void mergeCells() throws Exception {
        DocumentPart row = null;

        while (row == null || row.hasContainer()) {
            boolean processRow = true;
            if (row == null) {
                row = (DocumentPart) currentTable.getTail();
            } else {
                row = row.findNextSibling(true);
            }

            if (row == null || row.getParentContainer() != currentTable) {
                break;
            }

            row.hasContainer();
            boolean restart = false;
            if (row.isChainHead()) {
                row.prepareRow();
                int rowDepth = row.getLevel();
                DocumentPart child = row;

                // Walks the row's cells along previousPart for as long as they still link back to
                // this row.
                while (true) {
                    if (child != null && child.getParentLink() == row) {
                        // Flagged cells, and continued cells that are empty, are marked processed
                        // and skipped.
                        if (child.isFlagged2() || child.isContinued() && child.isEmpty()) {
                            child.setProcessed(true);
                            child = (DocumentPart) child.previousPart;
                            continue;
                        }

                        // This break is the only exit that leaves processRow true, so a true
                        // result from layoutNote makes the whole table be scanned again from its
                        // tail.
                        if (borders.layoutNote(child, rowDepth)) {
                            break;
                        }

                        // A cell with a container lets the walk continue; any other cell ends it
                        // without a restart.
                        if (child.hasContainer()) {
                            child.getParentContainer().hasContainer();
                            child = (DocumentPart) child.previousPart;
                            continue;
                        }
                    } else {
                        row.hasContainer();
                        // Only the first row that needs a page move is recorded; later ones leave
                        // the pending cell unchanged.
                        if (cellMap.getPending() == null && PageBreakHelper.shouldMoveToNextPage(row)) {
                            cellMap.setPending(row);
                            if (row.hasContainer()) {
                                row.getParentContainer();
                            }
                        }

                        DocumentPart sibling = row.findNextSibling(true);
                        if (sibling != null) {
                            // When both rows share a grid section, nothing is moved.
                            if (sibling.getLayout() == row.getLayout()) {
                                sibling.getParentContainer();
                                row.getParentContainer();
                            } else {
                                GridSection rCol = (GridSection) row.getLayout();
                                GridSection pCol = (GridSection) sibling.getLayout();
                                boolean moved = false;
                                // Content is pulled into a spanning cell only when the sibling's
                                // section directly follows this row's, spans one column and can
                                // split.
                                if ((GridSection) rCol.getNextSibling() == pCol && pCol != null
                                        && ((CellStyle2) pCol.getShading()).getColumnSpan() == 1
                                        && pCol.canSplit()) {
                                    Parent node1 = null;

                                    // node1 ends as the last non-flagged, non-empty cell reached
                                    // along previousPart from the row.
                                    for (DocumentPart ncr = row; ncr != null; ncr = (DocumentPart) ncr.previousPart) {
                                        if (!ncr.isFlagged2() && !ncr.isEmpty()) {
                                            node1 = ncr;
                                        }
                                    }

                                    if (node1 != null) {
                                        DocumentPart ncr = (DocumentPart) node1.nextPart;
                                        if (ncr != null) {
                                            DocumentPart cell = pCol.getFirstCell();
                                            // When the cells live in different containers, spacers
                                            // are created first, and the returned spacer becomes
                                            // the starting cell.
                                            if ((Region4) ncr.getParentContainer() != (Region4) cell.getParentContainer()) {
                                                cell = linkCells(ncr);
                                            }

                                            int i = ((CellStyle2) ((GridSection) ncr.getLayout())
                                                    .getShading()).getBorderCount();
                                            cell.getOwner();
                                            int k = ncr.indexInParent();
                                            DocumentPart tmp = null;

                                            // Walks getBorderCount cells of the target, flagging
                                            // those before index k and taking the one at index k
                                            // as tmp. With k = 2 and a count of 4, cells 0 and 1
                                            // are flagged, cell 3 is not, and cell 2 receives the
                                            // content.
                                            for (int j = 0; j < i; j++) {
                                                cell.setFlagged2(j < k);
                                                if (j == k) {
                                                    tmp = cell;
                                                }

                                                cell = (DocumentPart) cell.previousPart;
                                            }

                                            // Move the content of all preceding boxes into the spanning box
                                            for (DocumentPart prev = (DocumentPart) tmp.nextPart; prev != null; prev = (DocumentPart) prev.nextPart) {
                                                if (prev != tmp) {
                                                    Parent startChild = prev.getFirstChild();
                                                    Parent endChild = prev.getHead();
                                                    Parent target = tmp.getFirstChild();
                                                    if (target != null && endChild != null) {
                                                        ((LayoutNode7) endChild).updateLayout();
                                                    }

                                                    Parent nextPart;
                                                    for (Parent part = startChild; part != null; part = nextPart) {
                                                        nextPart = part.getNextPart();
                                                        part.setParent(tmp);
                                                    }

                                                    if (tmp.getHead() == null) {
                                                        tmp.setHead(endChild);
                                                    }

                                                    if (prev.getFirstChild() != null) {
                                                        tmp.setTail(startChild);
                                                    }

                                                    if (target != null && endChild != null) {
                                                        ((LayoutNode7) endChild).updateLayout();
                                                    }

                                                    prev.setTail(null);
                                                    prev.setHead(null);
                                                }
                                            }

                                            tmp.applyAction(5);
                                            moved = true;
                                        }
                                    }
                                }

                                if (!moved) {
                                    // Leaving keepRow keeps processRow set; leaving splitRow clears it
                                    keepRow: {
                                        splitRow: {
                                            // Splitting is considered only when the sibling's
                                            // section can split and the row is not kept together.
                                            if (((GridSection) sibling.getLayout()).canSplit() && !row.isKeptTogether()) {
                                                for (DocumentPart cell = row; cell != null && cell.getParentLink() == row; cell = (DocumentPart) cell.previousPart) {
                                                    boolean joined = false;
                                                    // If a cell's getPreviousChild(null) span is a
                                                    // trailing mark, and the span before it (past
                                                    // wrappers) has type 10528, either directly or after
                                                    // one ignorable span, the walk leaves splitRow and
                                                    // processRow is cleared.
                                                    if (cell.getPreviousChild(null) instanceof SpanHolder) {
                                                        Span2 span = ((SpanHolder) cell.getPreviousChild(null)).getSpan();
                                                        if (CharCategories.isTrailingMark(span.getType())) {
                                                            Span2 before = skipWrappers(span);
                                                            if (before != null) {
                                                                if (before.getType() == 10528) {
                                                                    before.getOwner();
                                                                    span.getOwner();
                                                                    joined = true;
                                                                } else if (CharCategories.isIgnorable(before.getType())) {
                                                                    before.getOwner();
                                                                    span.getOwner();
                                                                    Span2 earlier = skipWrappers(before);
                                                                    joined = earlier != null && earlier.getType() == 10528;
                                                                }
                                                            }
                                                        }
                                                    }

                                                    if (joined) {
                                                        break splitRow;
                                                    }
                                                }

                                                // space is the container's left bound minus the
                                                // row's end. For example, a bound of 500 and an end
                                                // of 420 give 80, so a non-visible sibling whose
                                                // head measures 60 keeps the row, while one
                                                // measuring 90 does not. A visible sibling always
                                                // keeps it.
                                                int space = ((Region4) row.getParentContainer()).getLeftBound() - row.getEndPosition();
                                                if (space >= 0) {
                                                    if (sibling.isVisible()) {
                                                        break keepRow;
                                                    }

                                                    Parent floating = sibling.getHead();
                                                    if (floating == null || (32 == floating.getPartType() ? floating.getExtent() : ((SizedPart) floating).getMeasuredHeight()) <= space) {
                                                        break keepRow;
                                                    }
                                                }
                                            }
                                        }

                                        processRow = false;
                                    }

                                    // A kept row whose sibling sits in another container gets
                                    // spacers through linkCells, and the sibling's head moves into
                                    // the first spacer. A split row that shares the sibling's
                                    // container is instead inserted into that container as a
                                    // segment.
                                    if (processRow && sibling.getParentContainer() != row.getParentContainer()) {
                                        DocumentPart copy = linkCells(row);
                                        Parent anchor = sibling.getHead();
                                        if (anchor != null) {
                                            anchor.moveTo(copy);
                                        }
                                    } else if (!processRow && sibling.getParentContainer() == row.getParentContainer()) {
                                        ((Region4) sibling.getParentContainer()).insertSegment(row);
                                    } else if (row.getLevel() != rowDepth && sibling.getParentContainer() == row.getParentContainer()
                                            || ((Region4) sibling.getParentContainer()).isContinuation()) {
                                        // Reached when the row's level differs from the chain
                                        // head's depth inside a shared container, or when the
                                        // sibling's container is a continuation.
                                        sibling.applyAction(3);
                                    }
                                }
                            }
                        }
                    }

                    // Every path that reaches here, including the end-of-chain branch, clears
                    // processRow, so no restart follows.
                    processRow = false;
                    break;
                }

                restart = processRow;
            }

            if (restart || !row.hasContainer()) {
                row.hasContainer();
                row = null;
            }

            if (!currentTable.hasContainer()) {
                break;
            }
        }

    }

}
