package app.layout;

import app.core.IntList;

/**
 * The column grid worked out for a table: the column widths and how they were obtained. Kind 0
 * means no grid was worked out, 1 that working it out failed, 2 an autofit grid, 3 a grid fitted to
 * the contents, 4 a grid of tables merged into one and 5 a grid that still needs working out.
 */
public final class Selection {
    public int kind;
    public IntList data;

    public Selection() {
        this(new IntList());
    }

    public Selection(IntList data) {
        this.data = data;
    }

    /**
     * True for a grid laid out from the table's own contents, autofit or fitted.
     */
    public static boolean isCompound(Selection selection) {
        return selection != null && (selection.kind == 2 || selection.kind == 3);
    }

    /**
     * True for a grid fitted to the contents.
     */
    public static boolean isSpecialKind(Selection selection) {
        return selection != null && selection.kind == 3;
    }

    public final int getKind() {
        return this.kind;
    }

    public final void setKind(int kind) {
        this.kind = kind;
    }

    public final IntList getData() {
        return this.data;
    }
}
