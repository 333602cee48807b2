package app.core;

/**
 * Holds the array of faces a 3-D chart shape is drawn from.
 */
public interface Holder2 {
    ChartElement[] getItems();

    void setItems(ChartElement[] items);
}
