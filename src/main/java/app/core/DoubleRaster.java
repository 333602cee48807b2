/*
 * Stores values as one double array per row, keeping ints as doubles and truncating on read;
 * height must be at least one because rows[0] is cached as firstRow.
 */
package app.core;

public final class DoubleRaster extends NumericArray
{
    public double[][] rows;
    public double[] firstRow;

    public DoubleRaster(int width, int height)
    {
        super(5, width, height);

        rows = new double[height][];

        for (int i = 0; i < height; i++)
        {
            rows[i] = new double[width];
        }

        firstRow = rows[0];
    }

    @Override
    public final void set(int x, int y, int value)
    {
        rows[x][y + values[x]] = value;
    }

    @Override
    public final int get(int index)
    {
        return (int)firstRow[index + offset];
    }

    @Override
    public final int readValue(int x, int y)
    {
        return (int)rows[x][y + values[x]];
    }
}
