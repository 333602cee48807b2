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

    /**
     * Inserts the value after every entry that starts at or before position, and gives its index.
     */
    public final int insert(int position, T value) {
        int index = getValueCount();
        while (index > 0 && getPosition(index - 1) > position) {
            --index;
        }
        positions.add(position);
        for (int i = positions.size() - 1; i > index; --i) {
            positions.set(i, positions.get(i - 1));
        }
        positions.set(index, position);
        values.add(index, value);
        return index;
    }

    /**
     * Ends the table at end: the boundary after the last entry is set to end, or added when missing.
     */
    public final void normalize(int end) {
        if (getPositionCount() > getValueCount()) {
            setPosition(getPositionCount() - 1, end);
        } else {
            addPosition(end);
        }
    }
}
