/*
 * Holds an index, a name and a value. copy returns a shallow clone made by Object.clone, which
 * succeeds because the class implements Cloneable.
 */
package app.layout;

public final class NamedValue implements Cloneable {
    public int index;
    public String name;
    public String value;

    public final String getName() {
        return name;
    }

    public final String getValue() {
        return value;
    }

    public final Object copyObject() {
        try {
            return clone();
        } catch (CloneNotSupportedException e) {
            // Because the class is Cloneable this catch is not reached; any such failure would
            // surface as an IllegalStateException.
            throw new IllegalStateException(e);
        }
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setValue(String value) {
        this.value = value;
    }

    public final void setIndex(int index) {
        this.index = index;
    }

    public final int getIndex() {
        return index;
    }

    public final NamedValue copy() {
        return (NamedValue) copyObject();
    }
}
