package app.layout;

/**
 * Helper interface for slot stores to access objects separately
 */
public interface IndexedAccessor
{
    /**
     * Reads an object for the given slot index.
     *
     * @param slot the object's slot
     * @return the value
     */
    public Object readObject(int slot);

    /**
     * Reads the value registered for the given slot index.
     *
     * @param slot the slot
     * @return the value
     */
    public Object readSlot(int slot);

    /**
     * Reads a value registered for the given slot index.
     *
     * @param slot the slot
     * @return the value
     */
    public Object readValue(int slot);

    /**
     * Writes the given value for the slot.
     *
     * @param slot  the slot
     * @param value the value
     */
    public void writeValue(int slot, Object value);
}
