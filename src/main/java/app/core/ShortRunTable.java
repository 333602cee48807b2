package app.core;

/**
 * Class storing short runs
 */
public final class ShortRunTable extends NumericArray
    {
    /**
     * A rows × bits grid. values[row], from NumericArray, shifts the column offsets within each
     * row.
     */
    public short[][] grid;
    public short[] currentRow;

    /**
     * Creates two-dimensional array of runs lengths
     *
     */
    public ShortRunTable(int bits, int rows)
        {
        super(2, bits, rows);

        this.grid = new short[rows][];
        for (int i = 0; i < rows; i++)
            this.grid[i] = new short[bits];

        // Starts at row 0, so rows must be at least 1.
        this.currentRow = this.grid[0];
        }

    /**
     * Sets a  value
     *
     * @param count Number of elements
     */
    @Override
    public final void set(int row, int colOffs, int count)
        {
        // Truncated to 16 bits, so counts above 32767 wrap.
        this.grid[row][colOffs+this.values[row]] = (short)count;
        }

    /**
     * Gets a value of the current row at specific offset
     *
     * @param offset Offset to read
     */
    @Override
    public final int get(int offset)
        {
        // Offsets by the offset field rather than values[row].
        return this.currentRow[offset+this.offset];
        }

    /**
     * Gets a value of the given row at specific offset
     *
     * @param offset Row to read
     * @param offsetA Offset within the row
     */
    @Override
    public final int readValue(int offset, int offsetA)
        {
        return this.grid[offset][offsetA+this.values[offset]];
        }

    /**
     * Gets current row
     * @return Current row of values
     */
    public final short[] getCurrentRow()
        {
        return this.currentRow;
        }
    }
