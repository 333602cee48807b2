/*
 * Keeps TextMetrics in insertion order, allowing duplicates, and returns the first whose font name
 * equals the given name, compared null-safely, or null when none match.
 */
package app.layout;

import app.core.ListUtils;
import app.core.Text2;
import java.util.ArrayList;

public final class NamedItemList
{
    public ArrayList<TextMetrics> items = new ArrayList<>();

    public final TextMetrics findItem(final String name)
    {
        for (var item : items)
        {
            if (Text2.equalsNullSafe(item.getFontName(), name))
                return item;
        }

        return null;
    }

    public final void addItem(final TextMetrics item)
       { ListUtils.addAndGetIndex(this.items, item); }
}
