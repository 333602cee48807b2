package app.core;

/**
 * A metafile object held in the object table under its handle number, which getCount gives.
 */
public interface Countable extends GdiObject {
    int getCount();

    void setCount(int value);
}
