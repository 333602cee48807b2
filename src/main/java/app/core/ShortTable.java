/*
 * Table of 16-bit values stored as shorts but read back as unsigned ints, held either as one row
 * or as rows of equal width.
 */
package app.core;

public final class ShortTable extends NumericArray {
    public short[] flat;
    public short[][] items;

    public ShortTable(int length) {
        super(1, length);
        flat = new short[length];
        items = new short[1][];
        items[0] = flat;
    }

    public ShortTable(int width, int rows) {
        super(1, width, rows);
        items = new short[rows][];
        for (int i = 0; i < rows; ++i) items[i] = new short[width];
        // flat is the same array as row 0, so get(i) reads the first row.
        flat = items[0];
    }

    @Override
    public final void set(int row, int col, int v) {
        // Writes keep only the low 16 bits, so 70000 is stored as 4464, and 65535 is stored as
        // (short) -1 and reads back as 65535. values[row] shifts the column within each row.
        items[row][col + values[row]] = (short) (0xFFFF & v);
    }

    @Override
    public final int get(int i) {
        return 0xFFFF & flat[i + offset];
    }

    @Override
    public final int readValue(int row, int col) {
        return 0xFFFF & items[row][col + values[row]];
    }

    public final short[] getFlat() {
        return flat;
    }
}
