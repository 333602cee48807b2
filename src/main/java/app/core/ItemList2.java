/*
 * Wraps an ArrayList of ListEntry values. countMatching and hasMatching scan it in index order by
 * isMatching, and hasMatching stops at the first match; on an empty list they give 0 and false.
 */
package app.core;

import java.util.ArrayList;

public final class ItemList2 {
    public ArrayList<ListEntry> items = new ArrayList<ListEntry>();

    public final int size() {
        return items.size();
    }

    public final int countMatching() {
        int count = 0;

        int i = 0;
        while (i < items.size()) {

            if (getItem(i).isMatching()) {
                ++count;
            }

            ++i;
        }

        return count;
    }

    public final boolean hasMatching() {
        int i = 0;
        while (i < items.size()) {

            if (getItem(i).isMatching()) {
                return true;
            }

            ++i;
        }

        return false;
    }

    public final ListEntry getItem(int index) {
        return items.get(index);
    }

    public final void addItem(ListEntry item) {
        ListUtils.addAndGetIndex(items, item);
    }
}
