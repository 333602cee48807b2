/*
 * Keeps indexed properties in a chained PropertySource whose holders point at other stores, so
 * values can come from a parent chain that ends in the shared defaults. Each new store starts with
 * a holder for defaults, and setParent appends further holders. copy builds a new chain through
 * getNext, and StoreHolder.next hands back a holder that owns a copy of its store.
 */
package app.layout;

public final class PropertyStore extends Element3 implements Cloneable {
    public static PropertyStore defaults;
    public PropertySource store;

    static {
        // The defaults instance is built while defaults is still null, so its own chain holds a
        // StoreHolder with a null owner, for which getItems returns null.
        PropertyStore instance = new PropertyStore();
        defaults = instance;
        instance.setProperty(0, Boolean.FALSE);
        defaults.setProperty(1, new IndexValue(-1));
        defaults.setProperty(2, new IndexValue(-1));
        defaults.setProperty(3, Boolean.FALSE);
        defaults.setProperty(4, 0);
        defaults.setProperty(5, 3);
        defaults.setProperty(6, 1);
        defaults.setProperty(7, 0);
        defaults.setProperty(8, 1);
    }

    @Override
    public final void accept(ElementVisitor2 elementVisitor2) {
        elementVisitor2.visitPropertyStore(this);
    }

    @Override
    public final int getTypeCode() {
        return 6;
    }

    public PropertyStore() {
        PropertySource itemList = new AttributeMap();
        this.store = itemList;
        itemList.add(new StoreHolder(defaults));
    }

    /**
     * Object.clone is shallow; the checked exception cannot arise because the class implements
     * Cloneable, so it is only wrapped.
     */
    public final Object cloneObject() {
        try {
            return clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    public final void setProperty(int i, Object obj) {
        this.store.setAt(i, obj);
    }

    public final Object get(int i) {
        return this.store.get(i);
    }

    public final Object fetch(int i) {
        return this.store.getAt(i);
    }

    public final PropertyStore copy() {
        PropertyStore propertyStore = (PropertyStore) cloneObject();
        // The shallow clone would share this store's chain, so the chain is replaced before the
        // copy is returned.
        propertyStore.store = this.store.getNext();
        // Extensions are copied over only when some are set.
        if (hasExtensions()) {
            propertyStore.setExtensions(copyExtensions());
        }
        return propertyStore;
    }

    public final void setParent(PropertyStore propertyStore) {
        this.store.add(new StoreHolder(propertyStore));
    }

    public static PropertySource getStore(PropertyStore propertyStore) {
        return propertyStore.store;
    }

    public static final class StoreHolder implements ChainedItem, Cloneable {
        public PropertyStore owner;

        public StoreHolder(PropertyStore propertyStore) {
            this.owner = propertyStore;
        }

        public final Object cloneHandle() {
            try {
                return clone();
            } catch (CloneNotSupportedException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override // app.layout.ChainedItem
        public final PropertySource getItems() {
            PropertyStore propertyStore = this.owner;
            if (propertyStore != null) {
                return PropertyStore.getStore(propertyStore);
            }
            return null;
        }

        @Override // app.layout.ChainedItem
        public final ChainedItem next() {
            // The clone shares the owner until it is replaced by a copy; a null owner stays null.
            StoreHolder holder = (StoreHolder) cloneHandle();
            PropertyStore propertyStore = this.owner;
            if (propertyStore != null) {
                holder.owner = propertyStore.copy();
            }
            return holder;
        }
    }
}
