/*
 * Keeps a fixed array of slots, each lazily holding a list of Executable items; addIfAbsent fills
 * a slot, and invokeAll runs one slot's items in insertion order.
 */
package app.layout;

import java.util.ArrayList;

public final class ObjectSlots {
    public static int slotCount = 4;
    public Object[] slots = new Object[ObjectSlots.slotCount];

    public final ArrayList<Executable> getList(int index) {
        return (ArrayList) this.slots[index];
    }

    public final void invokeAll(int index) throws Exception {
        ArrayList<Executable> list = getList(index);
        if (list == null) {
            return;
        }
        for (Executable item : list) {
            item.execute();
        }
    }

    public final boolean addIfAbsent(int index, Executable item) {
        ArrayList<Executable> list = getList(index);
        if (list == null) {
            list = new ArrayList<>();
            this.slots[index] = list;
        } else {
            for (Executable existing : list) {
                // An item is a duplicate when its result() is == to an existing item's, so each
                // list keeps one item per result.
                if (item.result() == existing.result()) {
                    return false;
                }
            }
        }
        list.add(item);
        return true;
    }
}
