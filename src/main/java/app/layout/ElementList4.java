/*
 * Keeps an ordered list of FloatBox entries, matched by the identity of their source object.
 * findByOwner first purges entries with an empty source, so addItem and removeThrough both prune
 * the list as a side effect. removeThrough pops entries from the end back to a given owner, and
 * indexOfContaining maps a layout node to the entry whose chain of parts holds it.
 */
package app.layout;

import app.core.ListUtils;
import java.util.ArrayList;
import java.util.Iterator;

public final class ElementList4 implements Iterable<FloatBox> {
    public ArrayList<FloatBox> items = new ArrayList<FloatBox>();

    /**
     * Removes only the first entry whose source is the same object as owner; unlike findByOwner it
     * purges nothing.
     */
    public final void removeItem(Object owner) {
        int found = -1;
        boolean matched = false;
        int i = 0;
        for (FloatBox item : items) {
            matched = (owner == item.getSource());
            if (matched) {
                found = i;
                break;
            }
            i++;
        }
        if (matched) {
            items.remove(found);
        }
    }

    public final FloatBox getItem(int i) {
        return items.get(i);
    }

    /**
     * Null nodes are ignored. If an entry with the same owner exists, the node is not added; its
     * cached rectangle is copied onto the existing entry, which keeps its place. A null owner
     * never matches, so such nodes are always appended.
     */
    public final void addItem(FloatBox node) throws Exception {
        if (node == null) {
            return;
        }
        Object owner = node.getSource();
        FloatBox existing = findByOwner(owner);
        if (existing == null) {
            ListUtils.addAndGetIndex(items, node);
            existing = node;
        }
        if (existing != node) {
            existing.setCachedRect(node.getCachedRect());
        }
    }

    /**
     * Each entry's part is refreshed and, for float type 25604, replaced by its parent container.
     * The walk back through getPrevPart stops at the previous entry's part, so each entry covers
     * the parts added since the one before. Returns the first matching index, or the count when no
     * entry holds node.
     */
    public final int indexOfContaining(LayoutNode7 node) throws Exception {
        Parent prevPart = null;
        int result;
        for (result = 0; result < items.size(); result++) {
            FloatBox item = items.get(result);
            Parent part = item.getNode();
            part.refresh();
            if (item.getFloatType() == 25604) {
                part = part.getParentContainer();
            }
            Parent cur = part;
            while (cur != null && cur != prevPart) {
                if (cur == node) {
                    return result;
                }
                cur = cur.getPrevPart();
            }
            prevPart = part;
        }
        return result;
    }

    /**
     * Returns false when owner is absent; only the purge has run by then. Otherwise entries are
     * removed from the end up to and including the owner's entry. Unflagged entries with a cached
     * rect first go to the selector and get action 3 on their node, and every removed entry is
     * reset.
     */
    public final boolean removeThrough(Object owner, FloatingSelector selector) throws Exception {
        boolean removed = findByOwner(owner) != null;
        if (!removed) {
            return false;
        }
        for (int i = items.size() - 1; i >= 0; i--) {
            FloatBox item = getItem(i);
            if (!item.isFlagged() && item.hasCachedRect()) {
                selector.applyToNode(item, true);
                item.getNode().applyAction(3);
            }
            item.reset();
            items.remove(i);
            if (item.getSource() == owner) {
                break;
            }
        }
        return true;
    }

    /**
     * Purges empty-source entries back to front so removals do not skip indices, then returns the
     * first entry whose source is identical to owner.
     */
    public final FloatBox findByOwner(Object owner) {
        if (owner == null) {
            return null;
        }
        for (int i = items.size() - 1; i >= 0; i--) {
            if (getItem(i).isEmptySource()) {
                items.remove(i);
            }
        }
        for (FloatBox item : items) {
            if (owner == item.getSource()) {
                return item;
            }
        }
        return null;
    }

    public final int getCount() {
        return items.size();
    }

    @Override
    public final Iterator<FloatBox> iterator() {
        return items.iterator();
    }
}
