/*
 * An ordered list of DataPart items with an optional byte array. copy builds a new list holding a
 * copy of each part and of the bytes, and findById returns the first part whose id matches the
 * given string.
 */
package app.layout;

import app.core.ListUtils;
import app.core.Text2;
import java.util.ArrayList;
import java.util.Iterator;

public class ItemList11 implements Iterable<DataPart> {
    public ArrayList<DataPart> items = new ArrayList<>();
    public byte[] data;

    public void add(DataPart part) {
        ListUtils.addAndGetIndex(this.items, part);
    }

    public ItemList11 copy() {
        ItemList11 result = new ItemList11();
        Iterator<DataPart> iterator = this.iterator();

        while(iterator.hasNext()) {
            DataPart part = iterator.next();
            result.add(part.copy());
        }

        if (this.data != null) {
            // A null array stays null in the copy; otherwise the bytes go into a new array of the
            // same length.
            result.setData(new byte[this.data.length]);
            System.arraycopy(this.data, 0, result.getData(), 0, this.data.length);
        }

        return result;
    }

    public DataPart get(int i) {
        return this.items.get(i);
    }

    public DataPart findById(String s) {
        Iterator<DataPart> iterator = this.items.iterator();

        DataPart part;
        // The loop returns null when no part matches, including on an empty list.
        do {
            if (!iterator.hasNext()) {
                return null;
            }

            part = iterator.next();
        } while(!Text2.equalsNullSafe(part.getId(), s));

        return part;
    }

    public void removeAt(int i) {
        // Shifts later items down one place; an index outside the list throws.
        this.items.remove(i);
    }

    public final void setData(byte[] data) {
        this.data = data;
    }

    public final byte[] getData() {
        return this.data;
    }

    public int getCount() {
        return this.items.size();
    }

    @Override
    public Iterator<DataPart> iterator() {
        return this.items.iterator();
    }
}
