/*
 * Holds a byte array together with a Rect2 mode, a float minimum, a flag and Color2 sub-items;
 * encode hands the bytes to the given Decoder and keeps whatever it returns in their place.
 */
package app.core;

public class ByteBlob extends IndexedNode {

    public byte[] data;
    public Rect2 mode;
    public float minValue;
    public boolean flagged;
    public Color2[] subItems;

    public final byte[] getData() { return data; }

    public final void setData(byte[] value) { data = value; }

    public final void setMinValue(float value) { minValue = value; }

    public final void setMode(Rect2 value) { mode = value; }

    public final boolean isFlagged() { return flagged; }

    public final Rect2 getMode() { return mode; }

    public final Color2[] getSubItems() { return subItems; }

    public final float getMinValue() { return minValue; }

    public final void setSubItems(Color2[] value) { subItems = value; }

    /**
     * Only this constructor sets flagged; it reaches the main constructor through the byte
     * overload, which passes depth 0.
     */
    public ByteBlob(byte[] data) {
        this(data, (byte)0);
        flagged = true;
    }

    public ByteBlob(byte[] data, byte sig) {
        this(data, 0);
    }

    /**
     * Starts with mode Rect2.EMPTY, minValue at the lowest finite float, and a new AffineTransform
     * as styles.
     */
    public ByteBlob(byte[] data, int depth) {
        super(2);
        mode = Rect2.EMPTY;
        minValue = -Float.MAX_VALUE;
        this.data = data;
        this.setStyles(new AffineTransform());
        setDepth(depth);
    }

    @Override
    public final void encode(Decoder codec) throws Exception {
        // The stored bytes are replaced by the codec's result for them.
        data = codec.decodeBytes(data);
    }
}
