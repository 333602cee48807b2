package app.core;

/**
 * Container wrapper.
 *
 */
public final class ByteArraySource implements KeyPairMarker {
    public byte[] data;
    public KeyPairMarker source;

    public ByteArraySource(KeyPairMarker source, byte[] data, int offset, int count) {
        // This copies count bytes starting at offset, so later changes to the caller's array do
        // not reach this one. A range past the array's end throws IndexOutOfBoundsException.
        this.data = new byte[count];
        this.source = source;
        System.arraycopy(data, offset, this.data, 0, count);
    }

    public ByteArraySource(KeyPairMarker source, byte[] data) {
        this(source, data, 0, data.length);
    }

    /**
     * Returns container data.
     *
     * @return A byte array containing container data.
     */
    public byte[] getData() {
        return this.data;
    }

    /**
     * Returns container data source.
     *
     * @return The source container.
     */
    public KeyPairMarker getSource() {
        return this.source;
    }
}
