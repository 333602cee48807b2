package app.layout;

/**
 * A label with an integer code.
 */
public final class TaggedValue
{
    public String label;
    /**
     * Stays 0 until setCode is called.
     */
    public int code;

    /**
     * Creates a new value with the specified label
     *
     * @param element
     *            Label
     */
    public TaggedValue(String element)
    {
        this.label = element;
    }

    public final String getLabel()
    {
        return label;
    }

    public final int getCode()
    {
        return code;
    }

    public final void setCode(int value)
    {
        code = value;
    }

}
