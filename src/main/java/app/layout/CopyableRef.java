/*
 * Holds one optional Paint2 reference. setRef ignores null, so it cannot clear a reference once
 * set. cloneObject gives a shallow copy that shares the Paint2. copyDeep clones the holder and
 * then gives the clone value.copy() in place of the shared reference.
 */
package app.layout;

public final class CopyableRef implements Cloneable {
    public Paint2 ref;

    public final Object cloneObject() {
        try {
            return clone();
        } catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so clone is not expected to throw here; the catch
            // turns the checked exception into an unchecked one.
            throw new IllegalStateException(e);
        }
    }

    public final void setRef(Paint2 value) {
        if (value == null) {
            return;
        }
        this.ref = value;
    }

    public final CopyableRef copyDeep() {
        CopyableRef result = (CopyableRef) cloneObject();
        Paint2 value = this.ref;
        if (value != null) {
            result.ref = value.copy();
        }
        return result;
    }

    public final boolean isEmpty() {
        return this.ref == null;
    }

    public final Paint2 getRef() {
        return this.ref;
    }
}
