/*
 * Keeps marker settings in an attribute store: kind in slot 0, size in slot 1 and appearance in
 * slot 2. Each getter casts the raw slot value to the type it returns.
 */
package app.layout;

import app.core.AttributeStore;

/**
 * Marker settings kept in an attribute store.
 */
public class MarkerFormat implements Cloneable {

    public AttributeStore attributes = new AttributeStore();

    public int getSize() {
        return (Integer) attributes.getRaw(1);
    }

    public int getKind() {
        return (Integer) attributes.getRaw(0);
    }

    public Object cloneObject() {
        try {
            return clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    public void setSize(int value) {
        // Size must be between 2 and 72 inclusive. A value of 1 or 73 throws, and the store is
        // left unchanged.
        if (value < 2 || value > 72) {
            throw new IllegalArgumentException("Marker size has to be in range from 2 to 72.");
        }
        attributes.setAt(1, value);
    }

    public void setKind(int value) {
        attributes.setAt(0, value);
    }

    public final AttributeStore getAttributes() {
        return attributes;
    }

    /**
     * Returns a copy with its own attribute store.
     */
    public final MarkerFormat deepCopy() {
        // clone() copies the field only, so the copy would share the original's store. Replacing
        // the store keeps changes to the copy apart from the original.
        MarkerFormat copy = (MarkerFormat) cloneObject();
        copy.attributes = attributes.copyStore();
        return copy;
    }

    public final ParaContext getAppearance() {
        return (ParaContext) attributes.getRaw(2);
    }
}
