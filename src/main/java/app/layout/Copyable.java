package app.layout;

/**
 * Keyed value store. getKeyAt takes a position from 0 to getCount() - 1, while the other methods
 * take a key.
 */
public interface Copyable {
    void clear();

    Object getInherited(int key);

    int getKeyAt(int index);

    Object getDirect(int key);

    Object get(int key);

    void set(int key, Object value);

    void remove(int key);

    int getCount();
}
