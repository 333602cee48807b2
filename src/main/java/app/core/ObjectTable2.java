package app.core;

import java.util.ArrayList;

/**
 * The object table of a metafile being played: pens, brushes, fonts, palettes and regions by
 * the slot their creating record names. Creating an object in a used slot replaces it; deleting
 * empties the slot. Slots past the end read as empty.
 */
public class ObjectTable2 {
    public final boolean emf;
    public final FilterStream fontSource;
    public final ArrayList<Object> slots = new ArrayList<>();

    /**
     * emf is true for an enhanced metafile, whose table grows as objects are created; a WMF table
     * is sized up front by allocate.
     */
    public ObjectTable2(boolean emf, FilterStream fontSource) {
        this.emf = emf;
        this.fontSource = fontSource;
    }

    /** An EMF table starts empty and grows as its records create objects. */
    public final void initDefaults() {
        slots.clear();
    }

    /** Sizes the table to count empty slots, as a WMF header declares. */
    public final void allocate(int count) {
        slots.clear();
        for (int i = 0; i < count; i++) {
            slots.add(null);
        }
    }

    public final void add(IndexHolder object) {
        put(object.getIndex(), object);
    }

    public final void add(IndexedItem object) {
        put(object.getIndex(), object);
    }

    public final void add(PenObject pen) {
        put(pen.handle, pen);
    }

    public final void add(EntryTable palette) {
        put(palette.getCount(), palette);
    }

    public final void put(int index, Object object) {
        if (index < 0) {
            return;
        }
        while (slots.size() <= index) {
            slots.add(null);
        }
        slots.set(index, object);
    }

    public final void delete(int index) {
        if (index >= 0 && index < slots.size()) {
            slots.set(index, null);
        }
    }

    /** The object in the slot, or null for an empty or unknown slot. */
    public final GdiObject getObject(int index) {
        if (index < 0 || index >= slots.size()) {
            return null;
        }
        return (GdiObject) slots.get(index);
    }
}
