/*
 * Holds three optional Point3 caps (start, middle, end) on an extendable element. It offers value
 * equality over the caps and a copy that clones the object, then sets on the copy the result of
 * copyExtensions. equals and hashCode compare only the three caps.
 */
package app.layout;

import app.core.ArgChecks;
import java.util.Objects;

public final class BorderSet4 extends ExtendableElement implements Cloneable {
    public Point3 startCap;
    public Point3 midCap;
    public Point3 endCap;
    
    /**
     * The class implements Cloneable, so clone() is not expected to throw here; the checked
     * exception is rewrapped as IllegalStateException so callers need no throws clause.
     */
    public final Object cloneObject() {
        try {
            return clone();
        } catch (CloneNotSupportedException ex) {
            throw new IllegalStateException(ex);
        }
    }

    public final void setEndCap(Point3 value) {
        endCap = value;
    }

    public final void setMidCap(Point3 value) {
        midCap = value;
    }

    public final void setStartCap(Point3 value) {
        startCap = value;
    }

    public final Point3 getEndCap() {
        return endCap;
    }

    public final Point3 getMidCap() {
        return midCap;
    }

    public final Point3 getStartCap() {
        return startCap;
    }

    public final BorderSet4 copy() {
        BorderSet4 copy = (BorderSet4) cloneObject();
        copy.setExtensions(copyExtensions());
        return copy;
    }
    
    @Override
    public final boolean equals(Object value) {
        if (value == this) {
            return true;
        }
        
        if (!ArgChecks.haveSameClassAndHash(this, value)) {
            return false;
        }
        
        BorderSet4 other = (BorderSet4)value;
        
        return Objects.equals(startCap, other.startCap) && 
            Objects.equals(midCap, other.midCap) && 
            Objects.equals(endCap, other.endCap);
    }
    
    @Override
    public final int hashCode() {        
        // XOR makes the hash blind to order: swapping the start and end caps gives the same value,
        // and two equal caps cancel to 0. equals still compares the caps position by position.
        return Objects.hashCode(startCap) ^ Objects.hashCode(midCap) ^ Objects.hashCode(endCap);
    }
}
