/*
 * Holds list-level properties in an ordered ArrayList sized by listSize: type 0 gets one level,
 * types 1 and 2 get nine, and any other type throws. The constructor and resize both go through
 * listSize. Each item they append gets the level equal to its index. copy is shallow and shares
 * the list, while copyMapped gives the copy its own list of items made by cloneFor.
 */
package app.layout;

import app.core.ListUtils;
import java.util.ArrayList;
import java.util.Iterator;

public class ItemList implements Cloneable, Iterable<ParagraphProperties6> {
    public ArrayList<ParagraphProperties6> items;

    public static int listSize(int listType) {
        switch(listType){
            case 0:
                return 1;
            case 1:
            case 2:
                return 9;
            default:
                throw new IllegalStateException("Unknown list type.");
        }

    }

    public ItemList() {
        this.items = new ArrayList<>();
    }

    public ItemList(Document3 document, int listType) {
        int size = listSize(listType);
        this.items = new ArrayList<>(size);

        for(int level = 0; level < size; ++level) {
            ListUtils.addAndGetIndex(this.items, new ParagraphProperties6(document, level));
        }

    }

    public ParagraphProperties6 get(int index) {
        return this.items.get(index);
    }

    public Object copy() {
        try {
            // Object.clone cannot throw here because the class implements Cloneable, and the
            // result still points at this.items.
            return this.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Caps the index at the last position, so with nine items 12 becomes 8. Negative indexes pass
     * through unchanged, and an empty list yields -1, so getClamped then throws.
     */
    public final int clampIndex(int index) {
        return Math.min(index, this.getCount() - 1);
    }

    public final void clear() {
        this.items.clear();
    }

    public final ParagraphProperties6 getClamped(int index) {
        return this.get(this.clampIndex(index));
    }

    public final ItemList copyMapped(Document3 document) {
        ItemList result = (ItemList)this.copy();
        result.items = new ArrayList<>(this.items.size());
        Iterator<ParagraphProperties6> iterator = this.items.iterator();

        while(iterator.hasNext()) {
            ParagraphProperties6 item = iterator.next();
            ListUtils.addAndGetIndex(result.items, item.cloneFor(document));
        }

        return result;
    }

    public final void add(ParagraphProperties6 item) {
        ListUtils.addAndGetIndex(this.items, item);
    }

    public int getCount() {
        return this.items.size();
    }

    public final void resize(int listType, Document3 document) {
        int size = listSize(listType);

        while (this.items.size() > size) {
            this.items.remove(this.items.size() - 1);
        }

        while (this.items.size() < size) {
            this.add(new ParagraphProperties6(document, this.items.size()));
        }

    }

    @Override
    public Iterator<ParagraphProperties6> iterator() {
        return this.items.iterator();
    }
}
