/*
 * Append-only list of QualifiedName entries that adds through ListUtils and iterates directly over
 * the backing ArrayList.
 */
package app.layout;

import app.core.ListUtils;

import java.util.ArrayList;
import java.util.Iterator;

public final class ItemList4 implements Iterable<QualifiedName> {
    public ArrayList<QualifiedName> items = new ArrayList<>();

    public final void add(QualifiedName entry) {
        // The index returned by addAndGetIndex is discarded.
        ListUtils.addAndGetIndex(this.items, entry);
    }

    public final int getCount() {
        return this.items.size();
    }

    @Override
    public final Iterator<QualifiedName> iterator() {
        return this.items.iterator();
    }
}
