/*
 * Sorts a list of value sources by their nextInt values and breaks ties by each item's position
 * before the sort, so equal values keep their original order.
 */
package app.layout;

import app.core.IntCompare;
import app.core.ListUtils;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

public final class IndexedComparator<T extends ValueSource> implements Comparator {
    public ArrayList<ValueSource> list;

    public IndexedComparator(ArrayList<ValueSource> list) {
        this.list = list;
    }

    public static <T extends ValueSource> void sortByIndex(ArrayList<T> list) {
        // Snapshot of the order before sorting; indexOf on it uses equals, so items that are equal
        // to each other share the first matching position.
        ArrayList original = new ArrayList();
        Iterator<T> iterator = list.iterator();

        while(iterator.hasNext()) {
            T item = iterator.next();
            ListUtils.addAndGetIndex(original, item);
        }

        Collections.sort(list, new IndexedComparator(original));
    }

    public final int compareItems(T item, T other) {
        try {
            // nextInt is called again on each comparison, and the sort relies on it returning the
            // same value every time; checked exceptions are rethrown unchecked.
            int i = IntCompare.compare(item.nextInt(), other.nextInt());
            return i == 0 ? IntCompare.compare(this.list.indexOf(item), this.list.indexOf(other)) : i;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public final int compare(Object object, Object object1) {
        return this.compareItems((T)(ValueSource)object, (T)(ValueSource)object1);
    }
}
