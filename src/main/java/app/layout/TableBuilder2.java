/*
 * Builds a grid model of a table from an HTML element tree. processElement walks the elements
 * recursively, pairing each appendNode on the shared ElementProcessor3 with clearState. It sorts
 * each element by tag name into rows, cells, captions, row groups and columns; when the root is
 * not a table element, the processor's node type can also decide this. buildTable then spreads
 * row-spanning cells into the rows below and pads every row to the widest one, so all rows end
 * with columnCount segments.
 */
package app.layout;

import app.core.ListUtils;
import app.core.MathUtil;
import app.core.RegexUtils;
import app.core.Text2;
import java.util.ArrayList;

public final class TableBuilder2
{
    public BorderSet borderModel;
    /**
     * True only when the table's border-collapse property is the single value collapse.
     */
    public boolean collapseBorders;
    public ElementProcessor3 context;
    /**
     * Set when the root element is not a table tag; it lets node types, and not just tag names,
     * identify rows, cells and groups.
     */
    public boolean inTable;
    public ArrayList<GeometryPath> rows;
    public ArrayList<CaptionSideInfo> captions;
    public ArrayList<DocumentContext2> columns;
    /**
     * Set by the first table-level element; any later one is treated as nested and is not
     * descended into.
     */
    public boolean nestedTable;
    public StyleHolder4 currentColumnGroup;
    /**
     * Width of the widest row seen so far, in segments.
     */
    public int columnCount;
    /**
     * Group assigned to new rows; it is null outside a thead, tbody, tfoot or group-type element.
     */
    public HeaderFooterGroup currentRowGroup;
    public boolean wrappedInTable;
    
    public TableBuilder2(final ElementProcessor3 context) {
        this.context = context;
        this.rows = new ArrayList<GeometryPath>();
        this.captions = new ArrayList<CaptionSideInfo>();
        this.columns = new ArrayList<DocumentContext2>();
        final PropertyList computedStyle = context.getComputedStyle();
        this.borderModel = BorderSet.fromStyle(computedStyle);
        final StyledRunKey property = computedStyle.findProperty("border-collapse");
        this.collapseBorders = (property != null && property.getStyle().isSingle(DecorationKind.collapse));
    }
    
    public static TableBuilder2 buildTable(final HtmlElement2 htmlElement2, final ElementProcessor3 elementProcessor3) {
        if (!"table".equals(htmlElement2.getTagName()) && elementProcessor3.getNodeType() != 5) {
            elementProcessor3.getNodeType();
        }
        final TableBuilder2 tableBuilder2 = new TableBuilder2(elementProcessor3);
        tableBuilder2.wrappedInTable = !"table".equals(htmlElement2.getTagName());
        tableBuilder2.processElement(htmlElement2);
        // Spread row-spanning cells into the rows they cover
        for (int i = 0; i < tableBuilder2.columnCount; ++i) {
            for (int j = 0; j < tableBuilder2.rows.size(); ++j) {
                final GeometryPath row = tableBuilder2.getRow(j);
                if (row.segmentCount() > i) {
                    final TableNode segment = row.getSegment(i);
                    // Row k counts as covered while k is below j plus the rowspan, capped at the
                    // row count, and while it shares row j's owner, so a rowspan stops at an owner
                    // change. The outer loop reads columnCount on every pass, so columns added
                    // here are visited too.
                    for (int min = Math.min(segment.getHeight() + j, tableBuilder2.rows.size()), k = j + 1; k < min && tableBuilder2.getRow(k).getOwner() == row.getOwner(); ++k) {
                        // Row flag 1 marks the cell that starts a vertical span.
                        segment.setRow(1);
                        // A row too short to reach column i is padded with placeholders that carry
                        // the spanning cell's borders.
                        if (i + 1 > tableBuilder2.getRow(k).segmentCount()) {
                            final int n = i - tableBuilder2.getRow(k).segmentCount() + 1;
                            final BorderSet borders = segment.getBorders();
                            for (int l = 0; l < n; ++l) {
                                tableBuilder2.getRow(k).addSegment(new TableNode(borders));
                            }
                        }
                        else if (tableBuilder2.getRow(k).getSegment(i).getColumn() != 2) {
                            final TableNode segment2 = new TableNode(segment.getBorders());
                            final GeometryPath row2 = tableBuilder2.getRow(k);
                            row2.addSegment(null);
                            int target = row2.segmentCount() - 1;
                            int source = target - 1;
                            while (source >= i) {
                                for (; row2.getSegment(source).getRow() != 0; --source) {}
                                row2.setSegment(target, row2.getSegment(source));
                                target = source--;
                            }
                            row2.setSegment(i, segment2);
                        }
                        // Inserting or padding can make row k wider than the current column count.
                        tableBuilder2.columnCount = Math.max(tableBuilder2.columnCount, tableBuilder2.getRow(k).segmentCount());
                        final TableNode segment3 = tableBuilder2.getRow(k).getSegment(i);
                        // Row flag 2 marks a covered cell, which is linked back to its origin
                        // through setAfter. A cell that does not continue a colspan also takes the
                        // origin's column flag and before link.
                        segment3.setRow(2);
                        segment3.setAfter(segment);
                        if (segment3.getColumn() != 2) {
                            segment3.setColumn(segment.getColumn());
                            segment3.setBefore(segment.getBefore());
                        }
                    }
                }
            }
        }
        // Rows shorter than columnCount get placeholders with empty borders, so every row has
        // exactly columnCount segments.
        for (int size = tableBuilder2.rows.size(), l = 0; l < size; ++l) {
            while (tableBuilder2.getRow(l).segmentCount() < tableBuilder2.columnCount) {
                tableBuilder2.getRow(l).addSegment(new TableNode(BorderSet.empty()));
            }
        }
        return tableBuilder2;
    }
    
    public final int getColumnCount() {
        return this.columnCount;
    }
    
    public final int getRowCount() {
        return this.rows.size();
    }
    
    public final GeometryPath getRow(final int n) {
        return this.rows.get(n);
    }
    
    public final DocumentContext2 getColumn(final int n) {
        return this.columns.get(n);
    }
    
    public final CaptionSideInfo getCaption(final int n) {
        return this.captions.get(n);
    }
    
    public final boolean addRow(final HtmlElement2 htmlElement2) {
        final PropertyList computedStyle = this.context.getComputedStyle();
        // Rows of zero height that hold only empty cells are skipped
        boolean emptySpacerRow = false;
        if ("tr".equals(htmlElement2.getTagName())) {
            final StyledRunKey property = computedStyle.findProperty("height");
            // A tr qualifies only if its height value is zero and either it is the last sibling or
            // it is followed by a single invisible EscapedTextNode that is itself the last
            // sibling.
            if (property != null && MathUtil.isZero(property.getStyle().first().getDoubleValue()) && (htmlElement2.getNext() == null || (htmlElement2.getNext() instanceof EscapedTextNode && !htmlElement2.getNext().isVisible6() && htmlElement2.getNext().getNext() == null))) {
                int n = 0;
                boolean onlyEmptyCells = true;
                // A td counts as empty when it has no children or a single invisible
                // EscapedTextNode; any other element, or any visible child that is not an element,
                // disqualifies the row.
                for (final LayoutNode10 layoutNode10 : htmlElement2.getChildNodes()) {
                    if (layoutNode10 instanceof HtmlElement2) {
                        final HtmlElement2 htmlElement3 = (HtmlElement2)layoutNode10;
                        if ("td".equals(htmlElement3.getTagName()) && htmlElement3.getChildNodes().getCount() <= 1 && (htmlElement3.getChildNodes().getCount() != 1 || (htmlElement3.getChildNodes().get2(0) instanceof EscapedTextNode && !htmlElement3.getChildNodes().get2(0).isVisible6()))) {
                            ++n;
                            continue;
                        }
                        onlyEmptyCells = false;
                        break;
                    }
                    if (layoutNode10.isVisible6()) {
                        onlyEmptyCells = false;
                        break;
                    }
                }
                // At least one empty td is needed, so a zero-height row with no cells is still
                // kept.
                emptySpacerRow = onlyEmptyCells && n > 0;
            }
        }
        if (emptySpacerRow) {
            return false;
        }
        // Each row records its element, its computed style and the current row group.
        ListUtils.addAndGetIndex(this.rows, new GeometryPath(htmlElement2, this.context.getComputedStyle(), this.currentRowGroup));
        return true;
    }
    
    public final void startRowGroup(final HtmlElement2 htmlElement2) {
        this.currentRowGroup = new HeaderFooterGroup(htmlElement2, this.context.getComputedStyle());
    }
    
    public final void processElement(final HtmlElement2 htmlElement2) {
        // Every appendNode is matched by a clearState before either return.
        this.context.appendNode(htmlElement2, false);
        // A nonzero index after appendNode means the element and its whole subtree are skipped.
        if (this.context.getIndex() != 0) {
            this.context.clearState();
            return;
        }
        boolean b = false;
        Label_1035: {
            // Only the first table-level element opens the table; a later one leaves b false, so a
            // nested table's contents never enter this grid.
            if (this.context.getNodeType() == 5 || this.context.getNodeType() == 6 || "table".equals(htmlElement2.getTagName())) {
                if (this.nestedTable) {
                    b = false;
                    break Label_1035;
                }
                this.nestedTable = true;
                this.inTable = !"table".equals(htmlElement2.getTagName());
                b = true;
            }
            else if ((this.inTable && this.context.getNodeType() == 12) || "tr".equals(htmlElement2.getTagName())) {
                if (!"tr".equals(htmlElement2.getTagName())) {
                    this.startRowGroup(htmlElement2);
                }
                b = this.addRow(htmlElement2);
            }
            else if ((this.inTable && this.context.getNodeType() == 13) || "td".equals(htmlElement2.getTagName()) || "th".equals(htmlElement2.getTagName())) {
                // In node-type mode, a cell-type element that comes before any row and is not a td
                // or th also opens an implicit group and row.
                if (this.inTable && this.rows.size() == 0 && (!"td".equals(htmlElement2.getTagName()) && !"th".equals(htmlElement2.getTagName()))) {
                    this.startRowGroup(htmlElement2);
                    this.addRow(htmlElement2);
                }
                final String style = htmlElement2.getAttributes().getOrDefault("style", "");
                // A cell with an empty code whose style matches this zero-width spacer pattern is
                // dropped, as is any cell that comes before a row exists. In both cases b stays
                // true, so the cell's children are still walked.
                final RegexUtils regexUtils = new RegexUtils("width:0pt; height:\\d+(\\.\\d+)?pt; border:none");
                if ((!Text2.equalsNullSafe(htmlElement2.getCode(), "") || !regexUtils.matches(style)) && this.rows.size() != 0) {
                    // A missing colspan or rowspan attribute defaults to 1.
                    final int colspan = htmlElement2.getAttributes().getIntOrDefault("colspan", 1);
                    final int rowspan = htmlElement2.getAttributes().getIntOrDefault("rowspan", 1);
                    final TableNode segment = new TableNode(htmlElement2, BorderSet.fromStyle(this.context.getComputedStyle()));
                    segment.setSpan(colspan);
                    segment.setHeight(rowspan);
                    // addCell refuses once the row has 63 segments, so any further cells are
                    // dropped.
                    if (this.addCell(segment)) {
                        // A colspan cell gets column flag 1 and is followed by colspan minus 1
                        // continuation placeholders with flag 2. Each placeholder links back
                        // through setBefore and spans the columns still left, so colspan 3 gives
                        // spans 3, 2 and 1.
                        if (colspan > 1) {
                            segment.setColumn(1);
                            for (int i = colspan - 1; i > 0; --i) {
                                final TableNode segment2 = new TableNode(segment.getBorders());
                                segment2.setColumn(2);
                                segment2.setBefore(segment);
                                segment2.setSpan(i);
                                segment2.setHeight(rowspan);
                                if (!this.addCell(segment2)) {
                                    break;
                                }
                            }
                        }
                        // Only single-row cells raise the row's last value to their height; the
                        // larger value is kept, and NaN is ignored.
                        if (rowspan == 1) {
                            final StyledRunKey property = this.context.getComputedStyle().findProperty("height");
                            if (property != null) {
                                final double numericValueOf = StyleUtils2.numericValueOf(property.getStyle());
                                if (!MathUtil.isNaN(numericValueOf) && numericValueOf > this.currentRow().getLastValue()) {
                                    this.currentRow().setLastValue(numericValueOf);
                                }
                            }
                        }
                    }
                }
                b = true;
            }
            else if ((this.inTable && this.context.getNodeType() == 7) || "caption".equals(htmlElement2.getTagName())) {
                // Captions are recorded, but their children are not walked.
                ListUtils.addAndGetIndex(this.captions, new CaptionSideInfo(htmlElement2, this.context.getComputedStyle()));
                b = false;
            }
            else if ((this.inTable && (this.context.getNodeType() == 8 || this.context.getNodeType() == 14 || this.context.getNodeType() == 11)) || "thead".equals(htmlElement2.getTagName()) || "tbody".equals(htmlElement2.getTagName()) || "tfoot".equals(htmlElement2.getTagName())) {
                this.startRowGroup(htmlElement2);
                b = true;
            }
            else if ((this.inTable && this.context.getNodeType() == 9) || "colgroup".equals(htmlElement2.getTagName())) {
                // Opens a column group whose holder the following columns reference.
                this.currentColumnGroup = new StyleHolder4(this.context.getComputedStyle());
                b = true;
            }
            else if ((this.inTable && this.context.getNodeType() == 10) || "col".equals(htmlElement2.getTagName())) {
                // A col outside any colgroup gets a default holder, which stays in place for later
                // cols until a colgroup ends.
                if (this.currentColumnGroup == null) {
                    this.currentColumnGroup = new StyleHolder4();
                }
                // Adds span copies of the column; span defaults to 1.
                for (int j = htmlElement2.getAttributes().getIntOrDefault("span", 1), k = 0; k < j; ++k) {
                    ListUtils.addAndGetIndex(this.columns, new DocumentContext2(this.context.getComputedStyle(), this.currentColumnGroup));
                }
                b = false;
            }
            else {
                b = false;
            }
        }
        if (b) {
            for (final LayoutNode10 layoutNode10 : htmlElement2.getChildNodes()) {
                if (layoutNode10 instanceof HtmlElement2) {
                    this.processElement((HtmlElement2)layoutNode10);
                }
            }
            // After a row, or in node-type mode after the table-type element, the current row's
            // width updates columnCount.
            if (this.rows.size() > 0 && ((this.inTable && (this.context.getNodeType() == 12 || this.context.getNodeType() == 5)) || "tr".equals(htmlElement2.getTagName()))) {
                this.columnCount = Math.max(this.columnCount, this.currentRow().segmentCount());
            }
            else if ((this.inTable && (this.context.getNodeType() == 8 || this.context.getNodeType() == 14 || this.context.getNodeType() == 11)) || "thead".equals(htmlElement2.getTagName()) || "tbody".equals(htmlElement2.getTagName()) || "tfoot".equals(htmlElement2.getTagName())) {
                // Once a row group closes, the rows that follow get no group.
                this.currentRowGroup = null;
            }
            else if ((this.inTable && this.context.getNodeType() == 9) || "colgroup".equals(htmlElement2.getTagName())) {
                // A column group that contributed no col elements still counts as one column
                if ((this.columns.size() == 0 && this.currentColumnGroup != null) || (this.columns.size() > 0 && this.columns.get(this.columns.size() - 1).getContext() != this.currentColumnGroup)) {
                    // This holds when no columns exist yet or when the last column belongs to
                    // another holder; the added column uses the group's own styles.
                    ListUtils.addAndGetIndex(this.columns, new DocumentContext2(this.currentColumnGroup.getStyles(), this.currentColumnGroup));
                }
                // Cleared so that later col elements outside a colgroup get a fresh default
                // holder.
                this.currentColumnGroup = null;
            }
        }
        this.context.clearState();
    }
    
    public final boolean addCell(final TableNode tableNode) {
        // Caps every row at 63 segments; when this returns false, the caller stops adding colspan
        // placeholders.
        if (this.currentRow().segmentCount() >= 63) {
            return false;
        }
        this.currentRow().addSegment(tableNode);
        return true;
    }
    
    public final GeometryPath currentRow() {
        // Callers must make sure a row exists, because on an empty list get throws
        // IndexOutOfBoundsException.
        return this.rows.get(this.rows.size() - 1);
    }
    
    public final boolean isWrappedInTable() {
        return this.wrappedInTable;
    }
    
    public final boolean isCollapseBorders() {
        return this.collapseBorders;
    }
    
    public final int getColumnElementCount() {
        return this.columns.size();
    }
    
    public final int getCaptionCount() {
        return this.captions.size();
    }
    
    public final BorderSet getBorderModel() {
        return this.borderModel;
    }
}
