/*
 * Ordered list of name triples that supports lookup by prefix, appending that returns the new
 * index, and a copy that copies each triple through its own copy method.
 */
package app.layout;

import app.core.ListUtils;
import app.core.ArgChecks;
import app.core.Text2;
import java.util.ArrayList;
import java.util.Iterator;

public final class PropertyList2 implements Iterable<NameTriple> {
    public ArrayList<NameTriple> items = new ArrayList<>();

    public final NameTriple get(int i) {
        return items.get(i);
    }

    public final NameTriple findByName(String value) {
        for (NameTriple item : items) {
            // The lookup compares only the prefix and returns the first matching item.
            if (Text2.equalsNullSafe(item.getPrefix(), value)) {
                return item;
            }
        }
        return null;
    }

    public final int add(NameTriple item) {
        ArgChecks.checkNotNull(item, "value");
        ListUtils.addAndGetIndex(items, item);
        // The returned index is the position of the appended item, for example 0 for the first
        // one.
        return items.size() - 1;
    }

    public final int getCount() {
        return items.size();
    }

    public final void clear() {
        items.clear();
    }

    public final PropertyList2 copy() {
        var result = new PropertyList2();
        for (NameTriple item : items) {
            // Each triple is copied, so changes to the copy's triples do not reach this list
            // through shared items.
            ListUtils.addAndGetIndex(result.items, item.copy());
        }
        return result;
    }

    @Override
    public final Iterator<NameTriple> iterator() {
        return items.iterator();
    }
}
