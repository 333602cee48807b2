package app.layout;

import app.core.ListUtils;
import app.core.Formatter;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Sequence of named text elements.
 */
public final class TextBuilder3 implements Iterable<NamedSettings> {
    /**
     * Ordered text elements. toText concatenates their names in list order.
     */
    public ArrayList<NamedSettings> items = new ArrayList<>();

    /**
     * Returns the concatenated names of all elements.
     *
     * @return Complete text as string
     */
    public final String toText() {
        StringBuilder result = new StringBuilder();
        for (NamedSettings elem : items) {
            Formatter.appendNonNull(result, elem.name);
        }
        return result.toString();
    }

    /**
     * Adds an element to the sequence list.
     *
     * @param value Element to add
     */
    public final void add(NamedSettings value) {
        ListUtils.addAndGetIndex(items, value);
    }

    /**
     * Returns first element in the sequence list.
     *
     * @return First element
     */
    public final NamedSettings first() {
        // Throws IndexOutOfBoundsException when the list is empty.
        return items.get(0);
    }

    /**
     * Returns the element added last; throws IndexOutOfBoundsException when the list is empty.
     */
    public final NamedSettings getLast() {
        return items.get(items.size() - 1);
    }

    /**
     * Creates a deep copy of the sequence list.
     *
     * @return Deep copy of this sequence
     */
    public final TextBuilder3 copy() {
        TextBuilder3 result = new TextBuilder3();
        for (NamedSettings elem : items) {
            NamedSettings t = new NamedSettings();
            t.name = elem.name;
            // Settings are deep-copied and names are shared. An element with null settings makes
            // this throw NullPointerException.
            t.settings = (TextProperties2) elem.settings.cloneDetached();
            result.add(t);
        }

        return result;
    }

    public final int getCount() {
        return items.size();
    }

    /**
     * Clears the sequence list.
     */
    public final void clear() {
        items.clear();
    }

    @Override
    public final Iterator<NamedSettings> iterator() {
        return items.iterator();
    }
}
