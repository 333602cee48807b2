package app.layout;

/**
 * The marker of a chart series or data point (c:marker). Its store holds the symbol in slot 0
 * (0 means automatic, chosen from the palette by series index, and 5 means none), the size in
 * points in slot 1, the shape properties in slot 2 and the extension list in slot 3.
 */
public final class MarkerSettings implements Cloneable {
    public static final int DEFAULT_SIZE = 7;

    public PropertyBag2 store = new PropertyBag2();

    public final PropertyBag2 getStore() {
        return this.store;
    }

    public final int getMarkerCount() {
        Object symbol = this.store.get(0);
        return symbol == null ? 0 : (Integer) symbol;
    }

    public final void setMarkerCount(int symbol) {
        this.store.put(0, symbol);
    }

    public final int getMarkerSize() {
        Object size = this.store.get(1);
        return size == null ? DEFAULT_SIZE : (Integer) size;
    }

    public final void setMarkerSize(int size) {
        this.store.put(1, size);
    }

    /**
     * The shape properties of the marker, created on first use.
     */
    public final ParaContext getAuxiliary() {
        ParaContext shapeProperties = (ParaContext) this.store.get(2);
        if (shapeProperties == null) {
            shapeProperties = new ParaContext();
            this.store.put(2, shapeProperties);
        }
        return shapeProperties;
    }

    /**
     * A copy with its own store; shape properties and extensions are copied too.
     */
    public final MarkerSettings duplicate() {
        MarkerSettings copy;
        try {
            copy = (MarkerSettings) this.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
        copy.store = this.store.duplicate();
        return copy;
    }
}
