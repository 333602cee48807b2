package app.core;

public class BitmapImage extends Chunk {

    public byte[] data;
    public ClipRect mode;
    public float minValue;
    public boolean flagged;
    public ArgbColor[] subItems;

    public final byte[] getData() { return data; }

    public final void setData(byte[] value) { data = value; }

    public final void setMinValue(float value) { minValue = value; }

    public final void setMode(ClipRect value) { mode = value; }

    public final boolean isFlagged() { return flagged; }

    public final ClipRect getMode() { return mode; }

    public final ArgbColor[] getSubItems() { return subItems; }

    public final float getMinValue() { return minValue; }

    public final void setSubItems(ArgbColor[] value) { subItems = value; }

    /**
     * Only this constructor sets flagged; the other two leave it false.
     */
    public BitmapImage(byte[] data) {
        this(data, (byte)0);
        flagged = true;
    }

    public BitmapImage(byte[] data, byte sig) {
        this(data, 0);
    }

    public BitmapImage(byte[] data, int depth) {
        super(2);
        mode = ClipRect.EMPTY;
        // The lowest finite float, so any finite minimum set later is at or above it.
        minValue = -Float.MAX_VALUE;
        this.data = data;
        this.setStyles(new AffineTransform());
        setDepth(depth);
    }

    @Override
    public final void transform(Codec codec) throws Exception {
        // Replaces data with the decoded bytes, so a second call decodes the already decoded
        // result.
        data = codec.decodeBytes(data);
    }
}
