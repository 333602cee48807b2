package app.core;

public final class IntGrid extends NumericArray
{
	public int[][] buffers;
	public int[] values;

	/**
	 * values aliases buffers[0], so set on row 0 and get share storage. get applies offset and set
	 * applies the row offsets (the base class's values).
	 */
	public IntGrid(int width)
	{
		super(3, width);
		this.values = new int[width];
		this.buffers = new int[1][];
		this.buffers[0] = this.values;
	}

	@Override
	public final void set(int row, int col, int value)
	{
		this.buffers[row][col + super.values[row]] = value;
	}

	@Override
	public final int get(int index)
	{
		return this.values[index + this.offset];
	}

	@Override
	public final int readValue(int row, int col)
	{
		return this.buffers[row][col + super.values[row]];
	}

	public final int[] getValues()
	{
		return this.values;
	}

	/**
	 * Allocates rows separate arrays; values is row 0.
	 */
	public IntGrid(int width, int rows)
	{
		super(3, width, rows);
		this.buffers = new int[rows][];
		for (int i = 0; i < rows; ++i)
			this.buffers[i] = new int[width];
		this.values = this.buffers[0];
	}
}
