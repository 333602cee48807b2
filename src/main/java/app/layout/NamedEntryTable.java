/*
 * Holds VersionedName entries in a StringKeyMap keyed by each entry's text, and find looks an
 * entry up by that text. toString joins every entry with "; " in the map's iteration order.
 */
package app.layout;

import app.core.Formatter;
import app.core.StringKeyMap;
import java.util.Iterator;

public final class NamedEntryTable
{
    public NamedEntryTable()
    {
        this.entries = new StringKeyMap<VersionedName>();
    }

    public final VersionedName find(final String s)
    {
        return this.entries.get(s);
    }

    public final void add(final VersionedName s)
    {
        this.entries.put(s.getText(), s);
    }

    @Override
    public final String toString()
    {
        final StringBuilder sb = new StringBuilder();
        final Iterator<VersionedName> iterator = this.entries.values().iterator();
        while (iterator.hasNext())
        {
            final VersionedName entry = iterator.next();
            // The separator goes in only before the second and later entries, so an empty table
            // gives an empty string.
            if (sb.length() > 0)
            {
                Formatter.appendNonNull(sb, "; ");
            }
            Formatter.appendObject(sb, entry);
        }
        return sb.toString();
    }

    public StringKeyMap<VersionedName> entries;
}
