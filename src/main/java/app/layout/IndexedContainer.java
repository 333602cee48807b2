/*
 * A Decoration holding a count that getChildAt uses as a one-based index. A count of 3 returns
 * parent.getRule(2), and a count of 0 or a null parent returns null.
 */
package app.layout;

public class IndexedContainer extends Decoration
{
    public IndexedContainer()
    {
    }

    public final int getCount()
    {
        return count;
    }

    public final void setCount(int count)
    {
        this.count = count;
    }

    public final StyleProperties5 getChildAt(TableLookup parent)
    {
        if (count == 0 || parent == null)
            return null;

        return parent.getRule(count - 1);
    }

    public int count;
}
