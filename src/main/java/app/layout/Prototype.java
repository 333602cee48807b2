/*
 * Abstract base whose copy returns a shallow field-by-field clone; subclasses supply getType.
 */
package app.layout;

public abstract class Prototype implements Cloneable {
    public Object cloneObject() {
        try {
            return clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    public abstract int getType();

    public Prototype copy() {
        return (Prototype) cloneObject();
    }
}
