package app.layout;

/**
 * The table state of a binary (DOC) paragraph, as its paragraph sprms give it: the nesting depth
 * (sprmPItap), whether it ends a row of the outer table (inline, sprmPFTtp), whether it ends a
 * cell of a nested table (pending, sprmPFInnerTableCell) and whether it ends a row of a nested
 * table (block, sprmPFInnerTtp). A depth of 0 means the paragraph is not in a table.
 */
public final class LayoutFlags {
    public int depth;
    public boolean inline;
    public boolean pending;
    public boolean block;

    /**
     * Whether the paragraph ends a table row, at the outer level or in a nested table.
     */
    public final boolean isInlineOrBlock() {
        return this.inline || this.block;
    }
}
