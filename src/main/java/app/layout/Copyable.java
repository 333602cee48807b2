package app.layout;

/**
 * Keyed value store. getKeyAt takes a position from 0 to size() - 1, while the other methods
 * take a key. get gives the effective value, getDirect only this object's own value and
 * getProperty the value this object would have without its own.
 */
public interface Copyable {
    void clear();

    Object getProperty(int key);

    int getKeyAt(int index);

    Object getDirect(int key);

    Object get(int key);

    void setProperty(int key, Object value);

    void remove(int key);

    int size();
}
