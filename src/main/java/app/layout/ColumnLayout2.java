/*
 * Builds a per-row grid of SortKey entries from a document whose children are rows of cells. The
 * constructor sizes the grid to the widest row. Each row then gets an optional leading filler, one
 * entry per cell with the column advanced by the cell's span, and an optional trailing filler. The
 * constructor ends with one ShapeStyle4 per grid column. computeColumnWidth derives a width from
 * the preferred width setting or from the enclosing container.
 */
package app.layout;

import java.util.ArrayList;
import app.core.ListUtils;

/**
 * Maps the rows and cells of a table into a grid of entries.
 *
 */
public final class ColumnLayout2 {

    public DocObject document;
    public PreferredWidth settings;
    public int startIndex;
    public int endIndex;
    public ArrayList<SpanList2> entries;
    public ShapeStyle4[] columns;
    public int totalWidth;
    public int rowHeight;
    public boolean hasSpan;
    public ArrayList<SortKey> columnWidths;

    public ColumnLayout2(DocObject document) throws Exception {
        this.entries = new ArrayList<>();
        this.document = document;
        this.settings = document.getProperties().getFont();
        this.startIndex = 0;
        this.endIndex = 0;

        int width = countColumns(document);

        ParagraphNode rowNode = (ParagraphNode) document.getFirst();
        int row = 0;
        while (rowNode != null) {
            SpanList2 list = new SpanList2();
            ListUtils.addAndGetIndex(this.entries, list);
            // Cells start after the grid offset: with offset 2 the first cell sits at column 2,
            // and a filler of type -1 at column 0 covers the gap.
            int column = rowNode.getParagraphProperties().getGridOffset();
            if (rowNode.getParagraphProperties().getGridOffset() > 0) {
                list.addEntry(new SortKey((FormulaNode) rowNode.getFirst(), 0, row, -1));
            }
            FormulaNode cell = (FormulaNode) rowNode.getFirst();
            while (cell != null && !cell.isFirstChild()) {
                SortKey span = new SortKey(cell, column, row, 0);
                // With the document's bold flag set, the spans grow to the cell's bounds;
                // otherwise a positive twips font value sets both spans.
                if (document.getProperties().isBold()) {
                    span.lineSpan = Math.max(span.lineSpan, cell.getUpperBound());
                    span.depth = Math.max(span.depth, cell.getLowerBound());
                } else {
                    if (((TextBoxSettings) cell.getShading()).getFont().isTwips()
                            && ((TextBoxSettings) cell.getShading()).getFont().getRawValue() > 0) {
                        span.lineSpan = span.depth = ((TextBoxSettings) cell.getShading()).getFont().getRawValue();
                    }
                }
                // default empty cell height
                if (span.depth == 0) {
                    span.depth = 1440;
                }
                // These are minimums: a cell with no sizing gets depth 1440 and line span 20, and
                // bounds of 10 and 5 end as line span 20 and depth 20, since depth never stays
                // below line span.
                span.lineSpan = Math.max(span.lineSpan, 20);
                span.depth = Math.max(span.depth, span.lineSpan);
                list.addEntry(span);
                // The margin value is the number of grid columns the cell spans, the same value
                // countColumns sums.
                column += ((TextBoxSettings) cell.getShading()).getMargin();
                cell = (FormulaNode) cell.getPrevSibling();
            }

            if (rowNode.getParagraphProperties().getTrailingCount() > 0) {
                // The trailing filler, of type 1, starts right after the last cell's columns.
                list.addEntry(new SortKey((FormulaNode) ((FormulaNode) rowNode.getLast()).getNextSibling(), column, row, 1));

            }
            row++;
            rowNode = (ParagraphNode) rowNode.getPrevSibling();
        }
        this.columns = new ShapeStyle4[width];
        int i = width - 1;
        while (i >= 0) {
            this.columns[i] = new ShapeStyle4();
            --i;
        }
    }

    public final int columnCount() {
        return this.columns.length;
    }

    public final ShapeStyle4 getColumn(int index) {
        return this.columns[index];
    }

    /**
     * An explicit positive twips width wins outright; otherwise the width comes from the container
     * around the first row's first node. defaultWidth is a floor on both paths.
     */
    public final int computeColumnWidth(int defaultWidth, int bodyWidth) throws Exception {
        int width;
        if (settings.isTwips() && settings.hasPositiveValue()) {
            width = settings.getValue();
        } else {
            LayoutNode9 rk = ((ParagraphNode) document.getFirst()).getFirstNode().getParentContainer();
            int itemType = rk.getPartType();
            int dxaCol;
            // Kind 2 uses the cell width, narrowed to its smallest border entry when there are
            // several and the height is not fixed. Kind 16 removes left padding and border width.
            // Kinds 256 and 512 measure the tail, and kinds 1024 and 2048 add the margin width.
            // Other kinds throw.
            switch (itemType) {
            case 2:
                DocumentPart tc = (DocumentPart) rk;
                CellStyle2 cs = (CellStyle2) ((GridSection) tc.getLayout()).getShading();
                dxaCol = tc.measureOffset();
                if (1 < cs.getBorderCount() && !cs.isFixedHeight()) {
                    for (int i = 0; i < cs.getBorderCount(); i++) {
                        dxaCol = Math.min(dxaCol, cs.getBorderColors()[i]);
                    }
                }
                dxaCol += this.getMarginWidth();
                break;
            case 16:
                FlowBlock tl = (FlowBlock) rk;
                dxaCol = tl.measureOffset() - (tl.getPaddingLeft() + tl.getBorderWidth());
                break;

            case 256:
            case 512:
                dxaCol = rk.getTail().measureOffset();
                break;

            case 1024:
            case 2048:
                dxaCol = rk.measureOffset() + this.getMarginWidth();
                break;

            default:
                throw new UnsupportedOperationException("Cannot compute width of " + rk.toString());
            }
            // Example: dxaCol 9000 and font size 0 give 9000 / 50 = 180. A 50 percent setting
            // gives 90, otherwise the result is min(180, bodyWidth); a defaultWidth of 100 then
            // lifts 90 to 100.
            int defWidth = Math.max(0, dxaCol - this.document.getProperties().getFontSize());

            int quality = defWidth / 50;
            if (this.settings.isPercent() && this.settings.hasPositiveValue()) {
                width = (int) (quality * this.settings.getValueInUnits() / 100.0);
            } else {
                width = Math.min(quality, bodyWidth);
            }
        }
        return Math.max(width, defaultWidth);
    }

    /**
     * Each row counts its grid offset, trailing count and cell spans; the widest row wins, and no
     * rows gives 0.
     */
    public static int countColumns(DocObject document) {
        int max = 0;
        ParagraphNode rowNode = (ParagraphNode) document.getFirst();
        while (rowNode != null) {
            int count = rowNode.getParagraphProperties().getGridOffset() + rowNode.getParagraphProperties().getTrailingCount();
            FormulaNode cell = (FormulaNode) rowNode.getFirst();
            while (cell != null && !cell.isFirstChild()) {
                count = count + ((TextBoxSettings) cell.getShading()).getMargin();
                cell = (FormulaNode) cell.getPrevSibling();
            }
            max = Math.max(max, count);
            rowNode = (ParagraphNode) rowNode.getPrevSibling();
        }
        return max;
    }

    /**
     * The halves use integer division, so a border size of 15 adds 7.
     */
    public final int getMarginWidth() {
        return ((TextBoxSettings) ((FormulaNode) ((ParagraphNode) this.document.getFirst()).getFirst()).getShading()).getSpacing()
                + TableLayout.getBorderSize((FormulaNode) ((ParagraphNode) this.document.getFirst()).getFirst(), 1) / 2
                + ((TextBoxSettings) ((FormulaNode) ((FormulaNode) ((ParagraphNode) this.document.getFirst()).getLast()).getNextSibling())
                        .getShading()).getRightInset()
                + TableLayout.getBorderSize((FormulaNode) ((FormulaNode) ((ParagraphNode) this.document.getFirst()).getLast()).getNextSibling(),
                        2) / 2;
    }

    public final SortKey getCell(int rowIndex, int columnIndex) {
        return this.entries.get(rowIndex).getEntryAt(columnIndex);
    }

    public final int rowCount() {
        return this.entries.size();
    }

}
