/*
 * Node in a parent-linked chain of open math elements, each tied to the MathNode it builds and
 * carrying a position, an optional mark and a column counter. The find methods walk from the node
 * itself up through its parents to the nearest mtable, munder or mover. countTableColumn and
 * resetTableColumn keep the column count on the nearest mtable node and grow its owner style's
 * border list to match.
 */
package app.layout;

public final class ElementNode3 {
    public int tableColumn;
    public MathNode owner;
    public int position;
    public int mark;
    public String tagName;
    public ElementNode3 parent;
    public boolean closed;
    public ElementNode3(MathNode owner, String tagName, ElementNode3 parent) {
        this.owner = owner;
        this.tagName = tagName;
        this.parent = parent;
        // -1 in position and mark means not yet set; the mark methods test for it.
        position = -1;
        mark = -1;
    }

    public final void setPosition(int pos) {
        position = pos;
    }

    public final void markClosed() {
        closed = true;
    }

    public final boolean isClosed() {
        return closed;
    }

    /**
     * Example: at position 3, setMark gives mark 4; after setPosition(8) the distance is 4, so
     * this returns true, and at 7 it returns false.
     */
    public final boolean isEvenFromMark() {
        if (mark== -1) {
            return false;
        }
        return (position - mark) % 2 == 0;
    }

    public final int distanceFromMark() {
        return mark== -1 ? -1 : position - mark;
    }

    public final boolean hasMark() {
        return mark!= -1;
    }

    public final int getPosition() {
        return position;
    }

    public final String getTagName() {
        return tagName;
    }

    public final MathNode getOwner() {
        return owner;
    }

    public final ElementNode3 findTable() {
        ElementNode3 current = this;
        while (current != null && !"mtable".equals(current.tagName)) {
            current = current.parent;
        }
        return current;
    }

    public final ElementNode3 findUnder() {
        ElementNode3 current = this;
        while (current != null && !"munder".equals(current.tagName)) {
            current = current.parent;
        }
        return current;
    }

    public final ElementNode3 findOver() {
        ElementNode3 current = this;
        while (current != null && !"mover".equals(current.tagName)) {
            current = current.parent;
        }
        return current;
    }

    /**
     * Marks the slot after the current position, so the next position counts as distance 0.
     */
    public final void setMark() {
        mark= position + 1;
    }

    public final void countTableColumn() {
        ElementNode3 table = findTable();
        if (table != null) {
            // Example: with 2 entries in the border list, a third call makes tableColumn 3 and
            // adds one ModeHolder, giving 3 entries. The list grows by at most one per call.
            table.tableColumn++;
            // The cast expects the mtable node's owner style to be TableCellProps; any other style
            // type throws ClassCastException.
            TableCellProps mtd = (TableCellProps) table.owner.getStyle();
            // Grow the column list when this row has more cells than seen so far
            if (table.tableColumn > mtd.getBorderProps().size()) {
                mtd.getBorderProps().add(new ModeHolder());
            }
        }
    }

    /**
     * Restarts counting at 0 on the nearest mtable; the border list is not shrunk, so it keeps the
     * largest count reached.
     */
    public final void resetTableColumn() {
        ElementNode3 e = findTable();
        if (e != null) {
            e.tableColumn = 0;
        }
    }
}
