/*
 * Wraps an ArrayList of strings that rejects null on add. copy builds a new list by iterating this
 * one and re-adding each item, so the copy has its own backing list but holds the same String
 * objects.
 */
package app.layout;

import app.core.ListUtils;
import app.core.ArgChecks;
import java.util.ArrayList;
import java.util.Iterator;

public class StringList implements Iterable<String>
{
    public ArrayList<String> items;

    public StringList()
	{
		this.items = new ArrayList<String>();
	}

    public void add(String item)
    {
        // Null is rejected before anything is added, so the list never holds null.
        ArgChecks.checkNotNull(item, "value");
        ListUtils.addAndGetIndex(this.items, item);
    }

    @Override
    public Iterator<String> iterator()
    {
        return this.items.iterator();
    }

    public StringList copy()
    {
        StringList list = new StringList();
        for (String item : this)
        {
            list.add(item);
        }
        return list;
    }
}
