/*
 * Represents a table whose table-level formatting is stored on its rows. setProperty writes a key
 * into every row's properties, and getProperty reads it back from the first row, so setters need
 * at least one row. Length setters store values through UnitConverter2.toTwentieths, and the
 * matching getters divide by 20. resolveBorders and storeRevisionState run ColumnLayout3 row by
 * row for the current formatting (false) and the pending formatting (true), and write the results
 * into row and cell properties. mergeVerticalCells and mergeTable restructure the row and cell
 * nodes.
 */
package app.layout;

import app.core.ArrayUtils;
import app.core.CharMap;
import app.core.DateTimeValue;
import app.core.IntList;
import app.core.IntMap;
import app.core.UnitConverter2;
import java.util.Iterator;

public class Row extends ParentNode<ShapeNode6> {
    /**
     * Built lazily by getRows and set to null on clone, so a copy builds its own collection around
     * itself.
     */
    public RunCollection rowList;
    /**
     * Created lazily by getProperties. A clone receives a detached copy.
     */
    public CellProperties properties;

    public Row(Document3 ctx) {
        super(ctx);
    }

    public static int readCellFlag(ContentNode4 cell, int flag) {
        // resolveBorders passes its phase, 0 or 1, as flag and tests the result against 0, 1 and
        // 2.
        return ((Integer) cell.getProperties().getValueWithFallback(3030, flag)).intValue();
    }

    /**
     * Copies the figures from the layout's last computeRow call, so it must run right after
     * computeRow for the same row.
     */
    public static void applyBorders(CellProperties props, ColumnLayout3 layout) {
        props.setLocal(5104, layout.getFirst());
        props.setLocal(5105, layout.getExtra());
        props.setOffsetX(layout.getLimit());
        props.setGap(layout.getSpacing());
    }

    public Style2 getLayoutStyle() {
        // getWidth here is the style index held by the first row; getProperty serves key 4005 from
        // it.
        return getDocument().getStyleAccess().getStyleByIstd(getWidth(), 11);
    }

    public double getIndent() {
        // The stored integer is in twentieths, so 360 becomes 18.0.
        return ((double) ((Integer) getProperty(4300)).intValue()) / 20.0d;
    }

    @Override
    public boolean accept(DocumentVisitor visitor) throws Exception {
        return acceptVisitor(visitor);
    }

    public final boolean isFirstRowFlagged() {
        // False for a table with no rows; otherwise the first row's underline setting decides.
        if (getRows().getCount() <= 0 || !getRows().getNodeAt(0).getProperties().isUnderline()) {
            return false;
        }
        return true;
    }

    public void setColumnCount(int count) throws Exception {
        setProperty(4010, Integer.valueOf(count));
    }

    public void setFitToContent(boolean fit) throws Exception {
        // Key 5106 is dropped only when the value actually changes.
        if (fit != isFitToContent()) {
            clearPendingRevision();
        }
        setProperty(4240, Boolean.valueOf(fit));
    }

    public void setRepeatHeader(boolean repeat) throws Exception {
        setProperty(4380, Boolean.valueOf(repeat));
    }

    public void setTopMargin(double topMargin) throws Exception {
        setProperty(4310, Integer.valueOf(UnitConverter2.toTwentieths(topMargin)));
    }

    public void setLeftMargin(double leftMargin) throws Exception {
        setProperty(4290, Integer.valueOf(UnitConverter2.toTwentieths(leftMargin)));
    }

    public void setBottomMargin(double bottomMargin) throws Exception {
        setProperty(4340, Integer.valueOf(UnitConverter2.toTwentieths(bottomMargin)));
    }

    public void setRightMargin(double rightMargin) throws Exception {
        setProperty(4020, Integer.valueOf(UnitConverter2.toTwentieths(rightMargin)));
    }

    public void setShading(PreferredWidth value) throws Exception {
        setProperty(4230, value);
    }

    public void setCellSpacing(double cellSpacing) throws Exception {
        setProperty(4320, Integer.valueOf(UnitConverter2.toTwentieths(cellSpacing)));
    }

    public int getAlignment() {
        return ((Integer) getProperty(4140)).intValue();
    }

    public void setAlignment(int align) throws Exception {
        setProperty(4140, Integer.valueOf(align));
    }

    /**
     * Preset 1 writes fixed values and maps the first row's 4010 to 4180: 2 becomes 3, 1 becomes
     * 2, and any other count leaves 4180 unset. Every other preset maps 4180 back (3 to 2, 2 to 1)
     * and clears the preset keys.
     */
    public void applyPresetLayout(int preset) throws Exception {
        Integer value = 2;
        if (preset == 1) {
            LayeredAttributes firstRowProps = getFirstRow().getProperties();
            setProperty(4160, value);
            setProperty(4190, 0);
            setProperty(4210, 180);
            setProperty(4270, 180);
            setProperty(4350, false);
            // Read before clearRowProperty(4010) below removes it.
            int colCount = ((Integer) firstRowProps.getOrDefault(4010)).intValue();
            if (colCount == 2) {
                setProperty(4180, 3);
            } else if (colCount == 1) {
                setProperty(4180, value);
            }
            clearRowProperty(4010);
            if (firstRowProps.hasKey(4340)) {
                // A first-row 4340 of 5 is stored as 4170 = 4. The value is read with getLocal
                // only after hasKey confirms it is there.
                setProperty(4170, Integer.valueOf(((Integer) firstRowProps.getLocal(4340)).intValue() - 1));
            }
            clearRowProperty(4340);
            return;
        }
        int htmlRole = ((Integer) getFirstRow().getProperties().getOrDefault(4180)).intValue();
        if (htmlRole == 3) {
            setProperty(4010, value);
        } else if (htmlRole == 2) {
            setProperty(4010, 1);
        }
        clearRowProperty(4170);
        clearRowProperty(4160);
        clearRowProperty(4150);
        clearRowProperty(4190);
        clearRowProperty(4210);
        clearRowProperty(4270);
        clearRowProperty(4350);
        clearRowProperty(4180);
        clearRowProperty(4200);
    }

    public void setIndent(double indent) throws Exception {
        setProperty(4300, Integer.valueOf(UnitConverter2.toTwentieths(indent)));
    }

    /**
     * The first argument indexes cells within the row and the second indexes rows. Either one out
     * of range gives null, and checked exceptions are rethrown unchecked.
     */
    public final ContentNode4 getCell(int columns, int rowIndex) {
        try {
            if (rowIndex < 0 || rowIndex >= getRows().getCount()) {
                return null;
            }
            ShapeList cellList = getRows().getNodeAt(rowIndex).getChildList();
            if (columns < 0 || columns >= cellList.getCount()) {
                return null;
            }
            return cellList.getNodeAt(columns);
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    public final void clearPendingRevision() {
        // The key is only removed when a revision context exists.
        if (getProperties().getContext() != null) {
            getProperties().removeKey(5106);
        }
    }

    @Override
    public final boolean canContain(Node5 child) {
        return NodeUtils2.isMarkerType(child);
    }

    // Stores the column grid for the current formatting and, when it differs, for the revised formatting.
    public final void storeRevisionState() {
        // Skipped when the geometry is compound and a grid is already stored.
        if (Selection.isCompound(getProperties().getGeometry()) && getProperties().getLocal(5103) != null) {
            return;
        }
        ColumnLayout3 normalLayout = new ColumnLayout3(this, false);
        ColumnLayout3 pendingLayout = new ColumnLayout3(this, true);
        getProperties().setLocal(5103, new IntList(normalLayout.getWidths()));
        for (ShapeNode6 row : getRows()) {
            normalLayout.computeRow(row);
            applyBorders(row.getProperties(), normalLayout);
            Iterator<ContentNode4> cellIter = row.getChildList().iterator();
            while (cellIter.hasNext()) {
                // Cells take the layout's counts in iteration order, so this loop must follow the
                // same order computeRow expects.
                cellIter.next().getProperties().setValue(3900, normalLayout.nextCount());
            }
        }
        // When both grids match, key 10010 is dropped and no pending data is written.
        if (ArrayUtils.equalsInts(normalLayout.getWidths(), pendingLayout.getWidths())) {
            getProperties().removeKey(10010);
            return;
        }
        if (getProperties().getContext() == null) {
            // An empty revision context (empty author, default date) is created so the pending
            // grid has an original properties object to go into.
            getProperties().setContext(new RevisionAuthor(new CellProperties(), "", DateTimeValue.DEFAULT));
        }
        getProperties().getOriginal().setLocal(5103, new IntList(pendingLayout.getWidths()));
        for (ShapeNode6 row2 : getRows()) {
            CellProperties altProps = row2.getProperties().getOriginal();
            pendingLayout.computeRow(row2);
            applyBorders(altProps, pendingLayout);
            Iterator<ContentNode4> cellIter = row2.getChildList().iterator();
            while (cellIter.hasNext()) {
                // Pending counts go to each cell's parent properties rather than its own.
                cellIter.next().getProperties().getParentProperties().setValue(3900, pendingLayout.nextCount());
            }
        }
    }

    /**
     * Sums each cell's column count per row and keeps the maximum. Rows with counts 1,2,1 and 1,1
     * give 4.
     */
    public final int getMaxSpanCount() {
        if (getRows().getCount() == 0) {
            return 0;
        }
        Iterator it = getRows().iterator();
        int maxSpan = 0;
        while (it.hasNext()) {
            Iterator cellIter = ((ShapeNode6) it.next()).getChildList().iterator();
            int rowSpan = 0;
            while (cellIter.hasNext()) {
                rowSpan += ((ContentNode4) cellIter.next()).getProperties().getColumnCount();
            }
            maxSpan = Math.max(maxSpan, rowSpan);
        }
        return maxSpan;
    }

    public final void syncFromParent() throws Exception {
        // Applies only to nested tables with a row. The ancestor of type 5 is the enclosing table,
        // since 5 is this class's own node type.
        if (isNested() && getFirstRow() != null) {
            boolean parentFit = ((Row) getAncestorByType(5)).isFitToContent();
            if (parentFit != isFitToContent()) {
                if (!parentFit) {
                    // When the parent has fitting turned off, the layout is computed before the
                    // flag is switched.
                    createRenderer();
                }
                setFitToContent(parentFit);
            }
        }
    }

    @Override
    public final int visitEnter(DocumentVisitor operand) throws Exception {
        return operand.visitTableModelStart(this);
    }

    public final void resolveAllBorders() {
        resolveBorders(0);
        // The second pass (phase 1) runs only when some row or cell has pending child values.
        if (hasPendingFormatting()) {
            resolveBorders(1);
        }
    }

    // Folds cells marked as continuations (type 2) into the preceding start cell (type 1).
    public final void mergeVerticalCells() {
        ShapeNode6 row = getFirstRow();
        while (row != null) {
            ContentNode4 cell = row.getFirstChild5();
            ContentNode4 prevCell = null;
            while (cell != null) {
                // Precedence 0 ends a run. 1 starts one and is reset to 0. 2 joins the current
                // start, or is reset to 0 if there is none. For example, cells 1,2,2 with column
                // count 1 each become one cell with column count 3.
                switch (cell.getProperties().getPrecedence()) {
                    case 0:
                        prevCell = null;
                        break;
                    case 1:
                        cell.getProperties().setPrecedence(0);
                        prevCell = cell;
                        break;
                    case 2:
                        if (prevCell != null) {
                            prevCell.getProperties().setColumnCount(prevCell.getProperties().getColumnCount() + cell.getProperties().getColumnCount());
                            prevCell.getProperties().setDepth(prevCell.getProperties().getDepth() + cell.getProperties().getDepth());
                            // Spacing is added only for a continuation with a nonzero column count
                            // when both spacings are in twips.
                            if (cell.getProperties().getColumnCount() != 0 && prevCell.getProperties().getSpacing().isTwips() && cell.getProperties().getSpacing().isTwips()) {
                                prevCell.getProperties().setSpacing(PreferredWidth.fromTwips(prevCell.getProperties().getSpacing().getValue() + cell.getProperties().getSpacing().getValue()));
                            }
                            // Only the last continuation of a run decides 3140 for the start cell:
                            // it copies its own value or removes the key.
                            if (((ContentNode4) cell.getNextCompositeSibling()) == null || ((ContentNode4) cell.getNextCompositeSibling()).getProperties().getPrecedence() != 2) {
                                Object bgIndex = cell.getProperties().getLocal(3140);
                                if (bgIndex != null) {
                                    prevCell.getProperties().setValue(3140, bgIndex);
                                } else {
                                    prevCell.getProperties().removeKey(3140);
                                }
                            }
                            cell.removeFromParent();
                            // After the removal, stepping continues from the start cell, so later
                            // continuations still join it.
                            cell = prevCell;
                            break;
                        }
                        cell.getProperties().setPrecedence(0);
                        break;
                    default:
                        throw new IllegalStateException("Unknown cell merge type.");
                }
                cell = cell.getTopLevel();
            }
            row = row.getNext();
        }
    }

    public final SpacingValue createRenderer() {
        // Builds a fresh TableLayout7 each call and returns its computed layout.
        return new TableLayout7(this).computeLayout();
    }

    @Override
    public final int visitDecision(DocumentVisitor operand) throws Exception {
        return operand.visitTableModelEnd(this);
    }

    public final boolean hasCells() {
        Iterator it = getRows().iterator();
        while (it.hasNext()) {
            Iterator cellIter = ((ShapeNode6) it.next()).getChildList().iterator();
            // Stops at the first row that has any cell.
            if (cellIter.hasNext()) {
                cellIter.next();
                return true;
            }
        }
        return false;
    }

    public final int getWidth() {
        // Despite the name, returns the 4005 value, which getProperty reads from the first row's
        // style index.
        return ((Integer) getProperty(4005)).intValue();
    }

    public final CellProperties getProperties() {
        if (this.properties == null) {
            this.properties = new CellProperties();
        }
        return this.properties;
    }

    public int getColumnCount() {
        return ((Integer) getProperty(4010)).intValue();
    }

    /**
     * 0 when there are no rows. Otherwise the table indent (4340) minus the offset of the first
     * cell of the first row (CellProperties.computeOffset), i.e. where the row's edge sits.
     */
    public final int getAvailableWidth() {
        ShapeNode6 row = getFirstRow();
        if (row == null) {
            return 0;
        }
        ContentNode4 firstCell = row.getFirstChild5();
        CellProperties props = row.getProperties();
        if (firstCell == null) {
            // A first row without cells gives its height with no offset taken off.
            return props.getHeight();
        }
        CellPropertySet colProps = firstCell.getProperties();
        return props.getHeight() - props.computeOffset(colProps, isNested());
    }

    /**
     * The clone's properties are detached from this table's, and its row collection is rebuilt on
     * demand.
     */
    @Override
    public final Node5 cloneNodeWithCallback(boolean s, PairVisitor2 callback) {
        Row cloned = (Row) super.cloneNodeWithCallback(s, callback);
        if (this.properties != null) {
            cloned.properties = (CellProperties) this.properties.cloneDetached();
        }
        cloned.rowList = null;
        return cloned;
    }

    /**
     * True when the other table carries the same table properties as this one.
     */
    public final boolean hasSameFormat(Row other) {
        return getProperties().equalsAttrs(other.getProperties());
    }

    public final boolean hasPendingFormatting() {
        Iterator rowIter = getRows().iterator();
        while (rowIter.hasNext()) {
            ShapeNode6 row = (ShapeNode6) rowIter.next();
            // Any row or cell with child values counts, and the first one found ends the search.
            if (row.getProperties().hasChildValues()) {
                return true;
            }
            Iterator cellIter = row.getChildList().iterator();
            while (cellIter.hasNext()) {
                if (((ContentNode4) cellIter.next()).getProperties().hasChildValues()) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isFitToContent() {
        return ((Boolean) getProperty(4240)).booleanValue();
    }

    public final void setProperty(int property, Object value) throws Exception {
        // Formatting lives only on rows, so an empty table has nowhere to store it.
        if (getFirstRow() == null) {
            throw new IllegalStateException("Formatting cannot be applied because the table is empty. Add at least one row to the table first.");
        }
        for (ShapeNode6 row = getFirstRow(); row != null; row = row.getNext()) {
            if (property == 4005) {
                Object bgColor = row.getProperties().getItem2(4120);
                Object cellHeight = row.getProperties().getItem2(4240);
                Object rowShading = row.getProperties().getItem2(4230);
                // reset clears every row key, so the three values read above are put back
                // afterwards, and cell key 3060 is cleared across the table.
                row.getProperties().reset();
                clearCellProperty(3060);
                if (bgColor != null) {
                    row.getProperties().setLocal(4120, bgColor);
                }
                if (cellHeight != null) {
                    row.getProperties().setLocal(4240, cellHeight);
                }
                if (rowShading != null) {
                    row.getProperties().setLocal(4230, rowShading);
                }
            }
            row.getProperties().setLocal(property, value);
        }
    }

    /**
     * With no rows, the static default is returned. Key 4005 comes from the first row's style
     * index, and any other key comes from the first row's getItem2.
     */
    public final Object getProperty(int property) {
        ShapeNode6 row = getFirstRow();
        if (row == null) {
            return CellProperties.getStaticDefault(property);
        }
        if (property == 4005) {
            if (row.getProperties() != null) {
                return row.getProperties().getStyleIndex();
            }
            return CellProperties.getStaticDefault(4005);
        }
        return row.getItem2(property);
    }

    /**
     * Walks every row and every cell through getNextCompositeSibling and removes the key from each
     * cell.
     */
    public final void clearCellProperty(int property) {
        ShapeNode6 row = getFirstRow();
        while (row != null) {
            ContentNode4 cell = row.getFirstChild5();
            while (true) {
                ContentNode4 cell2 = cell;
                if (cell2 == null) {
                    break;
                }
                cell2.getProperties().removeKey(property);
                cell = (ContentNode4) cell2.getNextCompositeSibling();
            }
            row = (ShapeNode6) row.getNextCompositeSibling();
        }
    }

    public final void clearRowProperty(int property) {
        ShapeNode6 row = getFirstRow();
        while (row != null) {
            row.getProperties().removeKey(property);
            row = (ShapeNode6) row.getNextCompositeSibling();
        }
    }

    /**
     * Sums the cell depths in each row and keeps the largest. Rows with depths 2,1 and 1 give 3.
     */
    public final int getMaxRowWidth() {
        ShapeNode6 row = getFirstRow();
        int maxWidth = 0;
        while (row != null) {
            ContentNode4 cell = row.getFirstChild5();
            int rowWidth = 0;
            while (cell != null) {
                rowWidth += cell.getProperties().getDepth();
                cell = (ContentNode4) cell.getNextCompositeSibling();
            }
            maxWidth = Math.max(maxWidth, rowWidth);
            row = (ShapeNode6) row.getNextCompositeSibling();
        }
        return maxWidth;
    }

    public double getTopMargin() {
        return ((double) ((Integer) getProperty(4310)).intValue()) / 20.0d;
    }

    public ShapeNode6 getFirstRow() {
        // The first row is this node's getNextSibling, and getLastRow uses getPreviousSibling.
        return (ShapeNode6) getNextSibling();
    }

    public ShapeNode6 getLastRow() {
        return (ShapeNode6) getPreviousSibling();
    }

    public double getBottomMargin() {
        return ((double) ((Integer) getProperty(4340)).intValue()) / 20.0d;
    }

    public double getLeftMargin() {
        return ((double) ((Integer) getProperty(4290)).intValue()) / 20.0d;
    }

    public double getRightMargin() {
        return ((double) ((Integer) getProperty(4020)).intValue()) / 20.0d;
    }

    public PreferredWidth getShading() {
        return (PreferredWidth) getProperty(4230);
    }

    public double getCellSpacing() {
        return ((double) ((Integer) getProperty(4320)).intValue()) / 20.0d;
    }

    public boolean isRepeatHeader() {
        return ((Boolean) getProperty(4380)).booleanValue();
    }

    /**
     * Phase 0 uses the current grid and phase 1 the pending one. Nothing happens when there are no
     * rows or the grid has no columns.
     */
    public final void resolveBorders(int phase) {
        if (getFirstRow() == null) {
            return;
        }
        ColumnLayout3 layout = new ColumnLayout3(this, phase == 1);
        if (layout.getWidths().length == 0) {
            return;
        }
        CharMap prevSpacings = new CharMap();
        IntMap prevCells = new IntMap();
        ShapeNode6 row = getFirstRow();
        while (row != null) {
            layout.computeRow(row);
            CharMap spacings = new CharMap();
            IntMap cells = new IntMap();
            // Column positions start at the layout's first value and grow by each cell's depth, so
            // depths 2,1 from 0 place cells at columns 0 and 2.
            int col = layout.getFirst();
            ContentNode4 cell = row.getFirstChild5();
            while (cell != null) {
                int spacing = layout.nextCount();
                if (readCellFlag(cell, phase) != 0) {
                    int prevSpacing = prevSpacings.get(col);
                    if (CharMap.isUnset(prevSpacing)) {
                        // With no flagged cell at this column in the row above, the previous
                        // spacing counts as 1.
                        prevSpacing = 1;
                    }
                    // Style 1 is set when the spacing of the cell above matches neither this
                    // cell's spacing nor its depth.
                    if (!(prevSpacing == spacing || prevSpacing == cell.getProperties().getDepth())) {
                        cell.getProperties().setStyleValue(1, phase);
                    }
                    // Only a row with a single cell and no 4120 value gets one.
                    boolean noLeftSpacing = !row.getProperties().hasKey(4120) && row.getChildList().getCount() == 1;
                    if (noLeftSpacing) {
                        // 23 times the cell end mark's font size in points, for example 12 gives 276, the same as
                        // the default.
                        int leftSpacing = row.getFirstChild5().getEndMarker() != null ? (int) (RunStyleResolver.forSelector(row.getFirstChild5().getEndMarker(), 0).getFontSize() * 23.0d) : 276;
                        row.getProperties().setLocal(4120, new LevelPair(0, leftSpacing));
                    }
                    spacings.put(col, spacing);
                    cells.put(col, cell);
                }
                col += cell.getProperties().getDepth();
                cell = (ContentNode4) cell.getNextCompositeSibling();
            }
            IntMap.Cursor it = cells.cursor();
            while (it.hasNext()) {
                ContentNode4 newCell = (ContentNode4) it.value();
                boolean appearedInLine = readCellFlag(newCell, phase) == 2;
                // A flag-2 cell with no flagged cell at the same column in the row above gets
                // style 1.
                if (appearedInLine && prevCells.get(it.key()) == null) {
                    newCell.getProperties().setStyleValue(1, phase);
                }
            }
            IntMap.Cursor prevIt = prevCells.cursor();
            while (prevIt.hasNext()) {
                ContentNode4 prevCell = (ContentNode4) prevIt.value();
                boolean disappearedInLine = readCellFlag(prevCell, phase) == 1;
                // A flag-1 cell from the previous row with no flagged cell at the same column in
                // this row gets style 0.
                if (disappearedInLine && cells.get(prevIt.key()) == null) {
                    prevCell.getProperties().setStyleValue(0, phase);
                }
            }
            row = (ShapeNode6) row.getNextCompositeSibling();
            prevSpacings = spacings;
            prevCells = cells;
        }
        // No row follows the last row, so its flag-1 cells are given style 0 here.
        ContentNode4 cell2 = getLastRow().getFirstChild5();
        while (cell2 != null) {
            if (readCellFlag(cell2, phase) == 1) {
                cell2.getProperties().setStyleValue(0, phase);
            }
            cell2 = (ContentNode4) cell2.getNextCompositeSibling();
        }
    }

    public final boolean isNested() {
        // True only when the nearest non-transparent parent has node type 7.
        if (getNonTransparentParent() == null) {
            return false;
        }
        if (getNonTransparentParent().getNodeType() == 7) {
            return true;
        }
        return false;
    }

    /**
     * Rows whose own properties are empty take a copy of the first row's, so every row carries the
     * table formatting the width pass writes its row positions into.
     */
    public final void ensureRows() {
        ShapeNode6 first = getFirstRow();
        // Nothing is copied when there is no first row or its properties are empty.
        if (first == null || first.getProperties().getCount() == 0) {
            return;
        }
        for (ShapeNode6 row : getRows()) {
            if (row != first && row.getProperties().getCount() == 0) {
                row.setProperties((CellProperties) first.getProperties().cloneDetached());
            }
        }
    }

    /**
     * Joins source, the table before this one, into this table: the nodes between the two tables
     * (from start on to source) are dropped, and source's first row moves in after anchor. The row
     * loop starts at source's first child and steps with getPreviousSiblingNode(), so it ends after
     * that one row; any further rows stay in source.
     */
    public final void mergeTable(Node5 start, Row source, Node5 anchor) {
        Node5 between = start;
        // Removal stops at source or at the end of the siblings.
        while (between != null && between != source) {
            Node5 next = between.getNextSiblingNode();
            between.removeFromParent();
            between = next;
        }
        Node5 ref = anchor;
        for (Node5 row = source.getFirstChild(); row != null; ) {
            Node5 previous = row.getPreviousSiblingNode();
            ref = insertAfter(row, ref);
            row = previous;
        }
    }

    public RunCollection getRows() {
        // Created on first use and cached.
        if (this.rowList == null) {
            this.rowList = new RunCollection(this);
        }
        return this.rowList;
    }

    /**
     * syncFromParent finds the enclosing table by this same type.
     */
    @Override
    public int getNodeType() {
        return 5;
    }
}
