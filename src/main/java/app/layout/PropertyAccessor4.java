/*
 * Wraps an ObjectStore as an IndexedStore and adds typed accessors for a few property ids: 4040
 * for visibility, 4360 for the lock flag, and 4120 for a LevelPair whose value holds the scale in
 * twentieths and whose type holds the rotation. Setters on the 4120 pair first make sure the store
 * holds its own copy rather than the shared default.
 */
package app.layout;

import app.core.SortedArrayMap;
import app.core.UnitConverter2;

public class PropertyAccessor4 implements IndexedStore {
    public ObjectStore delegate;
    public BorderCollection attributes;

    public PropertyAccessor4(ObjectStore delegate) {
        this.delegate = delegate;
    }

    @Deprecated
    @Override
    public Object getValue(int idx) {
        return this.delegate.getCached(idx);
    }

    public void flush()
            throws Exception {
        this.delegate.flush();
    }

    @Deprecated
    @Override
    public void setValue(int idx, Object value) {
        this.delegate.setSlot(idx, value);
    }

    @Deprecated
    @Override
    public Object getDirectValue(int idx) {
        return this.delegate.getStored(idx);
    }

    @Deprecated
    @Override
    public SortedArrayMap<Integer, Integer> getBounds() {
        return CellProperties.idOrder;
    }

    /**
     * Created on the first call and cached, so later calls return the same collection.
     */
    public BorderCollection getBorders() {
        if (this.attributes == null) {
            this.attributes = new BorderCollection(this);
        }

        return this.attributes;
    }

    public boolean isVisible() {
        return (Boolean) getSprm(4040);
    }

    /**
     * The stored value is divided by 20; for example, 240 gives 12.0.
     */
    public double getScale() {
        return ((LevelPair) this.delegate.getItem2(4120)).getValue() / 20.0D;
    }

    public int getRotation() {
        return ((LevelPair) this.delegate.getItem2(4120)).getType();
    }

    public void setLocked(boolean locked) {
        this.delegate.setSlot(4360, locked);
    }

    public void setVisible(boolean visible) {
        this.delegate.setSlot(4040, visible);
    }

    public void setScale(double scale) {
        LevelPair shapeData = (LevelPair) getOrCreateShapeData();
        shapeData.setValue(UnitConverter2.toTwentieths(scale));
    }

    public void setRotation(int rotation) {
        LevelPair shapeData = (LevelPair) getOrCreateShapeData();
        shapeData.setType(rotation);
    }

    public final Object getSprm(int sprmId) {
        return this.delegate.getItem2(sprmId);
    }

    /**
     * Returns the stored 4120 entry, or else copies the static default and stores that copy, so
     * setScale and setRotation never change the shared default.
     */
    public final Object getOrCreateShapeData() {
        Object entry = this.delegate.getStored(4120);

        if (entry != null) {
            return entry;
        } else {
            Duplicable defaultValue = (Duplicable) CellProperties.getStaticDefault(4120);
            Duplicable copy = defaultValue.copy();
            this.delegate.setSlot(4120, copy);
            return copy;
        }
    }
}
