package app.core;

/**
 * An object-table entry that knows its own slot, such as a brush or font style.
 */
public interface IndexHolder extends GdiObject {
    int getIndex();

    void setIndex(int index);
}
