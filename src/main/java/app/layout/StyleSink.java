/*
 * Collects styled run keys by name, each with an integer priority, in a copy-on-write map.
 * snapshot seals the map and wraps it in a PropertyList, and every mutator calls ensureWritable
 * first so later changes go to a private copy instead of the sealed one.
 */
package app.layout;

import app.core.Text2;
import java.util.Iterator;

public final class StyleSink implements Iterable<StyledRunKey> {
    public PropertyMap tagMap;

    public StyleSink() {
        this.tagMap = new PropertyMap();
    }

    public final void setWithSpacing(String tagName, PropertyList style) {
        this.ensureWritable();
        this.tagMap.setPriority(tagName, style.getFlags(tagName));
    }

    public final void setFlagged(String tagName) {
        this.ensureWritable();
        // ORs bit 1 into the current priority, keeping any other bits already set.
        this.tagMap.setPriority(tagName, this.tagMap.getPriority(tagName) | 1);
    }

    // Copies the map before writing when it has been sealed by a snapshot.
    public final void ensureWritable() {
        if (this.tagMap.isSealed()) {
            this.tagMap = this.tagMap.copy();
        }

    }

    public final void setFlags(String tagName, int weight) {
        this.ensureWritable();
        this.tagMap.setPriority(tagName, weight);
    }

    public final void register(String key) {
        String upperKey = Text2.toUpperCaseChars(key);
        Text2.equalsNullSafe(key, upperKey);
        this.ensureWritable();
        // The entry is removed under the key exactly as it was given.
        this.tagMap.remove(key);
    }

    public final void add(StyledRunKey item) {
        this.ensureWritable();
        this.tagMap.setProperty(item.getName(), item);
    }

    public final void addIfAbsent(StyledRunKey value) {
        // Copies and writes only when the name is not yet present, so a sink sealed by a snapshot
        // is not copied for an item it would ignore.
        if (value != null && this.tagMap.getProperty(value.getName()) == null) {
            this.ensureWritable();
            this.tagMap.addOne(value);
        }

    }

    public final void addEntry(StyledRunKey value) {
        this.ensureWritable();
        this.tagMap.addOne(value);
    }

    /**
     * Unlike merge, this resets each added item's priority to 0, including for names that already
     * had one.
     */
    public final void addAll(Iterable<StyledRunKey> values) {
        this.ensureWritable();
        Iterator<StyledRunKey> valueIterator = values.iterator();

        while(valueIterator.hasNext()) {
            StyledRunKey value = valueIterator.next();
            this.tagMap.setProperty(value.getName(), value);
            this.tagMap.setPriority(value.getName(), 0);
        }

    }

    public final void merge(Iterable<StyledRunKey> items) {
        this.ensureWritable();
        this.tagMap.addAllProperties(items);
    }

    public final int getCount() {
        return this.tagMap.getCount();
    }

    public final StyledRunKey get(String key) {
        return this.tagMap.getProperty(key);
    }

    public final int getFlags(String key) {
        return this.tagMap.getPriority(key);
    }

    public final void put(StyledRunKey item) {
        this.ensureWritable();
        this.tagMap.setProperty(item.getName(), item);
        this.tagMap.setPriority(item.getName(), 0);
    }

    public final PropertyList snapshot() {
        // An empty sink returns the shared EMPTY list without sealing, so its map stays writable
        // in place.
        if (tagMap.getCount() == 0) {
            return PropertyList.EMPTY;
        } else {
            this.tagMap.seal();
            return new PropertyList(this.tagMap);
        }
    }

    @Override
    public final Iterator<StyledRunKey> iterator() {
        return this.tagMap.iterator();
    }

    public StyleSink(PropertyList style) {
        // Adopts the list's map without copying; whether later writes copy it depends on whether
        // that map is sealed.
        this.tagMap = style.getMap();
    }
}
