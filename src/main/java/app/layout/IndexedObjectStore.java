/*
 * Index-based get, set, peek, removal and clearing of stored objects.
 */
package app.layout;

public interface IndexedObjectStore {
    Object getElement(int i);

    void setElement(int i, Object value);

    Object peek(int i);

    void removeAt2(int i);

    void clear2();
}
