/*
 * Static helpers lay out a table part (LayoutBox5) and the cell blocks (FlowBlock) chained after
 * it. performLayout places the part from its owner paragraph and relinks vertically merged cells.
 * It then finishes every block and runs a LayoutCalculator until it reports 1, and afterwards
 * applies any floating entries the pass registered. checkFit and fits decide whether content can
 * break at a given width, and trimWidth moves the split-off parts into a new continuation part.
 * layoutRows and positionItem align cells of this and following rows, and layoutChildren repeats
 * layoutRows for tables nested inside a node. Most loops walk blocks from getTail through
 * getNextPart and stop at the first block that already has layout.
 */
package app.layout;

import app.core.Rectangle;
import app.core.NodeCursor;

/**
 * Table layout engine that calculates row positions and manages
 * cell content flow.
 */
public final class LayoutUtils2 {

    /**
     * Computes the right margin offset for a table within its container.
     *
     * @return margin width, or 0
     */
    public static int computeMargin(LayoutBox5 table) throws Exception {
        // The margin can only be nonzero when the parent container is not a FlowBlock and the
        // table reports isFirstChild.
        boolean lastOfParent = !(table.getParentContainer() instanceof FlowBlock)
                && table.isFirstChild();
        if (!lastOfParent) {
            return 0;
        }
        // h adds the preferred height and the right extent, less the inline offset; for example
        // 100 + 40 - 20 = 120.
        int h = table.getPreferredHeight() + LayoutMath.computeRightExtent(table)
                - table.getInlineOffset();
        // Only the part that overflows the parent's measured size is returned, clamped at zero: h
        // = 120 with size 100 gives 20, while h = 80 gives 0.
        return Math.max(0, h - table.getParentContainer().measureSize());
    }

    /**
     * Returns the number of floating entries registered in the table's
     * section context.
     */
    public static int getLineCount(LayoutBox5 table) {
        // Only a parent container of part type 2 has a section cache to count; every other
        // container yields 0.
        if (table.getParentContainer().getPartType() != 2) {
            return 0;
        }
        FloatingSelector selector = table.findSection().ensureCache(false);
        // A null cache means no entries, so the count is 0.
        if (selector == null) {
            return 0;
        }
        // performLayout reads this count before and after its layout loop to find the entries that
        // were added in between.
        return selector.getNodes().getCount();
    }

    /**
     * Positions the cells of the table and of its following rows.
     *
     * @return the last row processed, or null
     */
    public static LayoutBox5 layoutRows(LayoutBox5 table) throws Exception {
        // nextTable and margin are computed lazily on the first edge-span block, then reused for
        // every later one.
        LayoutBox5 nextTable = null;
        int margin = 0;
        for (FlowBlock block = (FlowBlock) table.getTail();
             block != null; block = (FlowBlock) block.getNextPart()) {
            if (block.hasLayout()) {
                break;
            }
            if (!block.isEdgeSpan()) {
                continue;
            }
            // The block's direct nextPart is preferred; when it is null, the first child params of
            // the next cell in the owner's row are used instead.
            FlowBlock target = (FlowBlock) block.nextPart;
            if (target == null) {
                target = ((FormulaNode) block.getOwnerNode()).getNextInRow().getFirstChildParams();
            }
            if (nextTable == null) {
                nextTable = (LayoutBox5) table.getNextPart();
                margin = computeMargin(nextTable);
            }
            // Edge-span positioning passes edgeSpan true and skips nested layout.
            positionItem(target, margin, true, false);
        }

        // The second phase walks the sibling wrappers of the table; last ends as the final wrapper
        // visited, or null when there is none.
        LayoutBox5 row = table.getSiblingWrapper();
        LayoutBox5 last = null;
        while (row != null) {
            ParagraphNode rowNode = (ParagraphNode) row.getOwnerNode();
            // Cell realignment runs only for rows whose first and last child are the same node.
            if (rowNode.getFirstChild() == rowNode.getLastChild()) {
                for (FormulaNode cell = (FormulaNode) rowNode.getFirst(); cell != null;
                     cell = (FormulaNode) cell.getPrevSibling()) {
                    // Only non-empty block-layout cells with no getNextSibling2 link are
                    // realigned.
                    if (!cell.isBlockLayout() || cell.isEmpty() || cell.getNextSibling2() != null) {
                        continue;
                    }
                    FlowBlock cellBlock = (FlowBlock) cell.getFirstChild();
                    // The extent is measured relative to the cell's own part (its max extents) and
                    // to the part holding the cell's merge origin (its inline offset, via
                    // getContainer).
                    int extent = TableLayout.computeExtent(cellBlock) - ((LayoutBox5) cellBlock.getParentContainer()).computeMaxExtents()
                            - getContainer(cellBlock).getInlineOffset();
                    // A trial layout runs at the computed position only for an unlaid block whose
                    // offset differs, e.g. extent 200 with padding-left 4 and border 1 sets
                    // offsetY 205.
                    if (cellBlock.measureOffset() != extent && !cellBlock.hasLayout()) {
                        int savedOffset = cellBlock.measureOffset();
                        int savedWidth = cellBlock.getPreferredWidth();
                        cellBlock.setOffsetY(extent + cellBlock.getPaddingLeft() + cellBlock.getBorderWidth());
                        cellBlock.applyAction(5);
                        LayoutUtils.finishLayout(cellBlock, true);
                        // Offset and preferred width are restored after finishLayout, so the trial
                        // layout leaves the block's stored position unchanged.
                        cellBlock.setOffsetY(savedOffset);
                        cellBlock.setPreferredWidth(savedWidth);
                    }
                    // Every cell that passed the filter gets its X offset set to
                    // Integer.MIN_VALUE, whether or not the trial layout ran.
                    cellBlock.setOffsetX(Integer.MIN_VALUE);
                }
            }
            // When the next part lies in a different container, this row's blocks up to the first
            // one reporting isFirstChild are positioned with the row's own margin, with nested
            // layout enabled.
            if (row.isNextDifferentContainer()) {
                int rowMargin = computeMargin(row);
                for (FlowBlock block = (FlowBlock) row.getTail();
                     block != null && !block.isFirstChild();
                     block = (FlowBlock) block.getNextPart()) {
                    positionItem(block, rowMargin, false, true);
                }
            }
            last = row;
            row = row.getSiblingWrapper();
        }
        return last;
    }

    /**
     * Re-anchors the positioned blocks of the table before a layout pass.
     */
    public static void resetPositions(LayoutBox5 table) throws Exception {
        // Only blocks before the first laid-out one are considered, and only those whose owner
        // cell has a nonzero position type are re-anchored.
        for (FlowBlock block = (FlowBlock) table.getTail();
             block != null; block = (FlowBlock) block.getNextPart()) {
            if (block.hasLayout()) {
                break;
            }
            if (((FormulaNode) block.getOwnerNode()).getPositionType() != 0) {
                LayoutUtils.findAnchor(block, true);
            }
        }
    }

    /**
     * Clears existing layout from table content before re-layout.
     */
    public static void clearLayout(LayoutBox5 table) throws Exception {
        // Unlike the other walks, this one does not stop at laid-out blocks; every block from the
        // tail gets layoutFrames.
        for (FlowBlock block = (FlowBlock) table.getTail();
             block != null; block = (FlowBlock) block.getNextPart()) {
            LayoutUtils.layoutFrames(block);
        }
        table.isPrevDifferentContainer();
    }

    /**
     * Lays out table content and its floating entries.
     *
     * @return true if new floating entries were registered during layout
     */
    public static boolean performLayout(LayoutBox5 table) throws Exception {
        // The bounds are captured before layout; EMPTY stands for a part not yet laid out, which
        // later counts as both a bounds change and a height change.
        Rectangle before = table.isLaidOut()
                    ? new Rectangle(table.getPreferredWidth(), table.getPreferredHeight(),
                                  table.measureOffset(), table.measureSize())
                    : Rectangle.EMPTY;
        // The vertical offset comes from the owner paragraph's margin; it is recomputed the same
        // way whenever layoutLine returns 2.
        table.setOffsetY(LayoutMath.getMargin((ParagraphNode) table.getOwnerNode()));
        table.setPreferredWidth(LayoutMath.computeStart(table));
        table.getOwnerNode();
        // A floater sibling fixes the preferred height at its end offset; otherwise the height is
        // derived from padding and content below.
        Parent floater = FloaterHelper.findFloaterSibling(table);
        if (floater != null) {
            table.setPreferredHeight(floater.getEndOffset());
        } else {
            boolean hasContent = false;
            // The parent-fixed flag is considered only for an unfixed, undecorated parent in a
            // type-2 container, when the table and its container are both last children and the
            // paragraph does not continue elsewhere.
            if (!((DocObject) ((ParagraphNode) table.getOwnerNode()).getParentNode()).isFixed()
                        && table.getParentContainer().getPartType() == 2
                        && !((DocObject) ((ParagraphNode) table.getOwnerNode()).getParentNode()).getProperties().hasDecoration()
                        && !((ParagraphNode) table.getOwnerNode()).isNextDifferentContainer()
                        && table.isLastChild()
                        && table.getParentContainer().isLastChild()) {
                ParagraphNode tableRow = (ParagraphNode) table.getOwnerNode();
                // Rows are walked backwards while they share the table row's parent; if every one
                // is hidden, the parent is marked fixed.
                for (ParagraphNode row = tableRow;
                     row != null && (DocObject) row.getParentNode()
                             == (DocObject) tableRow.getParentNode();
                     row = (ParagraphNode) row.getPrevSibling()) {
                    if (!row.getParagraphProperties().isHidden()) {
                        hasContent = true;
                        break;
                    }
                }
                if (!hasContent) {
                    ((DocObject) ((ParagraphNode) table.getOwnerNode()).getParentNode()).setFixed(true);
                }
            }
            // The height is the container's top padding (0 for a special position) plus the
            // parent's content height (0 when the paragraph is hidden); for example 10 + 300 gives
            // 310.
            table.setPreferredHeight((FloaterHelper.isSpecialPosition(table)
                            ? 0 : table.getParentContainer().getPaddingTop())
                    + (((ParagraphNode) table.getOwnerNode()).getParagraphProperties().isHidden()
                            ? 0 : ((DocObject) ((ParagraphNode) table.getOwnerNode()).getParentNode()).getContentHeight()));
        }

        // When both the part and its paragraph continue in a different container, the parent's
        // fixed flag is cleared, even if it was set just above.
        if (table.isNextDifferentContainer() && ((ParagraphNode) table.getOwnerNode()).isNextDifferentContainer()) {
            ((DocObject) ((ParagraphNode) table.getOwnerNode()).getParentNode()).setFixed(false);
        }

        // Rebuilds sibling links so that vertically merged cells (same grid index, consecutive rows) form one chain.
        if (table.isNextDifferentContainer()) {
            ParagraphNode rowNode = (ParagraphNode) table.getOwnerNode();
            FormulaNode cell = (FormulaNode) rowNode.getFirst();
            FormulaNode current;
            while (cell != null) {
                // For a cell with a following link, the loop first descends through getNextInRow
                // while the current cell's shading is visible, so the chain is rebuilt from the
                // lowest cell upward.
                if ((FormulaNode) cell.getPrevSibling() != null) {
                    current = cell;
                    for (TextBoxSettings settings = (TextBoxSettings) current.getShading();
                         settings.isVisible(); settings = (TextBoxSettings) current.getShading()) {
                        FormulaNode next = current.getNextInRow();
                        if (next == null) {
                            break;
                        }
                        current = next;
                    }
                    current.setNextSibling(null);
                    // Each step clears the prev link, then links to the cell above only while that
                    // cell's shading is visible. Example: A and B visible and C not: the descent
                    // stops at C, and relinking gives A-B-C before stopping when A has no cell
                    // above.
                    do {
                        current.setPrevSibling(null);
                        FormulaNode previous = current.getPrevInRow();
                        if (previous == null
                                || !((TextBoxSettings) previous.getShading()).isVisible()) {
                            break;
                        }
                        current.setPrevSibling(previous);
                        previous.setNextSibling(current);
                        current = previous;
                    } while (true);
                } else {
                    cell.setNextSibling(null);
                    cell.setPrevSibling(null);
                }
                cell = (FormulaNode) cell.getPrevSibling();
            }
            // Cells of position type 1 with a vertical block axis lay out every cell reached
            // through getPreviousSibling. Those with a getNextSibling2 link copy text settings
            // from the starting cell and have their writer cleared.
            for (cell = (FormulaNode) rowNode.getFirst(); cell != null && (FormulaNode) cell.getPrevSibling() != null; cell = (FormulaNode) cell.getPrevSibling()) {
                if (cell.getPositionType() != 1
                        || !((TextBoxSettings) cell.getShading()).isBlockAxisVertical()) {
                    continue;
                }
                current = cell;
                while (current != null) {
                    current.layoutAsBlock();
                    if (current.getNextSibling2() != null) {
                        ((TextBoxSettings) current.getShading()).setFont(((TextBoxSettings) cell.getShading()).getFont());
                        ((TextBoxSettings) current.getShading()).setSpacing(((TextBoxSettings) cell.getShading()).getSpacing());
                        ((TextBoxSettings) current.getShading()).setRightInset(((TextBoxSettings) cell.getShading()).getRightInset());
                        ((TextBoxSettings) current.getShading()).setWidth(((TextBoxSettings) cell.getShading()).getBottomMargin());
                        ((TextBoxSettings) current.getShading()).setHeight(((TextBoxSettings) cell.getShading()).getHeight());
                        ((TextBoxSettings) current.getShading()).setWriter(null);
                    }
                    current = current.getPreviousSibling();
                }
            }
        }

        // The floating-entry count is taken after clearing, so only entries registered by the loop
        // below count as new.
        clearLayout(table);
        table.isPrevDifferentContainer();
        LayoutCalculator calculator = new LayoutCalculator(table);
        int lineCount = getLineCount(table);
        table.resetLayoutCache();

        int result = 0;
        // The loop repeats until layoutLine returns 1. A result of 2 also resets the cache and
        // recomputes the offset before the next pass, and any other value simply reruns.
        while (result != 1) {
            // Each pass finishes every block without skipping laid-out ones, then marks the part
            // dirty and re-anchors positioned blocks.
            for (FlowBlock block = (FlowBlock) table.getTail();
                 block != null; block = (FlowBlock) block.getNextPart()) {
                LayoutUtils.finishLayout(block, false);
            }
            table.setDirty(true);
            resetPositions(table);
            table.resetLayoutCache();

            // The float-height pass runs only for a first-child node whose table begins in a
            // different container and whose table is auto-fit (its cell bounds size the columns).
            if (table.getOwnerNode().isFirstChild() && table.isPrevDifferentContainer()) {
                // The float-height pass runs only when the parent's properties report isBold.
                DocObject doc = (DocObject) ((ParagraphNode) table.getOwnerNode()).getParentNode();
                if (doc.getProperties().isBold()) {
                    for (ParagraphNode row = (ParagraphNode) doc.getFirst();
                         row != null;
                         row = (ParagraphNode) row.getPrevSibling()) {
                        FormulaNode cell = (FormulaNode) row.getFirst();
                        while (cell != null && !cell.isFirstChild()) {
                            FlowBlock block = cell.getChildParams();
                            int maxHeight = 0;
                            // maxHeight is the largest height of the type-25604 float boxes across
                            // all of the cell's chained blocks.
                            for (; block != null;
                                 block = (FlowBlock) block.nextPart) {
                                FloatingSelector selector = block.getOrCreateHelper(false);
                                if (selector != null) {
                                    int height = 0;
                                    for (FloatBox box : selector.getNodes()) {
                                        if (box.getFloatType() == 25604) {
                                            height = Math.max(height, box.getHeightValue());
                                        }
                                    }
                                    maxHeight = Math.max(height, maxHeight);
                                }
                            }
                            boolean hasFloats = maxHeight > 0;
                            if (hasFloats) {
                                int upper = cell.getUpperBound();
                                // The bounds grow by maxHeight / 50 in integer division, e.g. 1230
                                // gives 24; heights below 50 add nothing.
                                cell.extendBounds(maxHeight / 50);
                                // Only when the upper bound actually grew is an asynchronous token
                                // sent, covering the computed length of the first row.
                                if (upper < cell.getUpperBound()) {
                                    doc.sendAsync(doc,
                                            new NodeToken(doc, 1,
                                                    ((ParagraphNode) doc.getFirst()).computeLength()));
                                }
                            }
                            cell = (FormulaNode) cell.getPrevSibling();
                        }
                    }
                }
            }

            result = calculator.layoutLine();
            if (result == 2) {
                table.resetLayoutCache();
                table.setOffsetY(LayoutMath.getMargin((ParagraphNode) table.getOwnerNode()));
            }
        }

        // If the count grew, e.g. from 3 to 5, the cache is rebuilt and cleared, and entries 3 and
        // 4 are applied; added reports whether any items remain.
        int newLineCount = getLineCount(table);
        boolean added = false;
        if (newLineCount > lineCount) {
            table.getParentContainer();
            FloatingSelector selector = table.findSection().ensureCache(true);
            selector.clearItems();
            for (; lineCount < newLineCount; ++lineCount) {
                selector.applyToNode(selector.getNodes().getItem(lineCount), false);
            }
            added = selector.getItemCount() > 0;
        }

        // The bounds and height checks run only when no new floating entries were added.
        if (!added) {
            Rectangle after = new Rectangle(table.getPreferredWidth(), table.getPreferredHeight(),
                            table.measureOffset(), table.measureSize());
            // Any difference in width, height, offset or size, or a first layout, counts as a
            // change.
            boolean boundsChanged = before.isEmpty() || !before.equals(after);
            if (boundsChanged && table.getOwnerNode().isFirstChild()) {
                table.getParentContainer();
                // The search starts from the previous part's owner node, or, for a type-8 part,
                // from the parent of its owner paragraph.
                LayoutNode7 collection = (LayoutNode7) table.getPrevPart();
                LayoutBox formatBox = null;
                if (collection != null) {
                    LayoutNode4 node;
                    if (collection.getPartType() == 8) {
                        node = (DocObject) ((ParagraphNode) ((LayoutBox5) collection).getOwnerNode()).getParentNode();
                    } else {
                        node = collection.getOwnerNode();
                    }
                    // Nodes are scanned backwards through getPrevSibling. The first type-32 node,
                    // or the floater frame of a decorated type-4 node, whose codec params count is
                    // nonzero supplies the box, and reaching null leaves formatBox null.
                    search: do {
                        do {
                            if (node == null) {
                                break search;
                            }
                            switch (node.getNodeType()) {
                                case 32: {
                                    ContainerNode4 list = (ContainerNode4) node;
                                    if (((EncoderSettings) list.getShading())
                                            .getCodecParams().getCount() != 0) {
                                        formatBox = list.getFirstBox();
                                        break search;
                                    }
                                    break;
                                }
                                case 4:
                                    DocObject docNode = (DocObject) node;
                                    if (docNode.getProperties().hasDecoration()) {
                                        ContainerNode4 frame = FloaterHelper
                                                .findFloaterFrame(docNode);
                                        if (((EncoderSettings) frame.getShading())
                                                .getCodecParams().getCount() != 0) {
                                            formatBox = frame.getFirstBox();
                                            break search;
                                        }
                                    }
                                    break;
                            }
                            node = node.getPrevSibling();
                        } while (true);
                    } while (true);
                }
                // A dirty box found by the search receives action 3.
                if (formatBox != null && formatBox.isDirty()) {
                    formatBox.applyAction(3);
                }
                if (formatBox instanceof LayoutBox && formatBox.isDirty()) {
                    formatBox.applyAction(3);
                }
            }

            // A height change on a hidden paragraph resets the layout of its parent.
            boolean heightChanged = before.isEmpty() || before.getHeight() != table.measureSize();
            if (heightChanged && ((ParagraphNode) table.getOwnerNode()).getParagraphProperties().isHidden()) {
                ((DocObject) ((ParagraphNode) table.getOwnerNode()).getParentNode()).resetLayout();
            }
        }

        return added;
    }

    /**
     * Returns the table part whose row holds the merge origin of a cell block.
     */
    public static LayoutBox5 getContainer(FlowBlock block) {
        // A cell with no previous sibling belongs to its own part.
        LayoutBox5 table = (LayoutBox5) block.getParentContainer();
        if (((FormulaNode) block.getOwnerNode()).getPreviousSibling() == null) {
            return table;
        }
        ParagraphNode originRow = (ParagraphNode) ((FormulaNode) block.getOwnerNode()).getFirstSibling().getParentNode();
        // The search walks forward only through type-8 parts until one is owned by the origin row,
        // stopping at the last such part if none matches.
        while ((ParagraphNode) table.getOwnerNode() != originRow) {
            Parent next = table.getNextPart();
            if (next == null || next.getPartType() != 8) {
                break;
            }
            table = (LayoutBox5) next;
        }
        return table;
    }

    /**
     * Checks whether table content can be broken at the given position.
     *
     * @return a positive value if a break is possible, 0 or -1 otherwise
     */
    public static int checkFit(LayoutBox5 table, int width,
                                boolean force) throws Exception {
        // Without force, content whose wrap height already fits within width needs no break (0);
        // e.g. wrap height 400 with width 500 returns 0.
        if (!force && table.getWrapHeight() <= width) {
            return 0;
        }
        // A cached top offset beyond width rules out any break (-1).
        if (table.getCachedTopOffset() > width) {
            return -1;
        }

        // Each unlaid block chooses a target block, the part before it, and an extra offset,
        // depending on its owner's position type.
        for (FlowBlock block = (FlowBlock) table.getTail();
             block != null; block = (FlowBlock) block.getNextPart()) {
            if (block.hasLayout()) {
                break;
            }
            FlowBlock target;
            Parent last;
            int positionType = ((FormulaNode) block.getOwnerNode()).getPositionType();
            int offset;
            if (positionType == 1) {
                block.isPrevDifferentContainer();
                last = block.getPrevPart();
                target = block;
                offset = 0;
            } else if (positionType != 2 && positionType != 3) {
                LayoutNode7 lastBlock = (LayoutNode7) block.getPrevPart();
                last = lastBlock;
                if ((LayoutNode7) block.getTail() != last
                        && last.getPartType() == 32
                        && last.getEndOffset() == 0) {
                    last = (LayoutNode7) lastBlock.getPrevPart();
                }
                target = block;
                offset = 0;
            } else {
                NodeCursor startCursor = new NodeCursor<>(null);
                NodeCursor endCursor  = new NodeCursor<>(null);
                LayoutUtils.collectPath(block, false, startCursor, endCursor);
                target = (FlowBlock) startCursor.getValue();
                offset = ((LayoutBox5) ((FlowBlock) endCursor.getValue()).getParentContainer())
                        .getPreferredHeight() - table.getPreferredHeight();
                last = target.getPrevPart();
            }

            // When the content ending at last does not fit but last has a predecessor, a break is
            // possible if the target's content after its first tail's top fits. Example: tail end
            // 180, top 30, inner sum 10, offset 0 gives 160, which fits width 170.
            if (last != null) {
                if (width < last.getEndOffset() + offset + table.getInnerSum()
                        && last.getPrevPart() != null) {
                    int top = ((LayoutNode7) target.getTail()).getPreferredHeight()
                            - target.getPaddingTop();
                    if (offset + target.getTail().getEndOffset() - top + table.getInnerSum() <= width) {
                        return 1;
                    }
                    // A nested table at the target's tail also allows a break if its line height
                    // is 0 or it can itself break at the remaining width.
                    if (target.getTail().getPartType() == 8) {
                        LayoutBox5 nested = (LayoutBox5) target.getTail();
                        int nestedWidth = width - nested.getPreferredHeight() - table.getInnerSum();
                        if (((ParagraphNode) nested.getOwnerNode()).getParagraphProperties().getLineHeight() == 0
                                || fits(nested, nestedWidth, force)) {
                            return 1;
                        }
                    }
                }
                if (((FormulaNode) target.getOwnerNode()).getPositionType() != 0) {
                    target.getOwnerNode();
                }
                // A float box qualifies if it is not of type 25604 and its cached top lies beyond
                // width. It counts at once unless its anchor is a last child, in which case the
                // wrapper must be breakable and either end before width with a separate anchor, or
                // fit in its own table.
                ElementList4 floats = target.getOrCreateSide(false);
                boolean found = false;
                if (floats != null) {
                    for (FloatBox box : floats) {
                        if (box.getFloatType() != 25604
                                    && box.getCachedRect().getTop() > width) {
                            if (box.getAnchor().isLastChild()) {
                                LineWrapper wrapper = (LineWrapper) box;
                                boolean splittable;
                                if (!wrapper.isBreakable()) {
                                    splittable = false;
                                } else if (wrapper.getAnchor() != wrapper.getSource()
                                            && wrapper.getAnchor().getEndOffset() < width) {
                                    splittable = true;
                                } else {
                                    LayoutBox5 anchorTable =
                                            (LayoutBox5) wrapper.getNode();
                                    splittable = fits(anchorTable, width - anchorTable.getPreferredHeight(), false);
                                }
                                if (splittable) {
                                    found = true;
                                    break;
                                }
                            } else {
                                found = true;
                                break;
                            }
                        }
                    }
                }
                if (found) {
                    return 1;
                }
            }
        }
        // -1 means no block offered a break point.
        return -1;
    }

    /**
     * Splits table content at the given position, laying the table out
     * again when a block spans further than the split.
     *
     * @return resulting wrap height, or the check result if no split happened
     */
    public static int fitWidth(LayoutBox5 table, int width) throws Exception {
        // i collects the largest span computed over all blocks.
        int i = 0;
        int k = trimWidth(table, width, false);
        if (k > 0) {
            for (FlowBlock block = (FlowBlock) table.getTail();
                 block != null; block = (FlowBlock) block.getNextPart()) {
                i = Math.max(i, TableLayout.computeSpan(block));
            }
            // A block spanning beyond the split height triggers a full relayout, followed by a
            // forced trim at that height.
            if (i > k) {
                performLayout(table);
                k = trimWidth(table, k, true);
            }
        }
        return k;
    }

    /**
     * Returns true if table content can be broken at the given position.
     */
    public static boolean fits(LayoutBox5 table, int width, boolean force)
            throws Exception {
        // Only a positive checkFit result counts as fitting, so both 0 and -1 give false.
        return checkFit(table, width, force) > 0;
    }

    /**
     * Splits table content at the given position and moves the split-off
     * parts into a new table inserted after this one.
     */
    public static int trimWidth(LayoutBox5 table, int width, boolean force)
            throws Exception {
        table.getOwnerNode();
        // A non-positive check result is returned unchanged, and nothing is split.
        int i = checkFit(table, width, force);
        if (i <= 0) {
            return i;
        }
        if (!table.isPrevDifferentContainer()) {
            ((DocObject) ((ParagraphNode) table.getOwnerNode()).getParentNode()).getProperties().hasDecoration();
        }
        // The in-progress flag brackets the split and is cleared once the parts have moved.
        table.setInProgress(true);
        Parent[] parts = table.getChildrenBetween(null, null);
        for (Parent part : parts) {
            FlowBlock block = (FlowBlock) part;
            // Each child part is advanced to the split width, allowing for the part's inner sum.
            LayoutUtils.advanceToPosition(block, width, table.getInnerSum());
        }
        // The continuation part is inserted right after this one through the owner paragraph.
        LayoutBox5 continuationTable = new LayoutBox5();
        ((ParagraphNode) table.getOwnerNode()).insertNode(table, null, continuationTable, true);
        // Parts move from last to first, each handing over its nextPart to the continuation.
        for (int j = parts.length - 1; j >= 0; j--) {
            parts[j].nextPart.moveTo(continuationTable);
        }
        table.resetLayoutCache();
        table.setInProgress(false);
        // The returned wrap height is read after the layout cache is reset.
        return table.getWrapHeight();
    }

    /**
     * Positions a single cell block within the table (alignment, offsets).
     */
    public static void positionItem(FlowBlock block, int width, boolean edgeSpan,
                                    boolean layoutNested) throws Exception {
        // Blocks whose story kind is 4, and block-layout cells positioned as edge spans, skip
        // alignment and go straight to the optional nested layout.
        boolean inCell = block.getStory().getKind() == 4;
        if (!inCell
                && (!((FormulaNode) block.getOwnerNode()).isBlockLayout() || !edgeSpan)) {
            LayoutBox5 table = (LayoutBox5) block.getParentContainer();
            int positionType = ((FormulaNode) block.getOwnerNode()).getPositionType();
            boolean centerWithoutAnchor = false;
            boolean positioned = positionType != 0;
            boolean spansRows = ((FormulaNode) block.getOwnerNode()).getPositionType() == 3
                    || table.isBlockAxisVertical();
            FlowBlock target;
            int contentWidth;
            int extent;
            // A positioned block that does not span rows gets no target, so no offset is applied.
            if (positioned && !spansRows) {
                target = null;
                contentWidth = 0;
                extent = 0;
            } else {
                // Row-spanning blocks measure their extent from the end of their collected path
                // and align its start block.
                if (positioned) {
                    NodeCursor startCursor = new NodeCursor<>(null);
                    NodeCursor endCursor  = new NodeCursor<>(null);
                    LayoutUtils.collectPath(block, false, startCursor, endCursor);
                    target = (FlowBlock) startCursor.getValue();
                    FlowBlock end = (FlowBlock) endCursor.getValue();
                    extent = TableLayout.computeExtent(end)
                            - ((LayoutBox5) end.getParentContainer()).computeMaxExtents()
                            - table.getInlineOffset();
                } else {
                    extent = LayoutMath.computeBaseWidth(table);
                    target = block;
                }
                int minWidth = target.getMinimumWidth();
                int blockOffset = ((LayoutBox5) target.getParentContainer()).computeMaxExtents();
                // The content width is the largest of the minimum width, the right extent within
                // the measured rectangle, and the side extent.
                contentWidth = Math.max(Math.max(minWidth,
                        target.getRightExtent(new Rectangle(0, blockOffset, target.measureOffset(), extent))),
                        target.getSideExtent());
            }

            if (target != null && !target.hasLayout()) {
                boolean hasFloatingContent;
                // A block whose settings are visible is treated as having no floating content;
                // otherwise its type-32 parts are scanned for type-25604 spans.
                if (target.getSettings().isVisible()) {
                    hasFloatingContent = false;
                } else {
                    hasFloatingContent = false;
                    for (Parent part = (LayoutNode7) target.getTail();
                         part != null && !hasFloatingContent; part = part.getNextPart()) {
                        if (part.getPartType() != 32) {
                            continue;
                        }
                        LayoutBox box = (LayoutBox) part;
                        for (Span2 element = (Span2) box.getTail();
                             element != null; element = (Span2) element.getNextPart()) {
                            if (element.getType() == 25604) {
                                LayoutNode5 node = (LayoutNode5) element;
                                hasFloatingContent = node.getGraphicRef().getCount() != 0
                                             ? node.isStyleOnly()
                                             : !node.getWrapper().isEmpty();
                                if (hasFloatingContent) {
                                    break;
                                }
                            }
                        }
                    }
                }
                if (!hasFloatingContent) {
                    // The offset is applied only at depth 0 and only for reversed (right-to-left)
                    // targets whose bottom-margin setting is nonzero.
                    if (target.getDepth() == 0) {
                        TextBoxSettings settings = (TextBoxSettings) ((FormulaNode) block.getOwnerNode()).getShading();
                        boolean leftToRight = !target.isReversed();
                        if (settings.getBottomMargin() != 0 && !leftToRight) {
                            // The shift is the free space, clamped at zero: extent 600, width 100
                            // and content 300 give 200, halved to 100 when the setting is 1.
                            int shift = Math.max(0,
                                    (((FormulaNode) block.getOwnerNode()).isBlockLayout()
                                             ? block.measureOffset() : extent - width) - contentWidth);
                            if (!block.getSettings().isAnchored() && settings.getBottomMargin() == 1) {
                                centerWithoutAnchor = true;
                            }
                            // Block-layout cells that are not centered without an anchor subtract
                            // their border and left padding from the shift.
                            if (((FormulaNode) block.getOwnerNode()).isBlockLayout() && !centerWithoutAnchor) {
                                shift -= block.getBorderWidth() + block.getPaddingLeft();
                            }
                            if (settings.getBottomMargin() == 1) {
                                shift /= 2;
                            }
                            // A block-layout cell centered without an anchor subtracts its border
                            // width when the height setting is 3, and its left padding otherwise.
                            target.setPositionOffset(((FormulaNode) block.getOwnerNode()).isBlockLayout() && centerWithoutAnchor
                                    ? shift - (settings.getHeight() == 3 ? block.getBorderWidth()
                                             : block.getPaddingLeft())
                                    : shift);
                        }
                    }
                }
            }
        }
        // Nested layout runs whether or not positioning happened.
        if (layoutNested) {
            layoutChildren(block);
        }
    }

    /**
     * Lays out the rows of each distinct table contained in the given node.
     */
    public static void layoutChildren(LayoutNode6 node) throws Exception {
        // A locked node lays out nothing.
        if (node.isLocked()) {
            return;
        }
        LayoutNode4 lastRow = null;
        // layoutRows runs for a type-8 child only when its row's parent differs from the most
        // recently processed one, so consecutive parts of the same table are laid out once.
        for (Parent child = node.getFirstChild(); child != null; child = node.findNext(child)) {
            if (child.getPartType() == 8
                    && lastRow != child.getOwnerNode().getParentNode()) {
                lastRow = child.getOwnerNode().getParentNode();
                layoutRows((LayoutBox5) child);
            }
        }
    }
}
