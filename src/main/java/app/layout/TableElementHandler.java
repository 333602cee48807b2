/*
 * Writes tables as OpenDocument XML in two modes chosen by the context: embedded mode emits
 * automatic styles for tables, columns, rows and cells, and fragment mode emits table:table
 * content that refers to styles by generated name. Callers drive it in pairs (writeTable/endTable,
 * writeRow/endRow, writeCell/endCell). A TableGrid pushed for each table tracks the cursor over
 * rows and cells. Generated names come from counters kept on the OdfDocumentWriter, so each name
 * depends only on how many names of that kind were drawn before. isIgnored decides for each table
 * whether output is produced.
 */
package app.layout;

import app.core.ComponentLocator;
import app.core.ReverseStack;
import app.core.Text2;
import app.core.TextWriter2;
import app.core.UnitConverter2;

public final class TableElementHandler {
    public OdfDocumentWriter context;
    /**
     * Holds one TableGrid per open table, pushed in writeTable and popped in endTable, so
     * currentState refers to the most recently pushed table.
     */
    public ReverseStack<TableGrid> stateStack;
    public PageBreakWriter tableWriter;

    public TableElementHandler(OdfDocumentWriter ctx) {
        this.stateStack = new ReverseStack<>();
        this.context = ctx;
        this.tableWriter = new PageBreakWriter(context);
    }

    /**
     * Each name method bumps a counter stored on the context and formats the new value, so the
     * first cell name is Cell1. Cells, rows, columns and tables use separate counters (footer
     * count, style count, font index and toc level).
     */
    public final String nextCellName() {
        context.setFooterCount(context.getFooterCount() + 1);
        return Text2.format("Cell{0}", context.getFooterCount());
    }

    public final String nextRowName() {
        context.setStyleCount(context.getStyleCount() + 1);
        return Text2.format("Row{0}", context.getStyleCount());
    }

    public final String nextColumnName() {
        context.setFontIndex(context.getFontIndex() + 1);
        return Text2.format("Column{0}", context.getFontIndex());
    }

    public final String nextTableName() {
        context.setTocLevel(context.getTocLevel() + 1);
        return Text2.format("Table{0}", context.getTocLevel());
    }

    public final TableGrid currentState() {
        return stateStack.peek();
    }

    /**
     * In fragment mode this closes the open cell when the grid slot has an owner, then writes one
     * covered-table-cell for each extra spanned column. A cell of size 3 closes its element and
     * writes two covered cells, advancing the grid cursor each time.
     */
    public final int endCell(ContentNode4 node) throws Exception {
        boolean isRendered = !isIgnored(node.getParentSection().getParentShape());

        if (isRendered && context.isFragmentMode()) {
            StyleWrapper cell = currentState().getCurrentCell();
            int remaining = cell.getSize();

            if (cell.getOwner() != null) {
                TextWriter2 writer = context.getXmlWriter();
                cell.getOwner().getProperties().getStyle();
                writer.endElement();
                currentState().advanceCell();
            }

            for (int i = 1; i < remaining; i++) {
                context.getXmlWriter().writeSimple("table:covered-table-cell");
                currentState().advanceCell();
            }
        }

        // The current node is updated whether or not the cell produced output.
        context.setCurrentNode(node, null);
        return 0;
    }

    public final int writeCell(ContentNode4 node) throws Exception {
        // Whether the cell is ignored is decided by the table reached through
        // getParentSection().getParentShape().
        if (isIgnored(node.getParentSection().getParentShape())) {
            return 0;
        }

        // Embedded mode writes the cell's automatic style, whose body TableCellWriter2 fills
        // before the element is closed.
        if (context.isEmbeddedMode()) {
            tableWriter.writeSimpleStyle(nextCellName(), "table-cell");
            TableCellWriter2 cellWriter = new TableCellWriter2(context);
            cellWriter.writeCell(node);
            context.getXmlWriter().endElement();
        }

        if (context.isFragmentMode()) {
            currentState().getCurrentCell();
            StyleWrapper cell = currentState().getCurrentCell();

            // A grid slot without an owner opens no element here.
            if (cell.getOwner() != null) {
                // merge state 2 marks a cell covered by a merged neighbour
                if (cell.getOwner().getProperties().getStyle() == 2) {
                    context.getXmlWriter().writeLabeled("table:covered-table-cell");
                    context.getXmlWriter().writeAttribute("table:style-name", nextCellName());
                } else {
                    context.getXmlWriter().writeLabeled("table:table-cell");
                    context.getXmlWriter().writeAttribute("table:style-name", nextCellName());
                    // Span attributes are written only for values above 1, so a 1x1 cell carries
                    // just its style name.
                    if (cell.getSize() > 1) {
                        context.getXmlWriter().writeIntAttribute("table:number-columns-spanned", cell.getSize());
                    }
                    if (cell.getLevel() > 1) {
                        context.getXmlWriter().writeIntAttribute("table:number-rows-spanned", cell.getLevel());
                    }
                }
            }
        }
        return 0;
    }

    public final int endRow(ShapeNode6 row) throws Exception {
        // Closes the table-row and, for a row whose properties report isUnderline, also the
        // table:table-header-rows wrapper that writeRow opened around it.
        if (!isIgnored(row.getParentShape()) && context.isFragmentMode()) {
            TextWriter2 writer = context.getXmlWriter();
            writer.endElement();
            if (row.getProperties().isUnderline()) {
                writer.endElement();
            }
        }

        // The grid moves to the next row whether or not the row produced output.
        currentState().advanceRow();
        context.setCurrentNode(row, null);
        return 0;
    }

    public final int writeRow(ShapeNode6 row) throws Exception {
        if (isIgnored(row.getParentShape())) {
            return 0;
        }

        // resetCursor returns the grid to the row's first cell before any cell is visited.
        currentState().resetCursor();
        if (context.isEmbeddedMode()) {
            OdfXmlWriter writer = context.getXmlWriter();
            tableWriter.writeSimpleStyle(nextRowName(), "table-row");

            CellProperties props = row.getProperties();
            // A row with a delegate reads its height and keep settings from the delegate's
            // CellProperties instead of its own.
            CellProperties basePropsContainer = (CellProperties) props.getDelegate();
            if (basePropsContainer != null) {
                props = basePropsContainer;
            }

            boolean useOptimalHeight = currentState().getDocument().isFitToContent();
            // When skipStyle holds, none of the three attributes below would be written: no height
            // (local 4120 absent or insetRight 2), isBold set, and optimal height in use. The
            // properties element is then left out entirely.
            boolean skipStyle = (props.getLocal(4120) == null || props.getInsetRight() == 2)
                    && props.isBold() && useOptimalHeight;

            if (!skipStyle) {
                writer.writeLabeled("style:table-row-properties");

                if (props.getLocal(4120) != null) {
                    String heightText = context.formatTwips(props.getHeight());
                    // insetRight 1 gives an exact style:row-height and 0 a style:min-row-height;
                    // any other value writes no height.
                    if (props.getInsetRight() == 1) {
                        writer.writeAttribute("style:row-height", heightText);
                    } else if (props.getInsetRight() == 0) {
                        writer.writeAttribute("style:min-row-height", heightText);
                    }
                }

                if (!useOptimalHeight) {
                    writer.writeOnOffAttribute("style:use-optimal-row-height", false);
                }

                if (!props.isBold()) {
                    writer.writeAttribute("fo:keep-together", "always");
                }
                writer.endElement();
            }
            writer.endElement();
        }

        if (context.isFragmentMode()) {
            OdfXmlWriter writer = context.getXmlWriter();
            if (row.getProperties().isUnderline()) {
                writer.writeLabeled("table:table-header-rows");
            }

            writer.writeLabeled("table:table-row");
            writer.writeAttribute("table:style-name", nextRowName());

            // Detached cells at the start of the row are written as empty table-cell elements
            // before the first visited cell.
            while (currentState().getCurrentCell().isDetached()) {
                context.getXmlWriter().writeSimple("table:table-cell");
                currentState().advanceCell();
            }
        }
        return 0;
    }

    public final int endTable(Row table) throws Exception {
        if (!isIgnored(table) && context.isFragmentMode()) {
            context.getXmlWriter().endElement();
        }
        // Pops for every table that writeTable pushed, ignored ones included, since writeTable
        // pushes before it checks isIgnored.
        stateStack.pop();
        context.setCurrentNode(table, null);
        return 0;
    }

    public final int writeTable(Row table) throws Exception {
        // A table without cells gets no grid and no output, and returns 1, the only non-zero
        // result of these methods.
        if (!table.hasCells()) {
            context.setCurrentNode(table, null);
            return 1;
        }

        stateStack.push(new TableGrid(table, 2));
        if (isIgnored(table)) {
            return 0;
        }

        currentState().resetRow();
        int[] colWidths = currentState().getColumnWidths();

        if (context.isEmbeddedMode()) {
            tableWriter.writeSimpleStyle(nextTableName(), "table");
            tableWriter.writeMasterPageReference(null, false, true);

            LayeredAttributes layers = table.getProperties();
            for (int i = 0; i < layers.getCount(); i++) {
                int id = layers.keyAt(i);
                Object val = layers.getValue(i);
                if (val != null) {
                    // Listed property ids are reported through warnUnsupportedModifier, the two
                    // groups differing only in the two booleans passed; any other id is passed
                    // over silently.
                    switch (id) {
                        case 4005:
                        case 4140:
                        case 4150:
                        case 4160:
                        case 4170:
                        case 4180:
                        case 4190:
                        case 4200:
                        case 4210:
                        case 4220:
                        case 4230:
                        case 4240:
                        case 4250:
                        case 4260:
                        case 4270:
                        case 4280:
                        case 4290:
                        case 4330:
                        case 4350:
                        case 4500:
                        case 4510:
                        case 4520:
                        case 5100:
                        case 5101:
                        case 5102:
                        case 5103:
                        case 5111:
                            context.warnUnsupportedModifier(id, "table", true, false);
                            break;
                        case 4400:
                        case 5015:
                            context.warnUnsupportedModifier(id, "table", false, true);
                            break;
                    }
                }
            }

            OdfXmlWriter writer = context.getXmlWriter();
            writer.writeLabeled("style:table-properties");
            writer.writeAttribute("table:align", ShapeNames.alignName(table.getAlignment()));
            // style:width is the grid's total column width formatted by context.formatTwips.
            writer.writeAttribute("style:width", context.formatTwips(currentState().getTotalWidth()));

            Node5 docNode = currentState().getDocument();
            double contentWidth;

            // When the non-transparent parent has node type 7, it is cast to ContentNode4 and its
            // helper supplies the available width. Otherwise the width comes from a DocumentNode
            // found by stepping back over preceding DocumentNode siblings until one has
            // orientation 2 or the first child is reached.
            if (docNode.getNonTransparentParent().getNodeType() == 7) {
                ParagraphProperties5 frame = ((ContentNode4) docNode.getNonTransparentParent()).getHelper();
                contentWidth = frame.getSpaceBefore() - frame.getRightIndent() - frame.getFirstLineIndent();
            } else {
                DocumentNode doc = (DocumentNode) docNode.getAncestorByType(2);
                while (doc.getLayoutContext().getOrientation() != 2 && !doc.isFirstChild()) {
                    DocumentNode previousDoc = ComponentLocator.tryCast(doc.getPreviousSiblingNode(), DocumentNode.class);
                    if (previousDoc != null) {
                        doc = previousDoc;
                    }
                }

                GlyphPoints pageFrame = doc.getLayoutContext();
                // Both side margins default to 72.0; the page frame's values replace them only
                // when the page's property store has key 2280 or 2290 respectively.
                double left = 72.0;
                double right = 72.0;

                if (doc.getPropertyStore().hasKey(2280)) {
                    left = pageFrame.getHeaderMargin();
                }
                if (doc.getPropertyStore().hasKey(2290)) {
                    right = pageFrame.getBottomMargin();
                }
                // With the default margins, a getTopMargin() of 612 gives 612 - 72 - 72 = 468.
                contentWidth = pageFrame.getTopMargin() - left - right;
            }

            // Subtracts the columns' total from the available width: if toTwentieths(contentWidth)
            // is 9360 and the total width is 7360, remainingWidth is 2000.
            int remainingWidth = UnitConverter2.toTwentieths(contentWidth) - currentState().getTotalWidth();
            int alignVal = currentState().getDocument().getAlignment();

            // Alignment 1 halves the remainder (2000 becomes 1000) and alignment 2 keeps it whole.
            // Any other value replaces it with the smallest getHeight() among the rows, also
            // bounded by the table's own getHeight() when local 4340 is set. rowIndent starts at
            // Integer.MAX_VALUE so the first value compared becomes the minimum.
            if (alignVal != 1) {
                if (alignVal != 2) {
                    Row doc = currentState().getDocument();
                    Object oKeepWithNext = doc.getProperties().getLocal(4340);
                    int rowIndent = Integer.MAX_VALUE;
                    if (oKeepWithNext != null) {
                        rowIndent = Math.min(doc.getProperties().getHeight(), Integer.MAX_VALUE);
                    }

                    for (ShapeNode6 row = doc.getFirstRow(); row != null; row = (ShapeNode6) row.getNextSibling()) {
                        int indent = row.getProperties().getHeight();
                        rowIndent = Math.min(indent, rowIndent);
                    }
                    remainingWidth = rowIndent;
                }
            } else {
                remainingWidth /= 2;
            }

            writer.writeAttribute("fo:margin-left", context.formatTwips(remainingWidth));

            // Writing mode follows local 4380 on the first row, read as a Boolean: true writes
            // rl-tb, false writes lr-tb, and an absent value writes nothing.
            Object oRtl = table.getFirstRow().getProperties().getLocal(4380);
            if (oRtl != null) {
                writer.writeAttribute("style:writing-mode", ((Boolean) oRtl).booleanValue() ? "rl-tb" : "lr-tb");
            }
            writer.endElement();
            context.getXmlWriter().endElement();

            // Writes one column style per entry of colWidths. When the document fits to content,
            // the use-optimal name and value are passed as nulls, so only style:column-width is
            // requested.
            boolean useOptimal = currentState().getDocument().isFitToContent();
            for (int i = 0; i < colWidths.length; i++) {
                tableWriter.writeSimpleStyle(nextColumnName(), "table-column");
                context.getXmlWriter().writeElementIfAttributes("style:table-column-properties", "style:column-width",
                        context.formatTwips(colWidths[i]),
                        useOptimal ? null : "style:use-optimal-column-width",
                        useOptimal ? null : new BooleanLiteral(false));
                context.getXmlWriter().endElement();
            }
        }

        // Fragment mode opens table:table, then writes one table:table-column per column width,
        // drawing fresh table and column names from the same counters the embedded styles use.
        if (context.isFragmentMode()) {
            context.getXmlWriter().writeLabeled("table:table");
            context.getXmlWriter().writeAttribute("table:style-name", nextTableName());
            for (int i = 0; i < colWidths.length; i++) {
                context.getXmlWriter().writeElementIfAttributes("table:table-column", "table:style-name", nextColumnName());
            }
        }
        return 0;
    }

    /**
     * A table passes the first check when the context is in content mode and the table's format is
     * visible, or when export mode is 3 or 4 and the format is not visible. Every other
     * combination is ignored. A table that passes is still ignored when its parent is a basic
     * DrawingShape, while the context is in a bookmark, or in export mode 6.
     */
    public final boolean isIgnored(Row table) throws Exception {
        boolean isFormatVisible = OdfDocumentWriter.isFormatVisible(table);
        if ((!context.isContentMode() || !isFormatVisible) && ((context.getExportMode() != 3 && context.getExportMode() != 4) || isFormatVisible)) {
            return true;
        }

        if (table.getParent() instanceof DrawingShape) {
            DrawingShape ds = ComponentLocator.tryCast(table.getParent(), DrawingShape.class);
            if (ShapeWriter2.isBasicShape(ds)) {
                return true;
            }
        }
        return context.isInBookmark() || context.getExportMode() == 6;
    }
}
