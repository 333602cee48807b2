/*
 * Keeps numbered property slots in a PropertySource. Each new bag adds a StoreHolder wrapping
 * DEFAULT to its store. A holder's next() clones the holder and duplicates the bag it wraps, and
 * getItems exposes that bag's store. DEFAULT itself is built while the static field is still null,
 * so its own holder wraps null, which is why StoreHolder checks owner for null.
 */
package app.layout;

import app.core.StringKeyMap;

/**
 * Holds a PropertySource store. copy() is a shallow clone that shares the store, while duplicate()
 * gives the clone its own store and deep-copies slots 2 and 3.
 */
public final class PropertyBag2 implements Cloneable {
    public PropertySource store;

    public PropertyBag2() {
        store = new AttributeMap();
        addListener(DEFAULT);
    }

    public static PropertySource storeOf(PropertyBag2 bag) { return bag.store; }

    public final int count() { return store.getCount(); }

    public final Object copy() {
        try {
            return clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    public final void put(int i, Object o) { store.setAt(i, o); }

    public final Object get(int i) { return store.get(i); }

    public final Object lookup(int i) { return store.getAt(i); }

    public final void addListener(PropertyBag2 bag) {
        store.add(new StoreHolder(bag));
    }

    public final PropertyBag2 duplicate() {
        PropertyBag2 result = (PropertyBag2)copy();
        // Must come before the puts below; otherwise they would write into the store still shared
        // with this bag after copy().
        result.store = store.getNext();
        // Slots 2 and 3 are read from this bag; a null slot is left as it is in the new store.
        ParaContext context = (ParaContext) get(2);
        if (context != null) {
            result.put(2, context.copy());
        }
        StringKeyMap map = (StringKeyMap) get(3);
        if (map != null) {
            result.put(3, ExtendableElement.copyMap(map));
        }
        return result;
    }

    public static final class StoreHolder implements ChainedItem, Cloneable {
        public PropertyBag2 owner;

        public StoreHolder(PropertyBag2 _owner) {
            owner = _owner;
        }

        public final Object cloneSelf() {
            try {
                return clone();
            } catch (CloneNotSupportedException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public final ChainedItem next() {
            // The clone starts out sharing owner, so the wrapped bag is duplicated to give the new
            // chain its own.
            StoreHolder h = (StoreHolder)cloneSelf();
            if (owner != null) {
                h.owner = owner.duplicate();
            }
            return h;
        }

        @Override
        public final PropertySource getItems() { return owner != null ? PropertyBag2.storeOf(owner) : null; }
    }

    public static PropertyBag2 DEFAULT;

    static {
        // Slot 0 holds 0, slot 1 holds 7, slot 2 a fresh ParaContext and slot 3 null; duplicate
        // copies the last two.
        DEFAULT = new PropertyBag2();
        DEFAULT.put(0, 0);
        DEFAULT.put(1, 7);
        DEFAULT.put(2, new ParaContext());
        DEFAULT.put(3, null);
    }
}
