package app.layout;

import app.core.IntMap;

/**
 * Layered property lookup over an integer-keyed map. A fallback source is consulted before the
 * local values, and the parent holder's owner after them.
 */
public class AttributeMap implements PropertySource, Cloneable {
    public ChainedItem parent;
    public PropertySource fallback;
    public IntMap<Object> values = new IntMap<Object>();

    @Override
    public final PropertySource getNext() {
        // The clone is shallow, so the map is replaced and the parent chain copied. Without that,
        // later writes to the copy would show up in this instance.
        AttributeMap copy = (AttributeMap) cloneObject();
        copy.values = new IntMap<Object>(values.size());
        for (int i = 0; i < values.size(); i++) copy.values.put(values.keyAt(i), values.valueAt(i));
        ChainedItem holder = parent;
        if (holder != null) copy.parent = holder.next();
        return copy;
    }

    @Override
    public final void addAll(PropertySource source) {
        fallback = source;
    }

    @Override
    public final void add(ChainedItem holder) {
        parent = holder;
    }

    @Override
    public final int getCount() {
        return values.size();
    }

    @Override
    public final PropertySource getCopy() {
        return fallback;
    }

    @Override
    public final ChainedItem getFirstItem() {
        return parent;
    }

    @Override
    public final void setAt(int key, Object value) {
        // A null value clears the key instead of being stored, so a null from the map always means
        // absent.
        if (value != null) {
            values.put(key, value);
        } else if (values.containsKey(key)) remove(key);
    }

    @Override
    public final Object getAt(int key) {
        // Lookup order is the fallback's own entries first, then local values, then the parent
        // owner's getAt, which recurses up the chain.
        PropertySource source = this.fallback;
        Object value = source != null ? source.get(key) : null;
        if (value == null) {
            value = values.get(key);
            if (value == null) {
                ChainedItem holder = this.parent;
                if (holder != null) {
                    source = holder.getItems();
                    if (source != null) return source.getAt(key);
                }
            }
        }
        return value;
    }

    @Override
    public final Object get(int key) {
        return values.get(key);
    }

    @Override
    public final void remove(int key) {
        values.remove(key);
    }

    @Override
    public final boolean hasAt(int key) {
        return values.containsKey(key);
    }

    public final Object cloneObject() {
        try {
            return this.clone();
        } catch (CloneNotSupportedException ignore) {
            throw new IllegalStateException(ignore);
        }
    }

}
