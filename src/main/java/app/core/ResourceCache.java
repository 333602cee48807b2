package app.core;

/**
 * Prepares the images a saver writes: an image of a type the output takes (accepts) is kept as
 * it is; any other image, and any image its parameters crop, is decoded and written again as
 * PNG. It keeps the document's image options, the listener warnings go to and the id of the
 * saver that reports them.
 */
public abstract class ResourceCache {
    public final int options;
    public final Listener listener;
    public final int sourceId;

    public ResourceCache(int options, Listener listener, int sourceId) {
        this.options = options;
        this.listener = listener;
        this.sourceId = sourceId;
    }

    /** Whether the output can use an image of this type (a code of ImageFormats.detectFormat). */
    public abstract boolean accepts(int type);

    public final byte[] prepareImage(byte[] data, Margins crop) throws Exception {
        boolean cropped = crop != null && crop.hasAnyPositive();
        if (!cropped && accepts(ImageFormats.detectFormat(data))) {
            return data;
        }
        BitmapImage image = cropped ? crop.renderBytes(data) : new BitmapImage(data);
        try {
            ByteBuffer2 png = new ByteBuffer2();
            try {
                // 6 is PNG.
                image.saveFormat(png, 6);
                return png.toArray();
            } finally {
                png.close();
            }
        } finally {
            image.close();
        }
    }
}
