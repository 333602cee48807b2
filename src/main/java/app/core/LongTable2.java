/*
 * Treats a LongTable as rows of four long columns, read and written as left, top, right and
 * bottom. It can convert those rows into a Vertex3Buffer that takes over the same storage list.
 */
package app.core;

public final class LongTable2 extends LongTable {

    public final long getLeft(int row) {
        return this.get(row, 0);
    }

    public final long getTop(int row) {
        return this.get(row, 1);
    }

    public final long getRight(int row) {
        return this.get(row, 2);
    }

    public final long getBottom(int row) {
        return this.get(row, 3);
    }

    public final void setLeft(int row, long value) {
        this.set(row, 0, value);
    }

    public final void setTop(int row, long value) {
        this.set(row, 1, value);
    }

    public final void setRight(int row, long value) {
        this.set(row, 2, value);
    }

    public final void setBottom(int row, long value) {
        this.set(row, 3, value);
    }

    public final void setAll(long a, long b, long c, long d) {
        // An empty table gets its first row appended; otherwise row 0 is overwritten and any later
        // rows are kept.
        if (this.rows() == 0) {
            this.appendAll(a, b, c, d);
            return;
        }
        this.set(0, 0, a);
        this.set(0, 1, b);
        this.set(0, 2, c);
        this.set(0, 3, d);
    }

    public final void appendAll(long a, long b, long c, long d) {
        this.append(a);
        this.append(b);
        this.append(c);
        this.append(d);
    }

    public final Vertex3Buffer copyToTable() {
        Vertex3Buffer table = new Vertex3Buffer();
        LongList3 list = LongTable.getTable(table);
        LongList3 self = LongTable.getTable(this);
        // The new buffer now shares this table's list, so the loop reads each row through this
        // table and writes the converted values through the buffer into that same list.
        LongTable.setTable(table, self);
        for (int x = 0; x < this.rows(); x++) {
            table.setComponent0(x, this.get(x, 0));
            // Each row (left, top, right, bottom) becomes three components: left, the midpoint of
            // top and right, and bottom.
            table.setComponent1(x, PointMath.midpoint(this.get(x, 1), this.get(x, 2)));
            table.setComponent2(x, this.get(x, 3));
        }
        // Entries beyond rows times the buffer's stride are left over from the four-column layout
        // and are removed. This table then receives the list the buffer was created with.
        int i = this.rows() * LongTable.getStride(table);
        self.removeRange(i, self.getSize() - i);
        LongTable.setTable(this, list);
        return table;
    }

    public LongTable2(int n) {
        super(n, (byte) 0);
    }
}
