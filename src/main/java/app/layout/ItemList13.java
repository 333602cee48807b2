/*
 * An ordered, growable list of NamedValue2 items that can be iterated and rendered as a
 * comma-separated list of their names.
 */
package app.layout;

import app.core.ListUtils;
import app.core.Formatter;
import java.util.ArrayList;
import java.util.Iterator;

public final class ItemList13 implements Iterable<NamedValue2> {
    public ArrayList<NamedValue2> items = new ArrayList<>();

    public ItemList13() {
    }

    public ItemList13(NamedValue2 item) {
        this();
        ListUtils.addAndGetIndex(this.items, item);
    }

    public final void add(NamedValue2 item) {
        ListUtils.addAndGetIndex(this.items, item);
    }

    /**
     * Separators go only between items. Names a, b and c give "a, b, c", and an empty list gives
     * an empty string.
     */
    public final String joinItems() {
        StringBuilder builder = new StringBuilder();
        boolean first = true;
        for (NamedValue2 item : this.items) {
            if (!first) {
                Formatter.appendNonNull(builder, ", ");
            }
            first = false;
            Formatter.appendNonNull(builder, item.getName());
        }
        return builder.toString();
    }

    public final int getCount() {
        return this.items.size();
    }

    @Override // java.lang.Iterable
    public final Iterator<NamedValue2> iterator() {
        return this.items.iterator();
    }
}
