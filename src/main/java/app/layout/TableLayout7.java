/*
 * Computes column widths for a table in a document tree, either to report the table's minimum and
 * maximum width or to assign final widths to its columns and cells. computeLayout drives the work.
 * While the dirty flag is set, it measures each grid column from its single-column cells, then
 * spreads the cells that span several columns over the columns they cover, then derives the
 * table's own min/max. For fit-to-content tables it then sets a target width and spreads the
 * leftover width over the columns in a fixed sequence of grow and shrink passes. Last, it rounds
 * the widths and writes them onto the columns and cells. Nested tables get their own instances
 * through measureChild and are laid out by the outer one afterwards.
 */
package app.layout;

import app.core.ListUtils;
import app.core.UnitConverter2;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public final class TableLayout7 
{
    public Row table;
    public boolean nested;
    /**
     * While true, the next computeLayout rebuilds every measurement. It becomes false after one
     * pass and nothing here sets it back, so later calls reuse the cached column state.
     */
    public boolean dirty = true;
    /**
     * Width offered by the container minus the table's bottom margin, capped at 6000. Set only on
     * fit-to-content passes.
     */
    public double maxWidth;
    /**
     * One entry per grid column, sized by the table's widest row. Holds content extents, preferred
     * widths and the assigned width (factor).
     */
    public StyleState[] columns;
    /**
     * Cells spanning more than one column, deferred by measureColumns and resolved in layoutSpans.
     */
    public ArrayList<IndexedItem> spanCells;
    /**
     * Shared across all columns in measureColumns rather than reset per column, so later columns
     * compare against cells recorded from earlier ones.
     */
    public ContentNode4 widestCell;
    public ContentNode4 growCell;
    /**
     * Minimum and maximum width of the whole table including table spacing, each clamped to 1584.
     * This is the value computeLayout returns.
     */
    public SpacingValue tableWidths;
    /**
     * Largest table width implied by a percent-width spanning cell, computed in
     * distributeSpanPercent and folded into tableWidths.max.
     */
    public double maxPercent;
    public double autoMinTotal;
    public double autoMaxTotal;
    public double fixedMaxTotal;
    public double percentTotal;
    /**
     * Width still to hand out during fit-to-content layout. Positive means columns can grow;
     * negative means they sum to more than the target and must shrink.
     */
    public double remainingWidth;
    public double assignedWidth;
    public TextWidthMeasurer measurer;
    /**
     * Width the columns plus table spacing must fill. It is the assigned width but never below the
     * table's minimum.
     */
    public double targetWidth;
    /**
     * Tables found inside cells while measuring. Their renderers are created after this table's
     * layout unless this instance is itself nested.
     */
    public ArrayList<Row> nestedTables;
    public boolean hasPercentCell;
    public int autoCount;
    public int fixedCount;
    public int percentCount;
    
    public TableLayout7(final Row table) {
        // Layout reads the parent chain (for example in measureElementWidth), so a detached table
        // is rejected at construction.
        if (table.getParent() == null) {
            throw new IllegalStateException("The table must be in the document tree before it can be updated.");
        }
        this.table = table;
    }
    
    // Width available to a table placed in the given container node.
    public static double measureElementWidth(final ParentNode parentNode) {
        // The containing document node supplies page and section geometry for most container kinds
        // below.
        final DocumentNode documentNode = (DocumentNode)parentNode.getAncestorByType(2);
        double width;
        switch (parentNode.getNodeType()) {
            case 19: {
                width = documentNode.getLayoutContext().getContentHeight();
                break;
            }
            case 20: {
                // For a footnote of type 1 when the endnote position is 3, the width comes from
                // the main document's last section; otherwise it comes from the containing
                // document node.
                width = (((Footnote)parentNode).getType() == 1 && documentNode.getLayoutContext().getEndnotePosition() == 3 ? documentNode.requireMainDocument().getLastSection() : documentNode).getLayoutContext().getContentHeight();
                break;
            }
            case 7: {
                width = ((ContentNode4)parentNode).getHelper().getSpaceBefore();
                break;
            }
            case 35: {
                // This node type is accepted only when it is a ColumnIndexFilter, which takes the
                // first section's content extent; any other node of this type is rejected.
                if (parentNode instanceof ColumnIndexFilter) {
                    width = parentNode.requireMainDocument().getFirstSection().getLayoutContext().getContentHeight();
                    break;
                }
                throw new IllegalStateException("Unexpected table container.");
            }
            case 3: {
                documentNode.getLayoutContext();
                final Document2 mainDocument = documentNode.getMainDocument();
                final boolean hasGutterRoom = PageLayout2.hasGutterRoom(documentNode.getPropertyStore(), mainDocument.getLists(), mainDocument.getFirstSection().getPropertyStore().getPageNumberStart());
                // The text width is scaled by 1/20, the same factor applyColumnWidths uses when it
                // converts back with toTwentieths.
                width = documentNode.getPropertyStore().getTextWidth(hasGutterRoom) / 20.0;
                final ChartHolder textColumns = documentNode.getLayoutContext().getCache();
                // Text columns matter only when there are at least two.
                if (textColumns != null && textColumns.getCount() >= 2) {
                    if (documentNode.getPropertyStore().isLandscape()) {
                        // In landscape, the column width is split evenly by the column count
                        // instead of checking each column.
                        width = documentNode.getPropertyStore().getColumnWidth(hasGutterRoom) / textColumns.getCount() / 20.0;
                    }
                    else {
                        // Narrowest text column limits the table.
                        for (int i = 0; i < textColumns.getCount(); ++i) {
                            final double columnWidth = textColumns.getItem(i).firstPoints();
                            if (columnWidth < width) {
                                width = columnWidth;
                            }
                        }
                    }
                }
                break;
            }
            case 18: {
                final DrawingShape drawingShape = (DrawingShape)parentNode;
                final PageSize2 pageSize = new PageSize2(drawingShape);
                ParentNode parent = null;
                // When the shape reports two columns, the nearest ancestor of type 3 or 4 is found
                // and measured instead. If none exists, the shape's own width is used.
                if (pageSize.getColumns() == 2) {
                    for (parent = drawingShape.getParent(); parent != null && parent.getNodeType() != 3 && parent.getNodeType() != 4; parent = parent.getParent()) {}
                }
                if (parent != null) {
                    return measureElementWidth(parent);
                }
                // Shape width less its internal spacing, and less the line weight when the outline
                // is dashed.
                double shapeWidth = drawingShape.getWidth() - pageSize.getSpacing();
                final LineStyleAdapter lineFormat = drawingShape.getLineFormat();
                if (lineFormat.isDashed()) {
                    shapeWidth -= lineFormat.getWeight2();
                }
                final boolean optionEnabled = drawingShape.getDocument() != null && drawingShape.getDocument().getLists().compatSettings.isWord2010Plus();
                final boolean insideCell = drawingShape.getAncestorByType(7) != null;
                // The 0.75 padding is added unless the document's compatibility setting reports
                // Word 2010 or later and the shape is outside a cell. Inside a cell, it is always
                // added.
                final boolean addPadding = !optionEnabled || insideCell;
                width = shapeWidth;
                if (addPadding) {
                    width = shapeWidth + 0.75;
                    break;
                }
                break;
            }
            case 4: {
                width = documentNode.getLayoutContext().getContentHeight();
                break;
            }
            default: {
                throw new IllegalStateException("Unexpected table container.");
            }
        }
        return width;
    }
    
    // Returns the cell of the given row that starts at the given grid column, or null.
    public static ContentNode4 getCell(final Row baseTableModel, final int i, final int n) {
        ContentNode4 contentNode4 = null;
        if (n >= 0) {
            try {
                if (n < baseTableModel.getRows().getCount()) {
                    if (i < 0) {
                        return null;
                    }
                    // Walks the row's cells, advancing a grid position by each cell's depth (its
                    // column span). For depths 2,1 the cells start at columns 0 and 2, so asking
                    // for column 1 hits gridColumn 2 ≥ 1 and returns null.
                    int gridColumn = 0;
                    final Iterator<ContentNode4> iterator = baseTableModel.getRows().getNodeAt(n).getChildList().iterator();
                    while (iterator.hasNext()) {
                        final ContentNode4 candidate = iterator.next();
                        if (gridColumn == i) {
                            contentNode4 = candidate;
                            break;
                        }
                        if (gridColumn >= i) {
                            break;
                        }
                        // A cell that starts beyond the requested column ends the walk, so a
                        // column covered by a span yields null rather than the spanning cell.
                        gridColumn += candidate.getProperties().getDepth();
                    }
                    return contentNode4;
                }
            }
            catch (Exception ex) {
                // Any failure while reading the row is rethrown unchecked, so callers get no
                // checked exception.
                throw new RuntimeException(ex);
            }
        }
        return null;
    }
    
    /**
     * Returns a cell's content width range. Children are merged through measureChild, then the
     * cell's own preferred width, two cell-level values scaled by 1/20, and the base lengths of
     * two border items are applied.
     */
    public final SpacingValue measureCell(final ContentNode4 contentNode4) {
        final SpacingValue extent = new SpacingValue();
        final Iterator<Node5> iterator = contentNode4.getChildIterator().iterator();
        while (iterator.hasNext()) {
            this.measureChild(iterator.next(), extent);
        }
        // Ensures max ≥ min before the preferred width is considered.
        extent.setMax(Math.max(extent.getMin(), extent.getMax()));
        final PreferredWidth preferredWidth = contentNode4.getHelper().getTabs();
        // A positive fixed preferred width replaces the content maximum, even lowering it, but the
        // result is never below the content minimum.
        if (preferredWidth.isTwips() && preferredWidth.hasPositiveValue()) {
            extent.setMax(Math.max(extent.getMin(), preferredWidth.getValueInUnits()));
        }
        final BorderSpec2 firstBorder = (BorderSpec2)contentNode4.getItem(3120);
        final BorderSpec2 secondBorder = (BorderSpec2)contentNode4.getItem(3140);
        // The two integer items are divided by 20 and shifted together with both border lengths
        // onto the extent.
        extent.shift((double)(int)contentNode4.getItem(3090) / 20.0 + (double)(int)contentNode4.getItem(3100) / 20.0 + firstBorder.getBaseLength() + secondBorder.getBaseLength());
        return extent;
    }
    
    /**
     * Third span step: widens covered columns' maximums so they hold the span's maximum need.
     * Percent spans instead only ensure each covered column's spacing max is at least its min.
     */
    public final void fitSpanToWidth(final CellFormat2 cellFormat) {
        if (!cellFormat.getStyle().isPercent()) {
            if (cellFormat.getLeftBorder().getMax() > cellFormat.getRightBorder().getMax()) {
                for (int i = cellFormat.getMaxLevel(); i < cellFormat.getCount() && cellFormat.getRightBorder().getMax() > 0.0; ++i) {
                    final StyleState styleState = this.columns[i];
                    // Each column gets a share of the remaining need proportional to its max over
                    // the remaining covered total. With need 300 over maxes 50 and 100 (total
                    // 150), the first gets 300*50/150=100, leaving need 200 over total 100, so the
                    // second gets 200.
                    final double max = Math.max(styleState.getCommittedSpacing().getMax(), cellFormat.getLeftBorder().getMax() * styleState.getCommittedSpacing().getMax() / cellFormat.getRightBorder().getMax());
                    cellFormat.getRightBorder().setMax(cellFormat.getRightBorder().getMax() - styleState.getCommittedSpacing().getMax());
                    cellFormat.getLeftBorder().setMax(cellFormat.getLeftBorder().getMax() - max);
                    styleState.getCommittedSpacing().setMax(max);
                }
            }
        }
        else {
            for (int i = cellFormat.getMaxLevel(); i < cellFormat.getCount(); ++i) {
                final StyleState styleState = this.columns[i];
                styleState.getSpacing().setMax(Math.max(styleState.getSpacing().getMin(), styleState.getSpacing().getMax()));
            }
        }
    }
    
    /**
     * Second span step: when the span's minimum need exceeds the covered columns' combined
     * minimum, raises the covered columns' minimums until they cover the need.
     */
    public final void expandSpanWidth(final CellFormat2 cellFormat) {
        if (cellFormat.getLeftBorder().getMin() > cellFormat.getRightBorder().getMin()) {
            if (cellFormat.isVisible()) {
                for (int i = cellFormat.getMaxLevel(); i < cellFormat.getCount() && cellFormat.getBottom() > 0.0; ++i) {
                    final StyleState styleState = this.columns[i];
                    // All covered columns have positive fixed widths here, so the need is split by
                    // fixed width over the fixed sum (bottom). With need 300, fixed 100 and 200:
                    // the first gets 300*100/300=100, then 200*200/200=200.
                    final double max = Math.max(styleState.getCommittedSpacing().getMin(), cellFormat.getLeftBorder().getMin() * styleState.getStyle().getValueInUnits() / cellFormat.getBottom());
                    cellFormat.setBottom(cellFormat.getBottom() - styleState.getStyle().getValueInUnits());
                    cellFormat.getLeftBorder().setMin(cellFormat.getLeftBorder().getMin() - max);
                    styleState.getCommittedSpacing().setMin(max);
                }
            }
            else {
                // Local running totals of the covered columns' min and max not yet processed. Both
                // passes below decrement them.
                double rightBorder_min = cellFormat.getRightBorder().getMin();
                double rightBorder_max = cellFormat.getRightBorder().getMax();
                for (int i = cellFormat.getMaxLevel(); i < cellFormat.getCount() && rightBorder_max > 0.0; ++i) {
                    final StyleState styleState = this.columns[i];
                    // First pass: when an auto column is covered and the fixed sum fits within the need,
                    // fixed columns are raised to their fixed width.
                    if (styleState.getStyle().isTwips() && cellFormat.hasAutoColumn() && cellFormat.getBottom() <= cellFormat.getLeftBorder().getMin()) {
                        final double width = Math.max(styleState.getCommittedSpacing().getMin(), styleState.getStyle().getValueInUnits());
                        cellFormat.setBottom(cellFormat.getBottom() - styleState.getStyle().getValueInUnits());
                        rightBorder_min -= styleState.getCommittedSpacing().getMin();
                        rightBorder_max -= styleState.getCommittedSpacing().getMax();
                        cellFormat.getLeftBorder().setMin(cellFormat.getLeftBorder().getMin() - width);
                        styleState.getCommittedSpacing().setMin(width);
                    }
                }
                for (int i = cellFormat.getMaxLevel(); i < cellFormat.getCount() && rightBorder_min < cellFormat.getLeftBorder().getMin() && rightBorder_max > 0.0; ++i) {
                    final StyleState styleState = this.columns[i];
                    if (!styleState.getStyle().isTwips() || !cellFormat.hasAutoColumn() || !(cellFormat.getBottom() <= cellFormat.getLeftBorder().getMin())) {
                        // Proportional to the column's max over the remaining max, but capped so
                        // the column takes at most the shortfall. With need 120, mins 40/40 and
                        // maxes 100/100: the first gets min(max(40,60),80)=60, then the second
                        // gets min(max(40,60),60)=60, totalling 120.
                        final double min = Math.min(Math.max(styleState.getCommittedSpacing().getMin(), cellFormat.getLeftBorder().getMin() * styleState.getCommittedSpacing().getMax() / rightBorder_max), styleState.getCommittedSpacing().getMin() + (cellFormat.getLeftBorder().getMin() - rightBorder_min));
                        rightBorder_min -= styleState.getCommittedSpacing().getMin();
                        rightBorder_max -= styleState.getCommittedSpacing().getMax();
                        cellFormat.getLeftBorder().setMin(cellFormat.getLeftBorder().getMin() - min);
                        styleState.getCommittedSpacing().setMin(min);
                    }
                }
            }
        }
    }
    
    /**
     * Creates renderers for nested tables collected by measureChild during measurement.
     */
    public final void layoutNestedTables() {
        for (int i = 0; i < this.nestedTables.size(); ++i) {
            this.nestedTables.get(i).createRenderer();
        }
    }
    
    /**
     * Writes each cell's width as the sum of the final widths of the grid columns it covers. It
     * expects applyColumnWidths to have rounded those widths first.
     */
    public final void applyCellWidths() {
        for (int i = 0; i < this.table.getRows().getCount(); ++i) {
            for (int j = 0; j < this.columns.length; ++j) {
                final ContentNode4 cell = getCell(this.table, j, i);
                if (cell != null) {
                    double width = 0.0;
                    // Merge type 2 contributes no column widths, so such a cell is written with
                    // width 0.
                    switch (cell.getHelper().getAlignment()) {
                        default: {
                            throw new IllegalStateException("Unknown cell merge.");
                        }
                        case 2: {
                            break;
                        }
                        case 0:
                        case 1: {
                            final int lineHeightSum = LayoutMetrics.getLineHeightSum(cell);
                            final int start = Math.max(j, 0);
                            // The covered range is clipped to the grid, so a span reaching past
                            // the last column sums only the columns that exist.
                            final int end = Math.min(lineHeightSum + start, this.columns.length);
                            for (int k = start; k < end; ++k) {
                                width += this.columns[k].getFactor();
                            }
                            break;
                        }
                    }
                    // The cell width is capped at 1584 and stored as twentieths.
                    final double min = Math.min(width, 1584.0);
                    cell.getProperties().setColumnCount(UnitConverter2.toTwentieths(min));
                }
            }
        }
    }
    
    /**
     * Snaps each column width to a 1/20 step by converting to twentieths and back.
     */
    public final void applyColumnWidths() {
        for (int i = 0; i < this.columns.length; ++i) {
            final StyleState styleState = this.columns[i];
            styleState.setFactor(UnitConverter2.toTwentieths(styleState.getFactor()) / 20.0);
        }
    }
    
    /**
     * Last shrink pass, run only for columns whose committed style is percent and only while width
     * is still overdrawn. It works like the other two shrink passes.
     */
    public final void growAbsoluteColumns() {
        if (this.remainingWidth < 0.0) {
            double total = 0.0;
            for (int i = this.columns.length - 1; i >= 0; --i) {
                final StyleState styleState = this.columns[i];
                if (styleState.getCommittedStyle().isPercent()) {
                    total += styleState.getFactor() - styleState.getCommittedSpacing().getMin();
                }
            }
            // Walks from the last column backwards. Each column gives up a share of the overdraft
            // proportional to its slack above its minimum, and the walk stops once remainingWidth
            // reaches zero or above.
            for (int j = this.columns.length - 1; j >= 0 && total > 0.0; --j) {
                final StyleState styleState = this.columns[j];
                if (styleState.getCommittedStyle().isPercent()) {
                    final double slack = styleState.getFactor() - styleState.getCommittedSpacing().getMin();
                    // Share is negative here. With remainingWidth -30 and slacks 20 (last) and 40,
                    // total 60: the last column loses 10, leaving -20 over total 40, and the first
                    // loses 20, reaching 0.
                    final double share = this.remainingWidth * slack / total;
                    styleState.setFactor(styleState.getFactor() + share);
                    this.remainingWidth -= share;
                    total -= slack;
                    if (this.remainingWidth >= 0.0) {
                        break;
                    }
                }
            }
        }
    }
    
    /**
     * Second shrink pass, the same proportional reduction but applied to fixed-width (twips)
     * columns.
     */
    public final void growFixedColumns() {
        if (this.remainingWidth < 0.0) {
            double total = 0.0;
            for (int i = this.columns.length - 1; i >= 0; --i) {
                final StyleState styleState = this.columns[i];
                if (styleState.getCommittedStyle().isTwips()) {
                    total += styleState.getFactor() - styleState.getCommittedSpacing().getMin();
                }
            }
            for (int j = this.columns.length - 1; j >= 0 && total > 0.0; --j) {
                final StyleState styleState = this.columns[j];
                if (styleState.getCommittedStyle().isTwips()) {
                    final double slack = styleState.getFactor() - styleState.getCommittedSpacing().getMin();
                    final double share = this.remainingWidth * slack / total;
                    styleState.setFactor(styleState.getFactor() + share);
                    this.remainingWidth -= share;
                    total -= slack;
                    if (this.remainingWidth >= 0.0) {
                        break;
                    }
                }
            }
        }
    }
    
    /**
     * First shrink pass, applied to columns whose committed style is auto.
     */
    public final void growPercentColumns() {
        if (this.remainingWidth < 0.0) {
            double total = 0.0;
            for (int i = this.columns.length - 1; i >= 0; --i) {
                final StyleState styleState = this.columns[i];
                if (styleState.getCommittedStyle().isAuto()) {
                    total += styleState.getFactor() - styleState.getCommittedSpacing().getMin();
                }
            }
            for (int j = this.columns.length - 1; j >= 0 && total > 0.0; --j) {
                final StyleState styleState = this.columns[j];
                if (styleState.getCommittedStyle().isAuto()) {
                    final double slack = styleState.getFactor() - styleState.getCommittedSpacing().getMin();
                    final double share = this.remainingWidth * slack / total;
                    styleState.setFactor(styleState.getFactor() + share);
                    this.remainingWidth -= share;
                    total -= slack;
                    if (this.remainingWidth >= 0.0) {
                        break;
                    }
                }
            }
        }
    }
    
    // Spreads the leftover width evenly, starting from the last column.
    public final void distributeRemainder() {
        if (this.remainingWidth > 0.0) {
            int remaining = this.columns.length;
            int divisor = this.columns.length;
            while (remaining > 0) {
                // Each step gives the current column an equal part of what is left. With 10 over
                // three columns, each receives 3.33, and remainingWidth ends at zero.
                final double share = this.remainingWidth / divisor;
                this.remainingWidth -= share;
                --divisor;
                final StyleState[] columns = this.columns;
                final int index = --remaining;
                columns[index].setFactor(this.columns[index].getFactor() + share);
            }
        }
    }
    
    /**
     * Hands remaining width to fixed columns in proportion to their max extent. Each column
     * consumes its own part of fixedMaxTotal, so the last fixed column takes all that is left.
     */
    public final void growFixedWidths() {
        if (this.remainingWidth > 0.0 && this.fixedCount > 0) {
            for (int i = 0; i < this.columns.length; ++i) {
                final StyleState styleState = this.columns[i];
                if (styleState.getCommittedStyle().isTwips()) {
                    final double share = this.remainingWidth * styleState.getCommittedSpacing().getMax() / this.fixedMaxTotal;
                    this.remainingWidth -= share;
                    this.fixedMaxTotal -= styleState.getCommittedSpacing().getMax();
                    styleState.setFactor(styleState.getFactor() + share);
                }
            }
        }
    }
    
    public final void growPercentWidths() {
        // Runs only if some cell declared a percent width and the column percents sum to less than
        // 100. The remaining width is then split by percent value.
        if (this.remainingWidth > 0.0 && this.hasPercentCell && this.percentTotal < 100.0) {
            for (int i = 0; i < this.columns.length; ++i) {
                final StyleState styleState = this.columns[i];
                final PreferredWidth committedStyle = styleState.getCommittedStyle();
                if (committedStyle.isPercent()) {
                    final double share = this.remainingWidth * committedStyle.getValueInUnits() / this.percentTotal;
                    this.remainingWidth -= share;
                    this.percentTotal -= committedStyle.getValueInUnits();
                    styleState.setFactor(styleState.getFactor() + share);
                    if (this.remainingWidth == 0.0 || this.percentTotal == 0.0) {
                        break;
                    }
                }
            }
        }
    }
    
    /**
     * Grows auto columns toward their maximum extent in proportion to it.
     */
    public final void growAutoWidths() {
        if (this.remainingWidth > 0.0 && this.autoCount > 0) {
            // Auto columns currently sit at their minimum, which computeColumnTotals already
            // subtracted. Adding the minimums back lets the split cover their whole width. With
            // remaining 60 and two autos of min 20 and max 100/50, 100 is split as 66.7 and 33.3.
            this.remainingWidth += this.autoMinTotal;
            for (int i = 0; i < this.columns.length; ++i) {
                final StyleState styleState = this.columns[i];
                if (styleState.getCommittedStyle().isAuto() && this.autoMaxTotal != 0.0) {
                    final double max = Math.max(styleState.getFactor(), this.remainingWidth * styleState.getCommittedSpacing().getMax() / this.autoMaxTotal);
                    this.remainingWidth -= max;
                    this.autoMaxTotal -= styleState.getCommittedSpacing().getMax();
                    styleState.setFactor(max);
                }
            }
        }
    }
    
    /**
     * Raises fixed columns whose fixed width exceeds their current width up to that fixed width,
     * charging the difference to remainingWidth.
     */
    public final void capToMaxWidths() {
        if (this.remainingWidth > 0.0) {
            for (int i = 0; i < this.columns.length; ++i) {
                final StyleState styleState = this.columns[i];
                final PreferredWidth committedStyle = styleState.getCommittedStyle();
                if (committedStyle.isTwips() && committedStyle.getValueInUnits() > styleState.getFactor()) {
                    this.remainingWidth += styleState.getFactor() - committedStyle.getValueInUnits();
                    styleState.setFactor(committedStyle.getValueInUnits());
                }
            }
        }
    }
    
    /**
     * Sets each percent column to its percent of the table's inner width, but never below its
     * minimum.
     */
    public final void growToPercentOfTable() {
        if (this.remainingWidth > 0.0 && this.percentCount > 0) {
            final double available = this.targetWidth - LayoutMetrics.getSpacing(this.table);
            for (int i = 0; i < this.columns.length; ++i) {
                final StyleState styleState = this.columns[i];
                final PreferredWidth committedStyle = styleState.getCommittedStyle();
                if (committedStyle.isPercent()) {
                    // With target 520 and table spacing 20, a 30% column becomes 150; if it held
                    // 40, remainingWidth drops by 110.
                    final double max = Math.max(styleState.getCommittedSpacing().getMin(), committedStyle.getValueInUnits() * available / 100.0);
                    this.remainingWidth += styleState.getFactor() - max;
                    styleState.setFactor(max);
                }
            }
        }
    }
    
    /**
     * Resets every column to its minimum and rebuilds the counts and totals the grow passes use as
     * denominators. The grow passes mutate those totals, so this must run before them on every
     * fit-to-content layout.
     */
    public final void computeColumnTotals() {
        // Starts from the inner width; each column's minimum is then subtracted.
        this.remainingWidth = this.targetWidth - LayoutMetrics.getSpacing(this.table);
        this.fixedCount = 0;
        this.percentCount = 0;
        this.autoCount = 0;
        this.fixedMaxTotal = 0.0;
        this.percentTotal = 0.0;
        this.autoMinTotal = 0.0;
        this.autoMaxTotal = 0.0;
        for (int i = 0; i < this.columns.length; ++i) {
            final StyleState styleState = this.columns[i];
            styleState.getCommittedSpacing().setMax(Math.max(styleState.getCommittedSpacing().getMin(), styleState.getCommittedSpacing().getMax()));
            styleState.setFactor(styleState.getCommittedSpacing().getMin());
            this.remainingWidth -= styleState.getCommittedSpacing().getMin();
            switch (styleState.getCommittedStyle().getType()) {
                case 3: {
                    // These counts and totals are rebuilt here on every call; the grow steps
                    // consume them as denominators.
                    ++this.fixedCount;
                    this.fixedMaxTotal += styleState.getCommittedSpacing().getMax();
                    break;
                }
                case 2: {
                    ++this.percentCount;
                    this.percentTotal += styleState.getCommittedStyle().getValueInUnits();
                    break;
                }
                case 1: {
                    ++this.autoCount;
                    this.autoMinTotal += styleState.getCommittedSpacing().getMin();
                    this.autoMaxTotal += styleState.getCommittedSpacing().getMax();
                    break;
                }
            }
        }
    }
    
    /**
     * Derives the table's min/max width from the committed column extents, widened so percent
     * columns and the columns sharing the rest can show their maximum content.
     */
    public final void computeTableWidths() {
        double otherMaxTotal = 0.0;
        double percentScaledMax = 0.0;
        double percentLeft = 100.0;
        for (int i = 0; i < this.columns.length; ++i) {
            final StyleState styleState = this.columns[i];
            this.tableWidths.setMin(this.tableWidths.getMin() + styleState.getCommittedSpacing().getMin());
            this.tableWidths.setMax(this.tableWidths.getMax() + styleState.getCommittedSpacing().getMax());
            if (styleState.getCommittedStyle().isPercent()) {
                final double min = Math.min(styleState.getCommittedStyle().getValueInUnits(), percentLeft);
                // The table width at which this column's max fits its percent. For example, max 60
                // at 20% gives 300. Percents are taken from a 100-point budget and floored at 1 to
                // avoid dividing by zero.
                percentScaledMax = Math.max(percentScaledMax, styleState.getCommittedSpacing().getMax() * 100.0 / Math.max(min, 1.0));
                percentLeft -= min;
            }
            else {
                otherMaxTotal += styleState.getCommittedSpacing().getMax();
            }
        }
        // Content-based widening only applies when no enclosing table fixes the width.
        boolean useContentWidth = true;
        Row currentTable = this.table;
        while (currentTable != null) {
            final PreferredWidth shading = currentTable.getShading();
            if (shading.isTwips()) {
                break;
            }
            ParentNode parentNode;
            // Climbs to the nearest enclosing cell.
            for (parentNode = currentTable.getParent(); parentNode != null && parentNode.getNodeType() != 7; parentNode = parentNode.getParent()) {}
            if (parentNode == null || parentNode.getNodeType() != 7) {
                break;
            }
            final ContentNode4 cell = (ContentNode4)parentNode;
            // A fixed preferred width on the enclosing cell stops the climb with content widening
            // still allowed.
            if (cell.getHelper().getTabs().isTwips()) {
                break;
            }
            if (shading.isPercent()) {
                useContentWidth = false;
                break;
            }
            // A multi-column enclosing cell, or an enclosing table with auto width, disables
            // content widening. Otherwise the check repeats one table further out.
            if (LayoutMetrics.getLineHeightSum(cell) > 1 || cell.getParentSection().getParentShape().getShading().isAuto()) {
                useContentWidth = false;
                break;
            }
            currentTable = cell.getParentSection().getParentShape();
        }
        if (useContentWidth) {
            // Non-percent columns must fit in the unused percent. With 120 of their max and 60%
            // left, the table needs (12000+50)/60 ≈ 200.8.
            this.tableWidths.setMax(Math.max(this.tableWidths.getMax(), (otherMaxTotal * 100.0 + 50.0) / Math.max(percentLeft, 1.0)));
            this.tableWidths.setMax(Math.max(this.tableWidths.getMax(), percentScaledMax));
        }
        this.tableWidths.setMax(Math.max(this.tableWidths.getMax(), this.maxPercent));
        final double spacing = LayoutMetrics.getSpacing(this.table);
        this.tableWidths.setMin(this.tableWidths.getMin() + spacing);
        this.tableWidths.setMax(this.tableWidths.getMax() + spacing);
        // A positive fixed table width pins the maximum to the (possibly raised) minimum, so the
        // table reports a single width.
        if (this.table.getShading().isTwips() && this.table.getShading().hasPositiveValue()) {
            this.tableWidths.setMin(Math.max(this.tableWidths.getMin(), this.table.getShading().getValueInUnits()));
            this.tableWidths.setMax(this.tableWidths.getMin());
        }
        this.tableWidths.setMin(Math.min(this.tableWidths.getMin(), 1584.0));
        this.tableWidths.setMax(Math.min(this.tableWidths.getMax(), 1584.0));
    }
    
    /**
     * Resolves deferred spanning cells. It commits every column's measured state, then for each
     * span totals what the covered columns already provide and widens them through
     * distributeSpanPercent, expandSpanWidth and fitSpanToWidth, in that order.
     */
    public final void layoutSpans() {
        this.maxPercent = 0.0;
        // Spans are processed in the order ValueComparator gives, and each span sees the widths
        // left by the earlier ones.
        Collections.sort(this.spanCells, new ValueComparator());
        for (int i = 0; i < this.columns.length; ++i) {
            // Committing before any span is processed makes the committed copies the values the
            // span steps read and adjust.
            this.columns[i].commit();
        }
        for (int j = 0; j < this.spanCells.size(); ++j) {
            final CellFormat2 cellFormat = new CellFormat2();
            final IndexedItem indexedItem = this.spanCells.get(j);
            final ContentNode4 cell = indexedItem.getItem();
            // MinLevel counts down the columns still to cover, MaxLevel is the first covered
            // column, and Count advances to one past the last covered column.
            cellFormat.setMinLevel(indexedItem.getHash());
            cellFormat.setMaxLevel(indexedItem.getIndex());
            cellFormat.setCount(cellFormat.getMaxLevel());
            cellFormat.setStyle(cell.getHelper().getTabs());
            if (!cellFormat.getStyle().hasPositiveValue()) {
                cellFormat.setStyle(PreferredWidth.AUTO);
            }
            cellFormat.setLeftBorder(this.measureCell(cell));
            // The measured need starts with one left margin added, and each covered column then
            // subtracts one. A span of 3 with margin 5 therefore ends at need minus 10, one margin
            // per inner boundary.
            cellFormat.getLeftBorder().setMin(cellFormat.getLeftBorder().getMin() + this.table.getLeftMargin());
            cellFormat.getLeftBorder().setMax(cellFormat.getLeftBorder().getMax() + this.table.getLeftMargin());
            cellFormat.setRightBorder(new SpacingValue());
            while (cellFormat.getCount() < this.columns.length && cellFormat.getMinLevel() > 0) {
                final StyleState styleState = this.columns[cellFormat.getCount()];
                // Fixed columns add their width to bottom and percent columns add to top. Any
                // fixed or auto column deactivates the span, any non-positive fixed, percent or
                // auto column hides it, and auto or zero-width fixed columns are committed as
                // auto.
                switch (styleState.getStyle().getType()) {
                    default: {
                        throw new IllegalStateException("Unknown length type.");
                    }
                    case 3: {
                        if (styleState.getStyle().hasPositiveValue()) {
                            cellFormat.setBottom(cellFormat.getBottom() + styleState.getStyle().getValueInUnits());
                            cellFormat.deactivate();
                            break;
                        }
                        cellFormat.markAutoColumn();
                        cellFormat.hide();
                        cellFormat.deactivate();
                        styleState.setCommittedStyle(PreferredWidth.AUTO);
                        break;
                    }
                    case 2: {
                        cellFormat.setTop(cellFormat.getTop() + styleState.getStyle().getValueInUnits());
                        cellFormat.hide();
                        break;
                    }
                    case 1: {
                        cellFormat.markAutoColumn();
                        cellFormat.hide();
                        cellFormat.deactivate();
                        styleState.setCommittedStyle(PreferredWidth.AUTO);
                        break;
                    }
                }
                cellFormat.getRightBorder().setMin(cellFormat.getRightBorder().getMin() + styleState.getCommittedSpacing().getMin());
                cellFormat.getRightBorder().setMax(cellFormat.getRightBorder().getMax() + styleState.getCommittedSpacing().getMax());
                cellFormat.getLeftBorder().setMin(cellFormat.getLeftBorder().getMin() - this.table.getLeftMargin());
                cellFormat.getLeftBorder().setMax(cellFormat.getLeftBorder().getMax() - this.table.getLeftMargin());
                cellFormat.setMinLevel(cellFormat.getMinLevel() - 1);
                cellFormat.setCount(cellFormat.getCount() + 1);
            }
            // Order matters: a rejected percent span is turned into auto first, so the following
            // steps treat it as a non-percent span.
            this.distributeSpanPercent(cellFormat);
            this.expandSpanWidth(cellFormat);
            this.fitSpanToWidth(cellFormat);
        }
    }
    
    /**
     * Measures each grid column from the cells that start in it and cover only that column, and
     * settles each column's preferred width. Spanning cells are queued for layoutSpans.
     */
    public final void measureColumns() {
        for (int i = 0; i < this.columns.length; ++i) {
            final StyleState styleState = this.columns[i];
            for (int j = 0; j < this.table.getRows().getCount(); ++j) {
                // Null when no cell starts at this column in this row, for example when a span
                // covers it.
                final ContentNode4 cell = getCell(this.table, i, j);
                if (cell != null) {
                    final ParagraphProperties5 helper = cell.getHelper();
                    // Cells whose keep-lines value is 2 are left out of measurement entirely.
                    if (helper.getKeepLines() != 2) {
                        switch (helper.getAlignment()) {
                            default: {
                                throw new IllegalStateException("Unknown cell merge.");
                            }
                            case 2: {
                                break;
                            }
                            case 0:
                            case 1: {
                                styleState.clampSpacing();
                                // Cells spanning several columns are handled later in layoutSpans.
                                if (LayoutMetrics.getLineHeightSum(cell) > 1) {
                                    ListUtils.addAndGetIndex(this.spanCells, new IndexedItem(cell, i));
                                    break;
                                }
                                final SpacingValue extent = this.measureCell(cell);
                                // The widest cell is recorded before merging, while the column
                                // still holds the extent of the earlier rows.
                                if (extent.getMax() > styleState.getSpacing().getMax()) {
                                    this.widestCell = cell;
                                }
                                styleState.getSpacing().mergeMax(extent);
                                final PreferredWidth preferredWidth = cell.getHelper().getTabs();
                                switch (preferredWidth.getType()) {
                                    case 3: {
                                        if (preferredWidth.hasPositiveValue() && !styleState.getStyle().isPercent()) {
                                            // The column's fixed width is the cell's preferred
                                            // width plus its right and first-line indents. A
                                            // column already fixed is only raised, never lowered,
                                            // and a percent column is never overridden by a fixed
                                            // cell.
                                            final double width = preferredWidth.getValueInUnits() + cell.getHelper().getRightIndent() + cell.getHelper().getFirstLineIndent();
                                            if (styleState.getStyle().isTwips()) {
                                                if (width > styleState.getStyle().getValueInUnits() || (width > styleState.getStyle().getValueInUnits() && cell == this.widestCell)) {
                                                    styleState.setStyle(PreferredWidth.fromPoints(width));
                                                    this.growCell = cell;
                                                }
                                            }
                                            else {
                                                styleState.setStyle(PreferredWidth.fromPoints(width));
                                                this.growCell = cell;
                                            }
                                            break;
                                        }
                                        break;
                                    }
                                    case 2: {
                                        this.hasPercentCell = true;
                                        // Sets a percent on the column if it has none, or raises
                                        // an existing percent.
                                        if (preferredWidth.hasPositiveValue() && (!styleState.getStyle().isPercent() || preferredWidth.getValueInUnits() > styleState.getStyle().getValueInUnits())) {
                                            styleState.setStyle(PreferredWidth.fromPercent(preferredWidth.getValueInUnits()));
                                            break;
                                        }
                                        break;
                                    }
                                }
                                break;
                            }
                        }
                    }
                }
            }
            // A fixed column whose content is wider than its fixed width falls back to auto,
            // unless the cell that set the width is also the widest.
            if (styleState.getStyle().isTwips() && styleState.getSpacing().getMax() > styleState.getStyle().getValueInUnits() && this.growCell != this.widestCell) {
                styleState.setStyle(PreferredWidth.AUTO);
                this.growCell = null;
            }
            styleState.getSpacing().setMax(Math.max(styleState.getSpacing().getMin(), styleState.getSpacing().getMax()));
        }
    }
    
    /**
     * Returns the table's min/max width and, for fit-to-content tables, also assigns column and
     * cell widths.
     */
    public final SpacingValue computeLayout() {
        if (this.dirty) {
            this.measurer = new TextWidthMeasurer();
            this.spanCells = new ArrayList<IndexedItem>();
            this.nestedTables = new ArrayList<Row>();
            this.growCell = null;
            this.widestCell = null;
            this.hasPercentCell = false;
            this.tableWidths = new SpacingValue();
            this.autoCount = 0;
            this.fixedCount = 0;
            this.percentCount = 0;
            // Column count comes from the widest row, so shorter rows simply leave trailing
            // columns without cells.
            this.columns = new StyleState[this.table.getMaxRowWidth()];
            for (int i = 0; i < this.columns.length; ++i) {
                this.columns[i] = new StyleState();
            }
            this.measureColumns();
            this.layoutSpans();
            this.computeTableWidths();
            this.dirty = false;
        }
        // Only fit-to-content tables get widths distributed; otherwise only the measured extents
        // are returned.
        if (this.table.isFitToContent()) {
            this.maxWidth = measureElementWidth(this.table.getParent()) - this.table.getBottomMargin();
            this.maxWidth = Math.min(this.maxWidth, 6000.0);
            final PreferredWidth shading = this.table.getShading();
            switch (shading.getType()) {
                default: {
                    throw new IllegalStateException("Unknown length type.");
                }
                case 3: {
                    if (shading.hasPositiveValue()) {
                        this.assignedWidth = shading.getValueInUnits();
                        break;
                    }
                    // Without a positive fixed width, the table takes its maximum content width
                    // but no more than the available width. The auto and non-positive percent
                    // cases do the same.
                    this.assignedWidth = Math.min(this.maxWidth, this.tableWidths.getMax());
                    break;
                }
                case 2: {
                    if (shading.hasPositiveValue()) {
                        // A positive percent is taken of the available width, not of the content
                        // width.
                        this.assignedWidth = this.maxWidth * shading.getValueInUnits() / 100.0;
                        break;
                    }
                    this.assignedWidth = Math.min(this.maxWidth, this.tableWidths.getMax());
                    break;
                }
                case 1: {
                    this.assignedWidth = Math.min(this.maxWidth, this.tableWidths.getMax());
                    break;
                }
            }
            // A target below the table's minimum is raised to the minimum, which can leave
            // remainingWidth negative only through the later grow passes.
            this.targetWidth = Math.max(this.assignedWidth, this.tableWidths.getMin());
            this.computeColumnTotals();
            // Grow passes run in this order and each spends remainingWidth. Whatever is left after
            // the fixed pass is spread evenly over all columns.
            this.growToPercentOfTable();
            this.capToMaxWidths();
            this.growAutoWidths();
            this.growPercentWidths();
            this.growFixedWidths();
            this.distributeRemainder();
            // A negative remainder is recovered from auto columns first, then fixed, then percent
            // columns.
            if (this.remainingWidth < 0.0) {
                this.growPercentColumns();
                this.growFixedColumns();
                this.growAbsoluteColumns();
            }
            // Rounding the columns before writing cells makes each cell width an exact sum of
            // rounded column widths.
            this.applyColumnWidths();
            this.applyCellWidths();
        }
        // A nested instance leaves its nested tables to the outer layout, which creates their
        // renderers after measuring.
        if (!this.nested) {
            this.layoutNestedTables();
        }
        return this.tableWidths;
    }
    
    /**
     * Adds one child node's width range to the extent. Nested tables contribute their own computed
     * min/max, elements of type 8 are measured as text, and other node types add nothing.
     */
    public final void measureChild(final Node5 node2, final SpacingValue extent) {
        switch (node2.getNodeType()) {
            case 5: {
                final Row tableModel = (Row)node2;
                // The nested table gets its own nested-mode layout, which does not lay out its own
                // inner tables; it is queued for layoutNestedTables here.
                extent.mergeMax(new TableLayout7(tableModel, (byte) 0).computeLayout());
                ListUtils.addAndGetIndex(this.nestedTables, tableModel);
                break;
            }
            case 28: {
                final ParentNode parentNode = (ParentNode)node2;
                // Visits every descendant in document order, stopping at the first node outside
                // this container, and measures each one.
                for (Node5 nextNode = parentNode.getNextNode(); nextNode != null && nextNode.isDescendantOf(parentNode); nextNode = nextNode.getLeadingNode(null)) {
                    this.measureChild(nextNode, extent);
                }
                break;
            }
            case 8: {
                extent.mergeMax(this.measurer.measure((DocumentElement)node2));
                break;
            }
        }
    }
    
    /**
     * First span step for percent spans: turns the span into auto when it cannot be honoured,
     * otherwise shares the span's unused percent among its non-percent columns.
     */
    public final void distributeSpanPercent(final CellFormat2 cellFormat) {
        if (cellFormat.getStyle().isPercent()) {
            // Rejected when its columns already claim more percent than the span, or when every
            // covered column is percent (no fixed or auto column deactivated it).
            if (cellFormat.getTop() > cellFormat.getStyle().getValueInUnits() || cellFormat.isActive()) {
                cellFormat.setStyle(PreferredWidth.AUTO);
            }
            else {
                // The table width at which the span's wider extent fills its percent, used to
                // widen the table in computeTableWidths.
                this.maxPercent = Math.max(this.maxPercent, Math.max(cellFormat.getRightBorder().getMax(), cellFormat.getLeftBorder().getMax()) * 100.0 / cellFormat.getStyle().getValueInUnits());
                double min = cellFormat.getStyle().getValueInUnits() - cellFormat.getTop();
                double total = 0.0;
                for (int i = cellFormat.getMaxLevel(); i < cellFormat.getCount(); ++i) {
                    final StyleState styleState = this.columns[i];
                    if (!styleState.getStyle().isPercent()) {
                        total += styleState.getCommittedSpacing().getMax();
                    }
                }
                for (int j = cellFormat.getMaxLevel(); j < cellFormat.getCount() && total > 0.0; ++j) {
                    final StyleState styleState = this.columns[j];
                    if (!styleState.getStyle().isPercent()) {
                        // Integer truncation leaves fractions to later columns. With 30% free over
                        // maxes 100 and 50, the first gets (int)(100*30/150)=20, then the second
                        // gets (int)(50*10/50)=10. A column whose share truncates to 0 is
                        // committed as auto.
                        final int percent = (int)(styleState.getCommittedSpacing().getMax() * min / total);
                        total -= styleState.getCommittedSpacing().getMax();
                        min -= percent;
                        if (percent > 0) {
                            styleState.setCommittedStyle(PreferredWidth.fromPercent(percent));
                        }
                        else {
                            styleState.setCommittedStyle(PreferredWidth.AUTO);
                        }
                    }
                }
            }
        }
    }
    
    // Layout of a table nested in a cell; its own nested tables are not laid out here.
    public TableLayout7(final Row baseTableModel, final byte b) {
        this(baseTableModel);
        this.nested = true;
    }
}
