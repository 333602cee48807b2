/*
 * Holds a name, a nullable Long count and a list of KeyedLong entries; getEntries returns the list
 * field itself, so callers edit it directly.
 */
package app.layout;

import java.util.ArrayList;
import java.util.List;

public final class ListNumbering
{
    public Long count;
    public String name;
    public List<KeyedLong> entries = new ArrayList<KeyedLong>();

    public final void setName(String value)
    {
        name = value;
    }

    public final void setCount(Long value)
    {
        count = value;
    }

    public final List<KeyedLong> getEntries()
    {
        return entries;
    }
}
