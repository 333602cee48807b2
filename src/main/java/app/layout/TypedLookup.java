package app.layout;

/**
 * Values are cast unchecked to T. A wrong type fails with ClassCastException where the caller uses
 * the result.
 */
public class TypedLookup<T> extends PlcfData
{
    public TypedLookup()
    {
        this(0);
    }

    public TypedLookup(int version)
    {
        super(version);
    }

    @SuppressWarnings("unchecked")
    public final T getEntryAs(int index)
    {
        return (T)super.getValue(index);
    }

    @SuppressWarnings("unchecked")
    @Override
    public final T getValue(int dex)
    {
        return (T)super.getValue(dex);
    }
}
