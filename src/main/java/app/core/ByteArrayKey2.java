/*
 * Holds a byte array with a width and an optional height as a map key. Both constructors store the
 * bytes through ByteArrays.clone, equals compares width, height and contents, and hashCode
 * combines all three.
 */
package app.core;

public final class ByteArrayKey2 {
    public byte[] data;
    public int width;
    public int height;

    public ByteArrayKey2(byte[] data, int width) {
        // The two-argument form fixes height at -1, so such a key equals only keys whose height is
        // also -1.
        this(data, width, -1);
    }

    public final byte[] copyData() {
        return ByteArrays.clone(data);
    }

    public final int getWidth() {
        return width;
    }

    public ByteArrayKey2(byte[] data, int width, int height) {
        this.data = ByteArrays.clone(data);
        this.width = width;
        this.height = height;
    }

    public boolean equals(final Object o) {
        if (!(o instanceof ByteArrayKey2)) {
            return false;
        }
        final ByteArrayKey2 ba = (ByteArrayKey2) o;

        if (ba.width != this.width)
            return false;
        if (ba.height != this.height)
            return false;

        return ByteArrays.areEqual(this.data, ba.data);
    }

    public int hashCode() {
        return width + ByteArrays.hashCode(data) * 37 + height * 37;
    }
}
