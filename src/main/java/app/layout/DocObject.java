package app.layout;

import app.core.IntList;

/**
 * A block layout node (node type 4): a table-like block in a story, whose children are its row
 * nodes (ParagraphNode, type 8). Its shading is the table's RenderStyle, which the first row's
 * break element carries (SpanBuilder.buildTextSpan): preferred width, indent, floating position
 * and the document grid (the dash array, column boundaries times 50).
 * <p>
 * Rows are walked from getFirst() through getPrevSibling(), the order NodeList4 keeps and the
 * row and cell code walks (FormulaNode, ColumnLayout2, LayoutBox5), and each row ends with an
 * end-of-row cell (the cell with no previous sibling).
 */
public final class DocObject extends NodeList4 {

    /**
     * The table's resolved layout: the column widths an auto-fit pass distributed and the mode
     * it set. Mode 0 means unresolved; PageBreakHandler sets 5 for a table that may split and 3
     * for one that may not.
     */
    public static final class LayoutState {
        public DocObject table;
        public IntList widths;
        public int mode;

        public LayoutState(DocObject table) {
            this.table = table;
        }

        public final void setWidths(IntList value) {
            this.widths = value;
        }

        public final IntList getWidths() {
            return this.widths;
        }

        public final void setMode(int value) {
            this.mode = value;
        }

        public final int getMode() {
            return this.mode;
        }

        /**
         * The columns the cells are laid on: the resolved widths, else the document grid, else
         * (a grid-less table) as many empty columns as the widest row spans.
         */
        public final IntList getGrid() throws Exception {
            if (this.widths != null) {
                return this.widths;
            }
            IntList grid = new IntList();
            int[] documentGrid = this.table.getProperties().getDashArray();
            if (documentGrid != null && documentGrid.length > 0) {
                grid.addAll(documentGrid);
                return grid;
            }
            int count = 0;
            for (LayoutNode4 row = this.table.getFirst(); row != null; row = row.getPrevSibling()) {
                int span = 0;
                for (LayoutNode4 cell = ((ParagraphNode) row).getFirst(); cell != null && !cell.isFirstChild(); cell = cell.getPrevSibling()) {
                    span += ((TextBoxSettings) cell.getShading()).getWidth();
                }
                count = Math.max(count, span);
            }
            for (int i = 0; i < count; i++) {
                grid.add(0);
            }
            return grid;
        }

        public final void clear() {
            this.widths = null;
            this.mode = 0;
        }
    }

    public LayoutState layoutState = new LayoutState(this);
    public boolean fixed;
    public LabelPosition documentBox;

    /** The x the rows of the table start at, moved by floats the first rows meet. */
    public int resolvedX;
    /** The start of the line range computeOffsets was last given. */
    public int originX;
    public int leftPosition;
    public int centerPosition;
    public int rightPosition;

    public final RenderStyle getProperties() {
        return (RenderStyle) getShading();
    }

    /** The floating position of the table (tblpPr); a kind other than none makes it float. */
    public final TextStyle3 getStyle() {
        return getProperties().getDecoration();
    }

    /** Right-to-left table (visual bidi, property 4380): the cell sides swap. */
    public final boolean isHiddenByProperties() {
        return getProperties().isItalic();
    }

    /** The table stands outside the body and outside a text box (LayoutConverter's flag). */
    public final boolean isNested() {
        return getProperties().isEnabled();
    }

    /** The table stands in a cell of an outer table. */
    public final boolean isParentRow() {
        return getParentNode() != null && getParentNode().getNodeType() == 16;
    }

    /** The cell holding the table, or null for a table outside any table. */
    public final FormulaNode getParentBlock() {
        return isParentRow() ? (FormulaNode) getParentNode() : null;
    }

    /** The topmost node above the table, or the table itself when it has no parent. */
    public final LayoutNode4 getRootNode() {
        LayoutNode4 node = this;
        while (node.getParentNode() != null) {
            node = node.getParentNode();
        }
        return node;
    }

    public final boolean isFixed() {
        return this.fixed;
    }

    public final void setFixed(boolean value) {
        this.fixed = value;
    }

    /** The last part of this block's last line, where its content ends. */
    public final LayoutBox5 getLastLeaf() {
        return ((ParagraphNode) getLast()).getLastNode();
    }

    public final LabelPosition getDocumentBox() {
        return this.documentBox;
    }

    public final void setDocumentBox(LabelPosition value) {
        this.documentBox = value;
    }

    /**
     * The table holds no parts of its own: a row part its row hands up (part type 8) goes to the
     * container the table's own parent chooses, a cell's flow block for a nested table or the
     * story's container otherwise.
     */
    @Override
    public final LayoutNode9 resolveContainer(Parent part) throws Exception {
        return getParentNode().resolveContainer(part);
    }

    // ---- column grid and auto-fit state ----

    public final LayoutState getBreakState() {
        return this.layoutState;
    }

    /** True once an auto-fit pass has resolved the table's layout. */
    public final boolean hasBreakState() {
        return this.layoutState.getMode() != 0;
    }

    /**
     * True when the columns are the auto-fit grid, whose columns are the cells' own spans
     * (TextBoxSettings width); otherwise they are the document grid and a cell covers its margin
     * count of them.
     */
    public final boolean breaksPage() {
        return this.layoutState.getWidths() != null;
    }

    /** The column widths: the resolved auto-fit widths, else the document grid. */
    public final int[] computeColumnWidths() throws Exception {
        if (this.layoutState.getWidths() != null) {
            return this.layoutState.getWidths().toArray();
        }
        int[] grid = getProperties().getDashArray();
        return grid != null ? grid : new int[0];
    }

    /** A cell's metrics changed, so the widths resolved from them no longer hold. */
    public final void notifyChanged(FormulaNode cell) {
        resetLayout();
    }

    /** Drops the resolved layout and marks the table and its ancestors for layout. */
    public final void resetLayout() {
        this.layoutState.clear();
        markAncestorsDirty();
    }

    public final void markAncestorsDirty() {
        for (LayoutNode4 node = this; node != null; node = node.getParentNode()) {
            node.setDirty(true);
        }
    }

    /** Token type 1 (sent when a cell's content range grew) drops the resolved layout. */
    @Override
    public final void handleToken(NodeToken token) throws Exception {
        if (token.getType() == 1) {
            resetLayout();
            return;
        }
        super.handleToken(token);
    }

    // ---- widths the table asks of a cell that holds it ----

    public final int getMinWidth() throws Exception {
        return widestRow(0);
    }

    public final int getPreferredWidth() throws Exception {
        return widestRow(1);
    }

    public final int getMaxWidth() throws Exception {
        return widestRow(2);
    }

    /**
     * The widest row by the sum of its cells' metrics: 0 the minimum, 1 the preferred (spacing)
     * and 2 the maximum (trailing) width, as FormulaNode.getMetrics pairs them. Rows and cells run
     * from first to last through getPrevSibling (NodeList4); the row's end cell, the one with no
     * previous sibling, is left out as ColumnLayout2 leaves it out.
     */
    private int widestRow(int which) throws Exception {
        int widest = 0;
        for (LayoutNode4 row = getFirst(); row != null; row = row.getPrevSibling()) {
            int sum = 0;
            for (LayoutNode4 cell = ((ParagraphNode) row).getFirst(); cell != null && !cell.isFirstChild(); cell = cell.getPrevSibling()) {
                Spacing metrics = ((FormulaNode) cell).getMetrics();
                sum += which == 0 ? metrics.getMinimum() : which == 1 ? metrics.getSpacing() : metrics.getTrailing();
            }
            widest = Math.max(widest, sum);
        }
        return widest;
    }

    // ---- horizontal placement ----

    /**
     * Places the table in the line range [start, end] (the container, or the gap between floats).
     * The alignment positions are offsets from the origin: left keeps the first row's indent less
     * its first cell's spacing, centre and right share the room the columns leave. The origin and
     * the resolved x start at start.
     */
    public final void computeOffsets(int start, int end) throws Exception {
        ParagraphNode firstRow = (ParagraphNode) getFirst();
        int width = LayoutMath.sumWidths(this);
        this.leftPosition = firstRow.getParagraphProperties().getLineHeight() - TableLayout.computeSpacing((FormulaNode) firstRow.getFirst());
        this.centerPosition = (end - start - width) / 2;
        this.rightPosition = end - start - width;
        this.originX = start;
        this.resolvedX = start;
    }

    public final int getLeftPosition() {
        return this.leftPosition;
    }

    public final int getCenterPosition() {
        return this.centerPosition;
    }

    public final int getRightPosition() {
        return this.rightPosition;
    }

    public final int getOriginX() {
        return this.originX;
    }

    public final int getResolvedX() {
        return this.resolvedX;
    }

    public final void setResolvedX(int value) {
        this.resolvedX = value;
    }

    /** Left-to-right rows start at the resolved x, which floats met by earlier rows move. */
    public final int getLtrOrigin() {
        return this.resolvedX;
    }

    /** Right-to-left rows keep the start of the range the table was placed in. */
    public final int getRtlOrigin() {
        return this.originX;
    }

    /**
     * The document's layout options (its DrawingState), as LayoutBox5.getSettings gives them to
     * the table's rows: border collapse and column alignment.
     */
    public final DrawingState getSettings() {
        return getDocument().getDrawingState();
    }

    /** The auto-fit pass left the table free to split across pages (break mode 5). */
    public final boolean tryApplyPageBreak() {
        return this.layoutState.getMode() == 5;
    }

    /** The name of the document's default table style, which TreeEditor gives the table with its shading. */
    public String styleName;

    public final void setStyleName(String value) {
        this.styleName = value;
    }

    // ---- leading hidden rows ----

    /** The table starts with hidden rows, whose height its last visible row takes up. */
    public final boolean isLayoutDeferred() {
        ParagraphNode first = (ParagraphNode) getFirst();
        return first != null && first.getParagraphProperties().isHidden();
    }

    /** Inner height of the last of the leading hidden rows, or 0 when the first row shows. */
    public final int getContentHeight() {
        ParagraphNode last = null;
        for (ParagraphNode row = (ParagraphNode) getFirst(); row != null && row.getParagraphProperties().isHidden(); row = (ParagraphNode) row.getPrevSibling()) {
            last = row;
        }
        return last == null ? 0 : last.getFirstNode().getInnerHeight();
    }

    @Override
    public final int getNodeType() {
        return 4;
    }
}
