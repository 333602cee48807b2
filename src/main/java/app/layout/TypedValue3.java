/*
 * Base for typed values whose equality and hash rest on the subclass's getTypeCode, plus one
 * boolean read and written through isScaled and setScaled. equals accepts the same instance at
 * once, and otherwise needs ArgChecks.haveSameClassAndHash and equal type codes. Subclasses such
 * as DoubleValue add their own field check on top of super.equals.
 */
package app.layout;

import app.core.ArgChecks;

public abstract class TypedValue3 {
    public boolean nullFlag;

    public final boolean isScaled() {
        return nullFlag;
    }

    public final void setScaled(boolean flag) {
        nullFlag = flag;
    }

    public abstract TypedValue3 copy();

    @Override
    public boolean equals(Object obj) {
        boolean result = true;
        if (obj == this) {
            return result;
        } else if (!ArgChecks.haveSameClassAndHash(this, obj)) {
            return false;
        } else {
            TypedValue3 that = (TypedValue3) obj;
            result = that.getTypeCode() == getTypeCode();
            return result;
        }
    }

    @Override
    public int hashCode() {
        return getTypeCode();
    }

    public abstract int getTypeCode();
}
