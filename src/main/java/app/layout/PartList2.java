/*
 * An append-only list of CloneableRecord values that rejects null and reports the position of each
 * value added.
 */
package app.layout;

import app.core.ListUtils;
import app.core.ArgChecks;
import java.util.ArrayList;
import java.util.Iterator;

public class PartList2 implements Iterable<CloneableRecord> {
    public ArrayList<CloneableRecord> items;

    public PartList2() {
        this.items = new ArrayList<>();
    }

    public int add(CloneableRecord value) {
        ArgChecks.checkNotNull(value, "value");
        ListUtils.addAndGetIndex(this.items, value);
        // The new element is last, so its index is size minus one; the first add returns 0.
        return this.items.size() - 1;
    }

    public int getCount() {
        return this.items.size();
    }

    @Override
    public Iterator<CloneableRecord> iterator() {
        return this.items.iterator();
    }
}
