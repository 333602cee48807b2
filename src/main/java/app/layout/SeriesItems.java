package app.layout;

/**
 * One table row laid out on the grid: a cell wrapper per grid column, with a cell spanning
 * several columns repeated in each of them.
 */
public final class SeriesItems {
    public StyleWrapper[] items;
    public ShapeNode6 source;

    public SeriesItems(int columnCount, ShapeNode6 source) {
        this.items = new StyleWrapper[columnCount];
        this.source = source;
    }

    public final StyleWrapper[] getItems() {
        return this.items;
    }

    /**
     * The table row this grid row was built from.
     */
    public final ShapeNode6 getSource() {
        return this.source;
    }
}
