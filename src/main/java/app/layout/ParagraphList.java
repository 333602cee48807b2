/*
 * Wraps an ArrayList of DocumentElement with add, indexed get, size and clear. add appends through
 * ListUtils and ignores any value it returns.
 */
package app.layout;

import app.core.ListUtils;
import java.util.ArrayList;

public final class ParagraphList
{
    public ArrayList<DocumentElement> items;

    public ParagraphList()
    {
        this.items = new ArrayList<DocumentElement>();
    }

    public final void clear()
    {
        this.items.clear();
    }

    public final DocumentElement get(int index)
    {
        // index must be between 0 and size()-1, or ArrayList throws IndexOutOfBoundsException.
        return this.items.get(index);
    }

    public final int size()
    {
        return this.items.size();
    }

    public final void add(DocumentElement ps)
    {
        ListUtils.addAndGetIndex(this.items, ps);
    }
}
