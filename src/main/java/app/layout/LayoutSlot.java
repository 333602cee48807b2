/*
 * Plain mutable holder for one slot's order, origin, extent and label.
 */
package app.layout;

public final class LayoutSlot {
    public int order;
    public int originX;
    public int originY;
    public int extentX;
    public int extentY;
    public String label;
}
