/*
 * An ordered list of StyleEntry3 used as a stack at its end, with a front-to-back comparison of
 * two lists by entry id.
 */
package app.layout;

import app.core.ListUtils;
import java.util.ArrayList;

public final class NodeList3 {
    public ArrayList<StyleEntry3> items = new ArrayList<>();

    public final int size() {
        return items.size();
    }

    public final StyleEntry3 get(int i) {
        return items.get(i);
    }

    public final boolean contains(StyleEntry3 obj) {
        return items.contains(obj);
    }

    public final void addFirst(StyleEntry3 obj) {
        items.add(0, obj);
    }

    public final void remove(StyleEntry3 entry) {
        ListUtils.addAndGetIndex(items, entry);
    }

    /**
     * Counts leading positions whose ids match and stops at the first mismatch. When one list is a
     * prefix of the other, the shorter length is returned.
     */
    public final int commonPrefixLength(NodeList3 other) {
        int iMin = Math.min(items.size(), other.items.size());
        for (int i = 0; i < iMin; i++) {
            if (get(i).getId() != other.get(i).getId()) {
                return i;
            }
        }
        return iMin;
    }

    public final StyleEntry3 last() {
        if (this.items.size() > 0) {
            return this.items.get(this.items.size() - 1);
        }
        return null;
    }

    /**
     * The list must be non-empty: last() returns null in that case, but ArrayList.remove(-1)
     * throws.
     */
    public final StyleEntry3 pop() {
        StyleEntry3 last = last();
        this.items.remove(this.items.size() - 1);
        return last;
    }
}
