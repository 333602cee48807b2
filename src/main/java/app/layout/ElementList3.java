/*
 * Growable list of source nodes backed by a public ArrayList, giving indexed access, appending,
 * array copy, count and iteration.
 */
package app.layout;

import app.core.ListUtils;
import java.util.ArrayList;
import java.util.Iterator;

public final class ElementList3 implements Iterable<SourceNode> {

    public ArrayList<SourceNode> items = new ArrayList<>();

    public final SourceNode itemAt(int index) {
        return items.get(index);
    }

    public final int add(SourceNode item) {
        ListUtils.addAndGetIndex(
            items, item);
        // Returns the size minus one after the call; with two items before and one added, that is
        // 2.
        return items.size() - 1;
    }

    public final SourceNode[] toArray() {
        return items.toArray(new SourceNode[0]);
    }

    public final int getCount() {
        return items.size();
    }

    @Override
    public final Iterator<SourceNode> iterator() {
        return items.iterator();
    }
}
