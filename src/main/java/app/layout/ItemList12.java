/*
 * Keeps smart tag attributes in one list in the order they were added, so indexed reads and
 * iteration both see document order.
 */
package app.layout;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The attributes of a smart tag (w:smartTagPr), in document order.
 */
public final class ItemList12 implements Iterable<XmlAttribute2> {
    public ArrayList<XmlAttribute2> items = new ArrayList<XmlAttribute2>();

    public final void add(XmlAttribute2 attribute) {
        this.items.add(attribute);
    }

    public final XmlAttribute2 get(int index) {
        // An index outside 0 to getCount() - 1 throws IndexOutOfBoundsException.
        return this.items.get(index);
    }

    public final int getCount() {
        return this.items.size();
    }

    public final void clear() {
        this.items.clear();
    }

    @Override
    public final Iterator<XmlAttribute2> iterator() {
        // Adding during iteration makes this iterator throw ConcurrentModificationException.
        return this.items.iterator();
    }
}
