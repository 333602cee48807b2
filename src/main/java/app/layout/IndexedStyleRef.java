/*
 * Pairs an int index with a ParaContext style. copy gives the clone its own copy of the style,
 * while cloneObject shares the same style reference.
 */
package app.layout;

public final class IndexedStyleRef implements Cloneable
{
    public int index;
    public ParaContext style;

    public IndexedStyleRef(int index, ParaContext style)
    {
        this.index = index;
        this.style = style;
    }

    /**
     * A shallow field copy via Object.clone. The class is Cloneable, so the catch only turns the
     * checked exception into an unchecked one.
     */
    public final Object cloneObject()
    {
        Object clone = null;

        try
        {
            clone = this.clone();
        }
        catch (CloneNotSupportedException x)
        {
            throw new IllegalStateException(x);
        }

        return clone;
    }

    public final IndexedStyleRef copy()
    {
        IndexedStyleRef leaf = (IndexedStyleRef) this.cloneObject();

        // A null style stays null in the copy.
        if (this.style != null)
            leaf.style = this.style.copy();

        return leaf;
    }

    public final ParaContext getStyle() { return this.style; }

    public final int getIndex() { return this.index; }
}
