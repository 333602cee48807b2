/*
 * Maps spacing accessors onto numbered fields of an indexed store. Left, top and right use fields
 * 2630, 2620 and 2610, and the style id uses 2600, which also backs the deprecated bottom getter
 * and setter. Getters cast the stored object to Integer and unbox it, so a null value throws
 * NullPointerException and any other type throws ClassCastException. Setters autobox their int
 * argument before writing.
 */
package app.layout;

// field mapper

public final class PropertyAccessor3 implements SpacingAccessor {
    public IndexedAccessor store;

    public PropertyAccessor3(IndexedAccessor store) {
        this.store = store;
    }

    public final int getStyleId() {
        return ((Integer)getProperty(2600)).intValue();
    }

    public final void setStyleId(int id) {
        setProperty(2600, id);
    }

    @Override
    public final void setLeft(int start) {
        setProperty(2630, start);
    }

    @Override
    public final int getRight() {
        return ((Integer)getProperty(2610)).intValue();
    }

    @Override
    @Deprecated
    public final int getBottom() {
        return getStyleId();
    }

    @Override
    public final void setTop(int index) {
        setProperty(2620, index);
    }

    @Override
    public final int getTop() {
        return ((Integer)getProperty(2620)).intValue();
    }

    public final void setProperty(int fieldId, Object value) {
        store.writeValue(fieldId, value);
    }

    @Override
    public final void setRight(int index) {
        setProperty(2610, index);
    }

    @Override
    @Deprecated
    public final void setBottom(int height) {
        setStyleId(height);
    }

    @Override
    public final int getLeft() {
        return ((Integer)getProperty(2630)).intValue();
    }

    public final Object getProperty(int fieldId) {
        return store.readObject(fieldId);
    }

}
