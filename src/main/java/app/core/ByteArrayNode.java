package app.core;

/**
 * A node backed by a fixed byte array, building a ByteBlob GraphicsObject.
 */
public class ByteArrayNode extends IndexedValue {
    public byte[] data = null;

    /**
     * Constructs a ByteArrayNode with the given byte content.
     */
    public ByteArrayNode(byte[] bytes) {
        // The array is kept by reference, not copied, so later changes to it show up in blobs
        // built afterwards.
        this.data = bytes;
    }

    /**
     * Builds a GraphicsObject (ByteBlob) with styles applied from the render state.
     */
    @Override
    public GraphicsObject buildElement(RenderState state) {
        // Each call builds a new blob over the same array.
        ByteBlob blob = new ByteBlob(data, 0);
        blob.setStyles(state.getScaledTransform());
        return blob;
    }
}
