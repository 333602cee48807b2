/*
 * Stores values by integer key in a PropertySource that starts as an AttributeMap, and chains
 * other bags' properties in through Snapshot entries added by copyFrom. deepCopy clones the bag,
 * takes properties.getNext() as the copy's source, and then replaces the values under keys 4 to 7
 * with duplicates made by their own copy methods.
 */
package app.layout;

import app.core.StringKeyMap;

public final class PropertyBag implements Cloneable {
    public PropertySource properties = new AttributeMap();

    public PropertyBag() {
    }

    public static PropertySource propertiesOf(final PropertyBag bag) {
        return bag.properties;
    }

    /**
     * This is a shallow clone, so the copy shares the properties object until deepCopy replaces
     * it; the catch cannot trigger because the class is Cloneable.
     */
    public final Object cloneObject() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException ex) {
            throw new IllegalStateException(ex);
        }
    }

    /**
     * next clones the snapshot and deep-copies its bag, so the chained item gets its own bag;
     * getItems returns null when there is no bag.
     */
    public static final class Snapshot implements ChainedItem, Cloneable {
        public PropertyBag source;

        public Snapshot(final PropertyBag source) {
            this.source = source;
        }

        @Override
        public final ChainedItem next() {
            final Snapshot copy = (Snapshot) this.cloneObject();
            if (this.source != null) {
                copy.source = this.source.deepCopy();
            }

            return copy;
        }

        @Override
        public final PropertySource getItems() {
            return this.source != null ? PropertyBag.propertiesOf(this.source) : null;
        }

        public final Object cloneObject() {
            try {
                return super.clone();
            } catch (CloneNotSupportedException ex) {
                throw new IllegalStateException(ex);
            }
        }
    }

    public final void setProperty(final int type, final Object value) {
        this.properties.setAt(type, value);
    }

    public final Object getProperty(final int type) {
        return this.properties.get(type);
    }

    public final Object getValue(final int type) {
        return this.properties.getAt(type);
    }

    public final void copyFrom(final PropertyBag bag) {
        this.properties.add(new Snapshot(bag));
    }

    public final boolean hasStroke() {
        return this.properties.hasAt(4);
    }

    public final PropertyBag deepCopy() {
        final PropertyBag copy = (PropertyBag) cloneObject();
        copy.properties = this.properties.getNext();
        // Keys 4 to 7 hold MarkerSettings, ParaContext, Options and a StringKeyMap, and each
        // non-null one is replaced by its duplicate in the copy.
        final MarkerSettings marker = (MarkerSettings) this.getProperty(4);
        if (marker != null) {
            copy.setProperty(4, marker.duplicate());
        }

        final ParaContext context = (ParaContext) this.getProperty(5);
        if (context != null) {
            copy.setProperty(5, context.copy());
        }

        final Options options = (Options) this.getProperty(6);
        if (options != null) {
            copy.setProperty(6, options.duplicate());
        }

        final StringKeyMap styles = (StringKeyMap) this.getProperty(7);
        if (styles != null) {
            copy.setProperty(7, ExtendableElement.copyMap(styles));
        }
        return copy;
    }

    /**
     * Installs a snapshot of a bag holding the default property values.
     */
    public PropertyBag(byte seed) {
        // Builds a bag with keys 0 to 7 set to 0, -1, false, false and four nulls, then adds a
        // snapshot of it to this bag.
        final PropertyBag bag = new PropertyBag();
        
        bag.setProperty(0, Integer.valueOf(0));
        bag.setProperty(1, Integer.valueOf(-1));
        bag.setProperty(2, Boolean.FALSE);
        bag.setProperty(3, Boolean.FALSE);
        bag.setProperty(4, null);
        bag.setProperty(5, null);
        bag.setProperty(6, null);
        bag.setProperty(7, null);
        this.copyFrom(bag);
    }
}
