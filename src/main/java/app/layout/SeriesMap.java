/*
 * Stores StyleDescriptor entries in an IntMap keyed by their style id. getAt reads by position and
 * getById by id, and copy builds a new map with each descriptor copied.
 */
package app.layout;

import app.core.IntMap;

public final class SeriesMap implements Cloneable {
    public IntMap<StyleDescriptor> entries = new IntMap<>();

    public SeriesMap() {
    }

    public final void clear() {
        this.entries.clear();
    }

    public final int size() {
        return this.entries.size();
    }

    public final Object duplicate() {
        try {
            return this.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    public final StyleDescriptor getAt(int i) {
        return this.entries.valueAt(i);
    }

    public final StyleDescriptor getById(int i) {
        return this.entries.get(i);
    }

    public final void put(StyleDescriptor t) {
        this.entries.put(t.getStyleId(), t);
    }

    public final SeriesMap copy() {
        // The clone would share the entries map with this one, so it gets a fresh map before the
        // copied descriptors go in.
        SeriesMap result = (SeriesMap)this.duplicate();
        result.entries = new IntMap<>();

        for(int i = 0; i < this.entries.size(); ++i) {
            StyleDescriptor t = this.entries.valueAt(i);
            result.entries.append(this.entries.keyAt(i), t.copy());
        }

        return result;
    }
}
