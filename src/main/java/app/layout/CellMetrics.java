/*
 * Plain holder for a cell's row and column spans and its edge offsets.
 */
package app.layout;

public final class CellMetrics {

    public short rowSpan;
    public short colSpan;

    public int top;
    public int left;
    public int right;
}
