/*
 * Keeps holders in insertion order and searches them for an item by name.
 */
package app.layout;

import app.core.ListUtils;
import java.util.ArrayList;

public final class  ListRegistry
{
    public ArrayList<Holder> items =  new ArrayList<Holder>();


    public final  TextMetrics findByName(String name)
    {
        // Returns the match from the earliest-added holder, so later holders with the same name
        // are not reached. Returns null when nothing matches or the list is empty.
        for (int i = 0; i < items.size(); i++)
        {
             TextMetrics style = items.get(i).getInner().findItem(name);
            if (style != null)
            {
                return style;
            }
        }
        return null;
    }

    public final void add(Holder item)
    {
        ListUtils.addAndGetIndex(items, item);
    }
}
