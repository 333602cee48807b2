package app.layout;

import app.core.ArgChecks;

/**
 * Helper class that reads and writes text and binary data in the slot data.
 */
public final class PropertyAccessor2 implements TextPayload
{
    /**
     * Text and bytes live in two separate slots of the same store.
     */
    public SlotStore data;

    /**
     * Creates a new node on the passed-in slot data.
     *
     * @param data the data
     */
    public PropertyAccessor2(SlotStore data)
    {
        this.data = data;
    }

    /**
     * Returns the plain-text value of the node.
     *
     * @return the text
     */
    @Override
    public final String getText()
    {
        // The slot value is cast, so anything that is not a String throws ClassCastException.
        return (String) this.data.get( 4104);
    }

    /**
     * Returns the binary value of the node.
     *
     * @return the binary data
     */
    @Override
    public final byte[] getBytes()
    {
        return (byte[]) this.data.get( 4102);
    }

    /**
     * Modifies the binary data of the node; empty data removes it.
     *
     * @param bytes the data
     */
    @Override
    public final void setBytes(byte[] bytes)
    {
        // An empty array is never stored: null or empty input removes the slot.
        if ((bytes == null) || (bytes.length == 0))
        {
            this.data.remove( 4102);
        }
        else
        {
            this.data.set( 4102, bytes);
        }
    }

    /**
     * Modifies the text data of the node.
     *
     * @param value the new text
     */
    @Override
    public final void setText(String value)
    {
        // Text is treated differently from bytes: null is rejected, and an empty string is stored
        // as it is.
        ArgChecks.checkNotNull(value, "value");
        this.data.set( 4104, value);
    }
}
