package app.layout;

/**
 * One slot of the cell grid built for an imported HTML table. A slot either holds a cell of its
 * own (owner is the td/th element) or is covered by a neighbouring cell that spans over it.
 * column marks horizontal merging and row vertical merging: 0 none, 1 the first slot of a merged
 * range, 2 a slot covered by it. before links a covered slot to the cell spanning it from the
 * left, after to the cell spanning it from above.
 */
public final class TableNode {
    public SourceNode owner;
    public BorderSet borders;
    public ContentNode4 shading;
    public TableNode before;
    public TableNode after;
    /** The number of grid columns the cell covers (colspan). */
    public int span = 1;
    /** The number of grid rows the cell covers (rowspan). */
    public int height = 1;
    public int column;
    public int row;

    public TableNode(SourceNode owner, BorderSet borders) {
        this.owner = owner;
        this.borders = borders;
    }

    /**
     * A slot with no element of its own, such as one covered by a spanning cell.
     */
    public TableNode(BorderSet borders) {
        this(null, borders);
    }

    public final SourceNode getOwner() {
        return this.owner;
    }

    public final BorderSet getBorders() {
        return this.borders;
    }

    public final ContentNode4 getShading() {
        return this.shading;
    }

    public final void setShading(ContentNode4 value) {
        this.shading = value;
    }

    public final int getSpan() {
        return this.span;
    }

    public final void setSpan(int value) {
        this.span = value;
    }

    public final int getHeight() {
        return this.height;
    }

    public final void setHeight(int value) {
        this.height = value;
    }

    public final int getColumn() {
        return this.column;
    }

    public final void setColumn(int value) {
        this.column = value;
    }

    public final int getRow() {
        return this.row;
    }

    public final void setRow(int value) {
        this.row = value;
    }

    public final TableNode getBefore() {
        return this.before;
    }

    public final void setBefore(TableNode value) {
        this.before = value;
    }

    public final TableNode getAfter() {
        return this.after;
    }

    public final void setAfter(TableNode value) {
        this.after = value;
    }
}
