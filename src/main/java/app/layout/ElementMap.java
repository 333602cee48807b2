package app.layout;

/**
 * Maps an element identifier to a value.
 */
public interface ElementMap {

    /**
     * Stores the value for an element id.
     */
    void put(int id, Bounds6 shape);

    /**
     * Returns the value for an element id.
     */
    Bounds6 get(int id);
}
