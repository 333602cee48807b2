/*
 * Measurable item that always reports itself invalid and whose computed size is the index given to
 * the constructor, not the size passed to the superclass.
 */
package app.layout;

public final class IndexedItem2 extends Measurable
{
    public IndexedItem2(final int size, final int index)
    {
        super(size);
        this.index = index;
    }

    @Override
    public final boolean isValid()
    {
        return false;
    }

    @Override
    public final int computeSize()
    {
        return this.index;
    }

    public int index;
}
