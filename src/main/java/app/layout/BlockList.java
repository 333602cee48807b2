/*
 * Wraps a list of TypedEntry values; both add and addAll hand each entry to
 * ListUtils.addAndGetIndex and discard the index it returns.
 */
package app.layout;

import app.core.ListUtils;
import java.util.ArrayList;
import java.util.Iterator;

public final class BlockList implements Iterable<TypedEntry>
{
    public ArrayList<TypedEntry> items;
    
    public BlockList() {
        super();
        this.items = new ArrayList<TypedEntry>();
    }
    
    public final void addAll(final BlockList other) {
        for (final TypedEntry item : other) {
            ListUtils.addAndGetIndex(this.items, item);
        }
    }
    
    public final void add(final TypedEntry item) {
        ListUtils.addAndGetIndex(this.items, item);
    }
    
    @Override
    public final Iterator<TypedEntry> iterator() {
        // Iterates the live items list itself, so addAll over another BlockList walks that list's
        // entries in their stored order.
        return this.items.iterator();
    }
}
