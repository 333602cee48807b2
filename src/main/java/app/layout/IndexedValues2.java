package app.layout;

/**
 * Provides values by index.
 */
public interface IndexedValues2
{
    /**
     * Gets the value at the specified index.
     */
    Object get(int index);
}
