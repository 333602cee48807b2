/*
 * Holds a name, a LayoutRect key and a byte array; getData returns the stored array itself, so
 * changes made through it reach this object.
 */
package app.core;

public final class NamedKeyBlob {
    public String name;
    public LayoutRect key;
    public byte data[];


    public NamedKeyBlob(String name, LayoutRect key, byte[] data) {
        this.name = name;
        this.key = key;
        this.data = data;
    }

    public final byte[] getData() {
        return data;
    }

    public final String getName() {
        return name;
    }

    public final LayoutRect getKey() {
        return key;
    }
}
