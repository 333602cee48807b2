package app.core;

/**
 * An object-table entry that knows its own slot and builds a graphics element when selected,
 * such as a region.
 */
public interface IndexedItem extends GdiObject {
    int getIndex();

    void setIndex(int index);
}
