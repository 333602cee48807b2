/*
 * Gives subclasses a copy through Object.clone, turning the checked CloneNotSupportedException
 * into an unchecked IllegalStateException.
 */
package app.layout;

public abstract class CloneableBase implements Cloneable {
    public final Object cloneRaw() {
        try {
            return clone();
        } catch (CloneNotSupportedException ex) {
            throw new IllegalStateException(ex);
        }
    }

    public final CloneableBase copy() {
        return (CloneableBase)cloneRaw();
    }
}
